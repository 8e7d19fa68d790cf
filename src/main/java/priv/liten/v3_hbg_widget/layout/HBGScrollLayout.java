/*
 * A ScrollView that can take every touch event away from its children and can cap its own height.
 * The catchInterceptTouch flag, set from an attribute or at runtime, makes onInterceptTouchEvent
 * claim all events, and an android:maxHeight attribute limits the height offered during
 * measurement.
 */
package priv.liten.v3_hbg_widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import priv.liten.v3_hbg_impl.impl.HBGCatchChildTouchImpl;
import priv.liten.v3_hbg_widget.R;

/******************************
 * 类似于ScrollView, 可截获子View触摸事件的 ScrollView
 *****************************
 */
public class HBGScrollLayout extends ScrollView implements HBGCatchChildTouchImpl {
    private boolean mCatchInterceptTouch = false;//是否拦截子View的触摸事件
    private int mMaxHeight = 0;// 最大高度

    public HBGScrollLayout(Context context) {
        this(context, null);
    }

    public HBGScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Style attributes are read once here: catchInterceptTouch defaults to false and maxHeight
        // defaults to 0, where 0 means no cap.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HBGScrollLayout, defStyleAttr, 0);
        setCatchChildTouch(a.getBoolean(
                R.styleable.HBGScrollLayout_v3_hbg_catchInterceptTouch, mCatchInterceptTouch));
        mMaxHeight = a.getDimensionPixelSize(R.styleable.HBGScrollLayout_android_maxHeight, 0);
        a.recycle();
    }

    @Override
    public boolean getCatchChildTouch() {
        return mCatchInterceptTouch;
    }

    @Override
    public void setCatchChildTouch(boolean val) {
        mCatchInterceptTouch = val;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, or while the view is not VISIBLE, each event is claimed here and
        // goes to this view's own onTouchEvent instead of its children.
        if (getCatchChildTouch())
            return true;

        if (getVisibility() != View.VISIBLE)
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minHeight = MeasureSpec.getSize(heightMeasureSpec);// 获取高度
        final int r_mode = MeasureSpec.getMode(heightMeasureSpec);// 获取高度模式
        // Only AT_MOST specs are changed. EXACTLY and UNSPECIFIED pass through, so the cap has no
        // effect when the parent fixes the height or sets no limit.
        switch (r_mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY: {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
            }
            case MeasureSpec.AT_MOST: {
                // Example: if the parent allows at most 800 px and maxHeight is 500, the spec
                // becomes AT_MOST 500; if 300 px is offered, it stays 300.
                if (mMaxHeight > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            Math.min(mMaxHeight, minHeight), r_mode);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
            }
        }
    }
}
