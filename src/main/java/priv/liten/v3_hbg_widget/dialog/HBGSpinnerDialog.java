/*
 * Dialog that shows a caller-supplied view in an inflated layout, with a title and a row of option
 * buttons built from OptionInformation entries. Tapping a button or the layout_parent view
 * dismisses the dialog. A button tap then reports that button's id to the listener set by
 * setOnOptionClickListener. setOptionInformation rebuilds the whole row on each call.
 */
package priv.liten.v3_hbg_widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGViewUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HBGSpinnerDialog
        extends HBGDialog
{
    /**
     * Ids for a no and a yes option; OptionInformation accepts any int id.
     */
    public static final int ID_OPTION_NO = 0;
    public static final int ID_OPTION_YES = ID_OPTION_NO + 1;

    private View mSpinnerView;

    private HBGLinearLayout mContentLayout;
    private HBGTextView mTitleView;
    private HBGLinearLayout mOptionLayout;

    private HBGOnOptionListener<Integer> mOnOptionClickListener;

    public HBGSpinnerDialog(Context mCtx, View mSpinnerView)
    {
        // Goes through HBGDialog(Context, int), which inflates this layout with the default dialog
        // theme.
        super(mCtx, R.layout.v3_hbg_widget_dialog_spinner);
        this.mContentLayout = this.findViewById(R.id.layout_content);

        this.mSpinnerView = mSpinnerView;
        // The option row is looked up inside mContentLayout only after the caller's view has been
        // passed to replaceView.
        HBGViewUtils.replaceView(this.mContentLayout, R.id.view_content, this.mSpinnerView);
        this.mTitleView = this.findViewById(R.id.text_title);
        this.mOptionLayout = this.mContentLayout.findViewById(R.id.layout_option);

        this.findViewById(R.id.layout_parent).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            { dismiss(); }
        });
    }

    public View getSpinnerView()
    { return this.mSpinnerView; }

    protected HBGLinearLayout getContentLayout()
    { return this.mContentLayout; }

    protected HBGLinearLayout getOptionLayout()
    { return this.mOptionLayout; }

    public void setOptionInformation(OptionInformation... mInformations)
    {
        // Old buttons are removed first, so passing null or no entries leaves the row empty.
        this.mOptionLayout.removeAllViews();
        if (mInformations == null || mInformations.length <= 0)
            return;

        // One listener is shared by all buttons and tells them apart by the id in each button's
        // tag.
        View.OnClickListener mClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses before reporting, so with no listener set a tap only closes the
                // dialog.
                dismiss();
                if (mOnOptionClickListener == null)
                    return;

                // Unboxes the Integer stored from getId in the loop below.
                int id = (int) v.getTag(R.id.v3_hbg_widget_tag_id);
                mOnOptionClickListener.onExecute(id);
            }
        };

        for (OptionInformation mInformation : mInformations)
        {
            // The style attribute is the third constructor argument, the default style attribute
            // slot of a View constructor.
            HBGButton mButton = new HBGButton(this.getContext(), null, mInformation.getAttrStyle());
            mButton.setText(mInformation.getName());
            mButton.setTag(R.id.v3_hbg_widget_tag_id, mInformation.getId());
            mButton.setOnClickListener(mClickListener);
            // With default width 0 and weight 1, a horizontal row splits its width evenly; for
            // example, three options get a third each.
            this.mOptionLayout.addView(mButton, new LinearLayout.LayoutParams(
                    mInformation.getWidth(), mInformation.getHeight(), mInformation.getWeight()));
        }
    }

    public void setOptionVisible(boolean visible)
    {
        View mRoot = this.mOptionLayout;
        if (mRoot != null)
            mRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Sets both the window title and the title text view, skipping the view while mTitleView
        // is still unset.
        super.setTitle(title);
        if (this.mTitleView != null)
            this.mTitleView.setText(title);
    }

    public void setTitleVisible(boolean visible)
    { this.mTitleView.setVisibility(visible ? View.VISIBLE : View.GONE); }

    public void setOnOptionClickListener(HBGOnOptionListener<Integer> mListener)
    { this.mOnOptionClickListener = mListener; }

    /**
     * Settings for one option button; fields not set keep the defaults below.
     */
    public static class OptionInformation
    {
        private int mId;
        private String mName;

        private int mAttrStyle = R.attr.v3_hbg_dialog_buttonStyle;
        /**
         * A zero width leaves sizing to mWeight inside the LinearLayout.
         */
        private int mWidth = 0;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float mWeight = 1f;

        public OptionInformation() {}

        public OptionInformation(int mId, String mName)
        {
            this.mId = mId;
            this.mName = mName;
        }

        public int getId()
        { return mId; }

        public void setId(int mId)
        { this.mId = mId; }

        public String getName()
        { return mName; }

        public void setName(String mName)
        { this.mName = mName; }

        public int getAttrStyle()
        { return mAttrStyle; }

        public void setAttrStyle(int mAttrStyle)
        { this.mAttrStyle = mAttrStyle; }

        public int getWidth()
        { return mWidth; }

        public void setWidth(int mWidth)
        { this.mWidth = mWidth; }

        public int getHeight()
        { return mHeight; }

        public void setHeight(int mHeight)
        { this.mHeight = mHeight; }

        public float getWeight()
        { return mWeight; }

        public void setWeight(float mWeight)
        { this.mWeight = mWeight; }
    }
}
