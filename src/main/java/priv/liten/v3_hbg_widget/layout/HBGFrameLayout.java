/*
 * FrameLayout that intercepts touch events from its children while its catch flag is on or it is
 * not VISIBLE, and otherwise intercepts as a plain FrameLayout does. The flag is read from a
 * boolean style attribute at construction and can be changed at any time through the
 * HBGCatchChildTouchImpl getter and setter.
 */
package priv.liten.v3_hbg_widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import priv.liten.v3_hbg_impl.impl.HBGCatchChildTouchImpl;
import priv.liten.v3_hbg_widget.R;

public class HBGFrameLayout extends FrameLayout implements HBGCatchChildTouchImpl {
    /**
     * 拦截touch事件
     */
    private boolean mCatchInterceptTouch = false;

    public HBGFrameLayout(Context context) {
        this(context, null);
    }

    public HBGFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGFrameLayout, defStyleAttr, 0);
        {
            setCatchChildTouch(typedArray.getBoolean(R.styleable.HBGDrawerLayout_v3_hbg_catchInterceptTouch, mCatchInterceptTouch));
        }
        typedArray.recycle();
    }

    @Override
    public boolean getCatchChildTouch() {
        return mCatchInterceptTouch;
    }

    @Override
    public void setCatchChildTouch(boolean catchChildTouch) {
        mCatchInterceptTouch = catchChildTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps children from receiving the gesture; the flag is read on each call,
        // so a change applies to later interception checks.
        return getCatchChildTouch() || getVisibility() != VISIBLE ? true : super.onInterceptTouchEvent(ev);
    }
}
