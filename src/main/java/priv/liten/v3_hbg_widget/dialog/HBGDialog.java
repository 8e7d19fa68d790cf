/*
 * Base dialog that fills the screen over a dimmed backdrop and lets any number of show and dismiss
 * listeners be attached. Every constructor funnels into the one taking a theme and a view. That
 * constructor builds the listener lists and then installs one fan-out listener per event on the
 * framework Dialog. The public set and add methods only edit those lists. An int-keyed tag store
 * mirrors the View tag API, and show, dismiss and hide do nothing while an owning Activity is
 * finishing.
 */
package priv.liten.v3_hbg_widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_widget.R;

public class HBGDialog
        extends Dialog
{
    private List<DialogInterface.OnShowListener> mOnShowListeners;
    private List<DialogInterface.OnDismissListener> mOnDismissListeners;

    /**
     * Tags keyed by int id; a key never set reads back as null.
     */
    private SparseArray<Object> mTag = new SparseArray<>();

    public HBGDialog(Context mCtx, View mView)
    {
        this(mCtx, R.style.HBGV3_Theme_Base_Dialog, mView);
    }

    public HBGDialog(Context mCtx, int mView)
    {
        // Inflated with no parent, so the layout root's XML layout params are dropped;
        // setContentView then sets them to fill the window.
        this(mCtx, View.inflate(mCtx, mView, null));
    }

    public HBGDialog(Context mCtx, int mTheme, View mView)
    {
        super(mCtx, mTheme);
        // The set methods check these lists for null, so a call made before this point is ignored
        // rather than failing.
        this.mOnShowListeners = new ArrayList<>();
        this.mOnDismissListeners = new ArrayList<>();

        if (mView != null) this.setContentView(mView);

        Window mWindow = this.getWindow();
        if (mWindow != null)
        {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The window covers the whole screen, and the area behind the content is dimmed.
            mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Calls every registered show listener in the order added; a listener must not add or
        // remove show listeners inside onShow, as the list is being iterated.
        super.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface mInterface)
            {
                for (DialogInterface.OnShowListener mListener : mOnShowListeners)
                    mListener.onShow(mInterface);
            }
        });
        super.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface mInterface)
            {
                if (mOnDismissListeners == null) return;

                for (DialogInterface.OnDismissListener mListener : mOnDismissListeners)
                    mListener.onDismiss(mInterface);
            }
        });
    }

    public HBGDialog(Context mCtx)
    {
        // An empty Space is the content until setContentView is called with something else.
        this(mCtx, new Space(mCtx));
    }

    public HBGDialog(Context mCtx, int mTheme, int mView)
    {
        this(mCtx, mTheme, View.inflate(mCtx, mView, null));
    }

    @Override
    public void setContentView(View mView)
    {
        super.setContentView(mView);

        // Once attached, the view carries layout params, which are widened to match parent in both
        // directions.
        ViewGroup.LayoutParams mParams = mView.getLayoutParams();
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mView.setLayoutParams(mParams);
    }

    public Object getTag(int mTag) { return this.mTag.get(mTag); }

    public Object getTag()
    {
        return this.mTag.get(R.id.v3_hbg_widget_tag_default);
    }

    public void setTag(int mTag, Object mObject)
    {
        this.mTag.put(mTag, mObject);
    }

    public void setTag(Object mObject)
    {
        this.mTag.put(R.id.v3_hbg_widget_tag_default, mObject);
    }

    public boolean addOnShowListener(DialogInterface.OnShowListener mListener)
    {
        // Duplicates are kept: a listener added twice runs twice and needs two removes.
        return this.mOnShowListeners.add(mListener);
    }

    public boolean removeOnShowListener(DialogInterface.OnShowListener mListener)
    {
        return this.mOnShowListeners.remove(mListener);
    }

    public boolean addOnDismissListener(DialogInterface.OnDismissListener mListener)
    {
        return this.mOnDismissListeners.add(mListener);
    }

    public boolean removeOnDismissListener(DialogInterface.OnDismissListener mListener)
    {
        return this.mOnDismissListeners.remove(mListener);
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener mListener)
    {
        // Replaces every listener added through addOnShowListener with this one; null leaves the
        // list empty.
        if (this.mOnShowListeners == null) return;
        this.mOnShowListeners.clear();
        if (mListener != null)
            this.mOnShowListeners.add(mListener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener mListener)
    {
        if (this.mOnDismissListeners == null) return;
        this.mOnDismissListeners.clear();
        if (mListener != null)
            this.mOnDismissListeners.add(mListener);
    }

    @Override
    public void show()
    {
        // Any exception from the framework show is caught and dropped, leaving the dialog unshown
        // with no error to the caller.
        if (this.getContext() instanceof Activity && ((Activity) this.getContext()).isFinishing())
            return;

        try
        { super.show(); } catch (Exception ignore) {}
    }

    @Override
    public void dismiss()
    {
        // While the Activity is finishing this returns early, so dismiss listeners do not run.
        if (this.getContext() instanceof Activity && ((Activity) this.getContext()).isFinishing())
            return;

        try
        { super.dismiss(); } catch (Exception ignore) {}
    }

    @Override
    public void hide()
    {
        if (this.getContext() instanceof Activity && ((Activity) this.getContext()).isFinishing())
            return;

        super.hide();
    }
}
