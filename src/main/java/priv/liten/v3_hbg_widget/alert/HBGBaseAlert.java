/*
 * A full-screen overlay that hosts an alert layout and adds itself to, or removes itself from, a
 * given FrameLayout. The resource constructor inflates the layout into this view and finds
 * alert_parent, the inner panel that show fades in. Both show and hide take focus and dismiss the
 * soft keyboard. mIsShow records whether show has run since the last hide that actually removed
 * the view.
 */
package priv.liten.v3_hbg_widget.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import priv.liten.v3_hbg_utils.HBGKeyboardUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;

/**
 * BaseAlert
 */
public class HBGBaseAlert extends HBGFrameLayout {

    private View mParentView;
    private boolean mIsShow = false;

    public HBGBaseAlert(Context context) {
        this(context, null);
    }

    public HBGBaseAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HBGBaseAlert(Context context, AttributeSet attrs, int resource) {
        this(context, attrs);

        inflate(context, resource, this);
        setParentView(findViewById(R.id.alert_parent));
        this.setBackgroundColor(0x33000000);
        // Clickable and focusable so the overlay takes taps and focus instead of the views beneath
        // it.
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
    }

    public View getParentView() {
        return mParentView;
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
    }

    public void show(FrameLayout frameLayout) {
        // A second show while already shown does nothing, so the view is never added twice.
        if (mIsShow) {
            return;
        }
        if (frameLayout == null) {
            return;
        }
        frameLayout.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (requestFocus()) {
            HBGKeyboardUtils.hideSoftKeyboard(this);
        }
        //动画：对话框渐显
        AlphaAnimation a = new AlphaAnimation(0.2f, 1.0f);
        a.setDuration(200);
        mParentView.startAnimation(a);

        //设置对话框可见性为true,用于判断弹窗当前的状态
        mIsShow = true;
    }

    public void hide() {
        ViewParent parent = this.getParent();
        if (!(parent instanceof ViewGroup)) {
            // When the view is not attached nothing changes, mIsShow included.
            return;
        }
        ViewGroup parentView = (ViewGroup) parent;
        if (this.requestFocus()) {
            HBGKeyboardUtils.hideSoftKeyboard(this);
        }
        parentView.removeView(this);
        //设置对话框不可见
        mIsShow = false;
    }

}
