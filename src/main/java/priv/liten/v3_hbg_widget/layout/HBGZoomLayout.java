/*
 * Lets a single centered child be pinch-zoomed and, once it is larger than this layout, dragged.
 * dispatchTouchEvent runs a small state machine (none, down, drag, zoom) before handing each event
 * on. setTouchMode snapshots the child's translation, the touch points and, on two-finger
 * transitions, the starting scale and finger distance. processZoom then applies a scale kept
 * within limits and a translation bounded so the child's edges stay outside the layout. While
 * dragging or zooming, onInterceptTouchEvent takes events from the child, and the parent is asked
 * not to intercept.
 */
package priv.liten.v3_hbg_widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import priv.liten.v3_hbg_impl.impl.HBGCatchChildTouchImpl;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.R;

/******************************
 * 子 View 支持平移、缩放（子View只能存在一个、且存在直接生效）
 *****************************
 */
public class HBGZoomLayout extends HBGFrameLayout implements HBGCatchChildTouchImpl {
    private static final int MODE_NONE = 0;//不处于拖动/缩放
    private static final int MODE_DOWN = 1;//触摸，可能即将成为拖动/缩放
    private static final int MODE_DRAG = 2;//拖动
    private static final int MODE_ZOOM = 3;//缩放
    private boolean mCatchInterceptTouch = false;//是否拦截子View的触摸事件
    private int mTranEnablePX;//触发平移的最小值
    private float mScaleMax = 3;//最大缩放倍数
    private float mScaleMin = 1;//最小缩放倍数
    private float mScaleSensitivity = 0.002f;//缩放倍率
    private int mTouchMode = MODE_NONE;//当前触摸模式

    /**
     * Slot 0 holds the reference pointer for drag offsets. Slot 1 holds the second finger and is
     * filled only on two-pointer transitions; in MODE_ZOOM both slots are overwritten on every
     * move.
     */
    private Point[] mTouchDownPointArray = {// 第一次触摸的时获取的触摸点
            new Point(0, 0), new Point(0, 0)};
    private Point mTouchDragTranslation = new Point(0, 0);// 触摸沿上次拖动结果开始
    private int mTouchStartScaleWidth = 0;// 触摸开始时两个触摸点间距离
    private float mTouchStartScale = 1f;// 触摸开始时视图缩放
    /**
     * The reciprocal is kept so processZoom can rescale the saved translation by
     * newScale/startScale with a multiply.
     */
    private float mTouchStartScaleR = 1f;// 触摸开始时视图缩放的倒数
    private View mScaleView = null;// 缩放的View

    public HBGZoomLayout(Context context) {
        this(context, null);
    }

