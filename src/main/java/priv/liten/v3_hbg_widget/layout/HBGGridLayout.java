/*
 * GridLayout that takes touch events from its children while its catch flag is on or it is not
 * VISIBLE, and otherwise defers to GridLayout. The flag comes from v3_hbg_catchInterceptTouch at
 * construction and is changed through the HBGCatchChildTouchImpl methods. It also shows children's
 * pressed state without delay.
 */
package priv.liten.v3_hbg_widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.gridlayout.widget.GridLayout;

import priv.liten.v3_hbg_impl.impl.HBGCatchChildTouchImpl;
import priv.liten.v3_hbg_widget.R;

public class HBGGridLayout extends GridLayout implements HBGCatchChildTouchImpl {
    /**
     * 拦截touch事件
     */
    private boolean mCatchInterceptTouch = false;

    public HBGGridLayout(Context context) {
        this(context, null);
    }

    public HBGGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGGridLayout, defStyleAttr, 0);
        {
            // The field's initial false is the default when the attribute is absent.
            setCatchChildTouch(typedArray.getBoolean(R.styleable.HBGGridLayout_v3_hbg_catchInterceptTouch, mCatchInterceptTouch));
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
        // Returning true keeps children from receiving the gesture, and this layout handles it.
        return getCatchChildTouch() || getVisibility() != VISIBLE ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows a child's pressed state immediately on touch down rather than
        // after the tap delay the default applies.
        return false;
    }
}