    public HBGZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HBGZoomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HBGZoomLayout, defStyleAttr, 0);
        setCatchChildTouch(ta.getBoolean(R.styleable.HBGDrawerLayout_v3_hbg_catchInterceptTouch, mCatchInterceptTouch));
        ta.recycle();

        setClickable(true);// 设置可点击、可聚焦
        setFocusable(true);
        // The default drag threshold is 12 dp converted to pixels; the finger must move farther
        // than this on one axis before a drag starts.
        setTranEnablePX((int) HBGDimensionParseUtils.getPxByDp(12));
    }

    @Override
    public boolean getCatchChildTouch() {
        return mCatchInterceptTouch;
    }

    @Override
    public void setCatchChildTouch(boolean val) {
        mCatchInterceptTouch = val;
    }

    public int getTranEnablePX() {
        return mTranEnablePX;
    }

    public void setTranEnablePX(int val) {
        mTranEnablePX = val;
    }

    public float getScaleMax() {
        return mScaleMax;
    }

    public void setScaleMax(float val) {
        // Values below 1 fall back to 3 rather than being clamped.
        mScaleMax = val >= 1f ? val : 3;
    }

    public float getScaleMin() {
        return mScaleMin;
    }

    public void setScaleMin(float val) {
        // Zero or negative values fall back to 1.
        mScaleMin = val > 0f ? val : 1f;
    }

    public float getScaleSensitivity() {
        return mScaleSensitivity;
    }

    public void setScaleSensitivity(float val) {
        // Non-positive values fall back to 0.002, meaning each pixel of change in finger distance
        // adds 0.002 to the scale.
        mScaleSensitivity = val > 0f ? val : 0.002f;
    }

    public int getTouchMode() {
        return mTouchMode;
    }

    protected void setTouchMode(int touchMode, MotionEvent ev) {
        // A request for the current mode returns early, so snapshots are taken only when the mode
        // changes.
        if (mTouchMode != touchMode) {
            mTouchMode = touchMode;
        } else
            return;

        // The child is looked up again on every change; with no child, the mode still changes but
        // nothing else is recorded.
        mScaleView = getChildCount() > 0 ? getChildAt(0) : null;
        if (mScaleView != null) {
            mTouchDragTranslation.x = (int) mScaleView.getTranslationX();
            mTouchDragTranslation.y = (int) mScaleView.getTranslationY();

            int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
            int downIndex, upIndex = -1;
            // When a second finger lands or one of two lifts, downIndex is the pointer not doing
            // that action and upIndex is the other one; for other events only pointer 0 is used
            // and upIndex stays -1. Example: on POINTER_UP of pointer 0, the remaining pointer 1
            // becomes the drag reference.
            if (ev.getPointerCount() == 2
                    && (actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_POINTER_DOWN)) {
                downIndex = ev.getActionIndex() == 0 ? 1 : 0;
                upIndex = downIndex ^ 1;
            } else {
                downIndex = 0;
            }

            mTouchDownPointArray[0].set((int) ev.getX(downIndex), (int) ev.getY(downIndex));
            if (upIndex != -1) {
                mTouchDownPointArray[1].set((int) ev.getX(upIndex), (int) ev.getY(upIndex));
                // Only two-pointer transitions refresh the starting scale and finger distance, so
                // when a pinch ends, its final scale becomes the base for the following drag.
                mTouchStartScale = mScaleView.getScaleX();
                mTouchStartScaleR = 1f / mTouchStartScale;
                mTouchStartScaleWidth = processSpace(mTouchDownPointArray[0], mTouchDownPointArray[1]);
            }
        }
    }

    protected boolean getChildCanDragBySize() {
        if (mScaleView != null) {
            // Uses the scale snapshotted at the last two-pointer transition, not necessarily the
            // live scale. Example: a 400x300 child at start scale 2 is 800x600, which exceeds a
            // 500x500 layout, so dragging is allowed.
            final int width = (int) (mScaleView.getWidth() * mTouchStartScale);
            final int height = (int) (mScaleView.getHeight() * mTouchStartScale);
            return mTouchStartScale > 1f && (width > getWidth() || height > getHeight());
        }
        return false;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // All padding arguments are ignored and zero padding is set, so the child is centered in
        // the full layout area.
        super.setPadding(0, 0, 0, 0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second child throws. The added child keeps only its width and height from params, with
        // gravity forced to CENTER, matching the symmetric translation bounds in processZoom.
        if (getChildCount() != 0)
            throw new RuntimeException("ZoomLayout child view more than 1");
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(params.width, params.height);
        newParams.gravity = Gravity.CENTER;
        super.addView(child, index, newParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // State is updated before the event is passed on, and the result of super is always
        // returned, so children still receive events unless onInterceptTouchEvent claims them.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // If the child is already larger than the layout, the parent is told at once not
                // to intercept, so an enclosing scroller does not take the gesture.
                if (getChildCanDragBySize())
                    getParent().requestDisallowInterceptTouchEvent(true);

                setTouchMode(MODE_DOWN, ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mScaleView != null) {
                    switch (mTouchMode) {
                        case MODE_DOWN: {// touchable
                            if (getChildCanDragBySize()) {
                                final int moveX = (int) ev.getX(0);
                                final int moveY = (int) ev.getY(0);
                                // A drag starts once pointer 0 moves more than mTranEnablePX on
                                // either axis from the down point; a child that is not enlarged
                                // never leaves MODE_DOWN this way.
                                if (Math.abs(moveX - mTouchDownPointArray[0].x) > mTranEnablePX
                                        || Math.abs(moveY - mTouchDownPointArray[0].y) > mTranEnablePX) {
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                    setTouchMode(MODE_DRAG, ev);
                                }
                            }
                            break;
                        }
                        case MODE_DRAG: {// move
                            // Offsets are measured from the point snapshotted at drag start and
                            // added to the translation saved then, so each move sets an absolute
                            // position rather than adding an increment.
                            final int offsetX = (int) (ev.getX(0) - mTouchDownPointArray[0].x);
                            final int offsetY = (int) (ev.getY(0) - mTouchDownPointArray[0].y);
                            processZoom(offsetX, offsetY, 0);
                            break;
                        }
                        case MODE_ZOOM: {// scale(pointer)
                            // Pointers 0 and 1 are used even when three or more fingers are down.
                            // Example: a start distance of 200, a current distance of 450 and
                            // sensitivity 0.002 give a scale offset of +0.5.
                            if (ev.getPointerCount() >= 2) {
                                mTouchDownPointArray[0].set((int) ev.getX(0), (int) ev.getY(0));
                                mTouchDownPointArray[1].set((int) ev.getX(1), (int) ev.getY(1));

                                final int space = processSpace(mTouchDownPointArray[0], mTouchDownPointArray[1]);
                                processZoom(0, 0, (space - mTouchStartScaleWidth) * mScaleSensitivity);
                            }
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {// >1 point
                // Only the second finger starts zooming; a third finger does not reset the
                // snapshot.
                if (ev.getPointerCount() == 2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setTouchMode(MODE_ZOOM, ev);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {// =1 point
                // Lifting one of two fingers returns to dragging with the remaining finger as
                // reference, even if the child cannot be dragged by size; processZoom then only
                // keeps the translation within bounds.
                if (ev.getPointerCount() == 2)
                    setTouchMode(MODE_DRAG, ev);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {// no point
                // Releases the parent so it can intercept later gestures.
                getParent().requestDisallowInterceptTouchEvent(false);
                setTouchMode(MODE_NONE, ev);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging or zooming, the child stops receiving the gesture.
        if (mTouchMode == MODE_DRAG || mTouchMode == MODE_ZOOM)
            return true;

        if (getCatchChildTouch())
            return true;

        if (getVisibility() != View.VISIBLE)
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    private int processSpace(Point p1, Point p2) {
        final int width = Math.abs(p1.x - p2.x);
        final int height = Math.abs(p1.y - p2.y);
        // Euclidean distance between the two points, truncated to int.
        return (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    private void processZoom(int moveX, int moveY, float offsetScale) {
        if (mScaleView == null)
            return;

        // The scale is the start scale plus the pinch offset, kept within [mScaleMin, mScaleMax];
        // drags pass 0, so the scale stays at the start value.
        final float scaleValue = HBGValueParseUtils.getValueInRange(mScaleMin, mTouchStartScale + offsetScale, mScaleMax);
        mScaleView.setScaleX(scaleValue);// 缩放
        mScaleView.setScaleY(scaleValue);

        final int layoutWidth = getWidth();
        final int layoutHeight = getHeight();
        final int scaleViewWidth = (int) (mScaleView.getWidth() * scaleValue + 0.5f);
        final int scaleViewHeight = (int) (mScaleView.getHeight() * scaleValue + 0.5f);
        // Equals scaleValue / mTouchStartScale, so the saved translation grows with the zoom.
        // Example: start 2 and new 3 give 1.5, turning a saved 40 px into 60 px.
        final float tranXYOffset = 1 + (scaleValue - mTouchStartScale) * mTouchStartScaleR;
        float tranX = 0, tranY = 0;
        if (layoutWidth < scaleViewWidth) {
            // Half the overflow bounds the translation so no edge moves inside the layout.
            // Example: an 800 px scaled width in a 500 px layout gives ±150 px.
            final int distance = (scaleViewWidth - layoutWidth) >> 1;
            tranX = HBGValueParseUtils.getValueInRange(-distance, mTouchDragTranslation.x * tranXYOffset + moveX, distance);
        }
        if (layoutHeight < scaleViewHeight) {
            final int distance = (scaleViewHeight - layoutHeight) >> 1;
            tranY = HBGValueParseUtils.getValueInRange(-distance, mTouchDragTranslation.y * tranXYOffset + moveY, distance);
        }
        // On an axis where the scaled child fits, the translation stays 0, which re-centers the
        // child.
        mScaleView.setTranslationX(tranX);
        mScaleView.setTranslationY(tranY);
    }
}
