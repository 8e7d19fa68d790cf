/*
 * Extends RecyclerView with behaviour set up from XML attributes in the constructor: an optional
 * switch-off of item animations, a linear or grid layout manager when none is set, a
 * spacing-and-stroke item decoration, an empty-list hint text and a height cap. The decoration
 * reserves start, middle and end gaps in getItemOffsets and paints a stroke centred in each middle
 * gap in onDraw. Both read the adapter's item count and the layout manager's span count and
 * orientation on every pass. A scroll listener compares the first child's adapter position with a
 * threshold and reports each crossing through one listener, while onScrollStateChanged reports
 * reaching the bottom through another. dispatchDraw paints the hint over the list only while the
 * adapter is missing or empty, and onMeasure applies the height cap only under an AT_MOST height
 * spec.
 */
package priv.liten.v3_hbg_widget.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGBuilderUtils;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.R;

/*
 * 基于 {@link RecyclerView}的优化增强型列表控件
 */
public class HBGRecyclerView extends RecyclerView {

    /**
     * Values of the orientation attribute; createOrientation maps 2 to horizontal and every other
     * value, including an unset one, to vertical.
     */
    protected static final int ENUM_ATTR_ORIENTATION_VERTICAL = 1;
    protected static final int ENUM_ATTR_ORIENTATION_HORIZONTAL = 2;

    /**
     * Values of the layoutManager attribute; 0, the default, or any other unlisted value creates
     * no layout manager. LINEAR_CENTER builds the same LinearLayoutManager as LINEAR but also
     * turns on centring in the decoration.
     */
    protected static final int ENUM_ATTR_LAYOUT_MANAGER_LINEAR = 1;
    protected static final int ENUM_ATTR_LAYOUT_MANAGER_GRID = 2;
    protected static final int ENUM_ATTR_LAYOUT_MANAGER_LINEAR_CENTER = 3;

    /**
     * Paint and text for the empty-list hint; dispatchDraw reads both, and the setters below call
     * invalidate so a change shows at once.
     */
    private Paint mHintTextPaint;
    private String mHintText;

    /**
     * Adapter position of the first child as last recorded by the scroll listener; it is updated
     * only when the threshold is crossed, not on every scroll.
     */
    private int mTopItemPosition;
    /**
     * Threshold position for the top-item listener; any negative value makes the scroll listener
     * return early, disabling the feature.
     */
    private int mTopItemVisibleChangeLimit;
    /**
     * Receives false when the first visible position moves past the threshold and true when it
     * comes back to or below it.
     */
    private HBGOnOptionListener<Boolean> mOnTopItemVisibleChangeListener;

    /**
     * Called with this view when scrolling settles while the list cannot scroll further down.
     */
    private HBGOnOptionListener<HBGRecyclerView> mOnScrollBottomListener;

    /**
     * Height cap in pixels from android:maxHeight; 0 means no cap, and it is applied only for
     * AT_MOST height specs.
     */
    private int mMaxHeight;

    public HBGRecyclerView(Context context) {
        this(context, null);
    }

    public HBGRecyclerView(Context context, AttributeSet attribute) {
        this(context, attribute, 0);
    }

    public HBGRecyclerView(Context context, AttributeSet attribute, int defStyleAttr) {
        super(context, attribute, defStyleAttr);

        // Default hint style of gray 16sp anti-aliased text; the hint attributes read below start
        // from these values and override them only when set.
        mHintTextPaint = HBGBuilderUtils
                .getBuilder(new Paint())
                .setColor(Color.GRAY)
                .setTextSize(HBGDimensionParseUtils.getPx(TypedValue.COMPLEX_UNIT_SP, 16))
                .setAntiAlias(true)
                .build();

        mHintText = "";

        {
            mTopItemPosition = 0;
            mTopItemVisibleChangeLimit = 0;
        }

        // The styled attributes must be recycled once every value has been read, which happens
        // after the last block below.
        TypedArray typedArray = context.obtainStyledAttributes(attribute, R.styleable.HBGRecyclerView, defStyleAttr, 0);

        {
            boolean itemAnimatorEnable = typedArray.getBoolean(R.styleable.HBGRecyclerView_v3_hbg_itemAnimatorEnable, true);
            if (!itemAnimatorEnable) {
                // A null item animator turns off RecyclerView's add, remove and change animations.
                setItemAnimator(null);
            }
        }

        {
            int layoutManagerType = typedArray.getInt(R.styleable.HBGRecyclerView_v3_hbg_recyclerView_layoutManager, 0);
            int orientation = typedArray.getInt(R.styleable.HBGRecyclerView_v3_hbg_recyclerView_orientation, ENUM_ATTR_ORIENTATION_VERTICAL);
            int spanCount = typedArray.getInt(R.styleable.HBGRecyclerView_v3_hbg_spanCount, 1);
            // RecyclerView's own constructor can already install a layout manager from its
            // standard layoutManager attribute; the attribute-based one is built only when that
            // did not happen.
            if (getLayoutManager() == null) {
                LayoutManager layoutManager = createLayoutManagerByAttrs(layoutManagerType, orientation, spanCount);
                if (layoutManager != null) {
                    setLayoutManager(layoutManager);
                }
            }
        }

        {
            int paddingStart = typedArray.getDimensionPixelSize(R.styleable.HBGRecyclerView_v3_hbg_dividerStartSpace, 0);
            int paddingMiddle = typedArray.getDimensionPixelSize(R.styleable.HBGRecyclerView_v3_hbg_dividerMiddleSpace, 0);
            int paddingEnd = typedArray.getDimensionPixelSize(R.styleable.HBGRecyclerView_v3_hbg_dividerEndSpace, 0);
            int color = typedArray.getColor(R.styleable.HBGRecyclerView_v3_hbg_dividerColor, Color.TRANSPARENT);
            // Stroke thickness defaults to the middle gap, and createDivider caps it at that gap.
            int strokeSpace = typedArray.getDimensionPixelSize(R.styleable.HBGRecyclerView_v3_hbg_dividerStrokeSpace, paddingMiddle);
            // The layoutManager attribute is read a second time only to tell the decoration
            // whether centring mode (value 3) is on.
            ItemDecoration itemDecoration = createDivider(paddingStart, paddingMiddle, paddingEnd, color, strokeSpace, ENUM_ATTR_LAYOUT_MANAGER_LINEAR_CENTER == typedArray.getInt(R.styleable.HBGRecyclerView_v3_hbg_recyclerView_layoutManager, 0));
            if (itemDecoration != null) {
                addItemDecoration(itemDecoration);
            }
        }

        {
            String hintText = typedArray.getString(R.styleable.HBGRecyclerView_v3_hbg_hintText);
            mHintText = hintText == null ? "" : hintText;
            // Passing the paint's current size and colour as defaults keeps the constructor
            // defaults when these attributes are absent.
            mHintTextPaint.setTextSize(typedArray.getDimension(R.styleable.HBGRecyclerView_v3_hbg_hintTextSize, mHintTextPaint.getTextSize()));
            mHintTextPaint.setColor(typedArray.getColor(R.styleable.HBGRecyclerView_v3_hbg_hintTextColor, mHintTextPaint.getColor()));
        }

        {
            mMaxHeight = typedArray.getDimensionPixelSize(R.styleable.HBGRecyclerView_android_maxHeight, 0);
        }

        typedArray.recycle();

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative threshold disables all tracking, so the stored top position stays
                // unchanged.
                if (mTopItemVisibleChangeLimit < 0) {
                    return;
                }
                // With no children the current top position counts as 0; the cast below works
                // because every child of a RecyclerView carries RecyclerView.LayoutParams, whose
                // position may be NO_POSITION (-1).
                int currentTopItemPosition = 0;
                if (getChildCount() > 0) {
                    View view = getChildAt(0);
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    currentTopItemPosition = layoutParams.getViewAdapterPosition();
                }
                // Fires only on a crossing, not on every scroll. Example with threshold 5 and
                // stored 0: the top child reaching position 6 stores 6 and reports false. Further
                // forward scrolling fails the check because 5 >= 6 is false. Scrolling back to
                // position 3 passes the second check (6 > 5 and 5 >= 3), stores 3 and reports
                // true.
                if (currentTopItemPosition > mTopItemVisibleChangeLimit && mTopItemVisibleChangeLimit >= mTopItemPosition) {
                    mTopItemPosition = currentTopItemPosition;
                    if (mOnTopItemVisibleChangeListener != null) {
                        mOnTopItemVisibleChangeListener.onExecute(false);
                    }
                } else if (mTopItemPosition > mTopItemVisibleChangeLimit && mTopItemVisibleChangeLimit >= currentTopItemPosition) {
                    mTopItemPosition = currentTopItemPosition;
                    if (mOnTopItemVisibleChangeListener != null) {
                        mOnTopItemVisibleChangeListener.onExecute(true);
                    }
                }
            }
        });
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports this class's name to accessibility services instead of RecyclerView's.
        return HBGRecyclerView.class.getName();
    }

    public void setHintText(String hintText) {
        // A null argument never equals the current text, so it falls through and resets the hint
        // to an empty string.
        if (!mHintText.equals(hintText)) {
            mHintText = hintText == null ? "" : hintText;
            invalidate();
        }
    }

    public void setHintTextSize(int unit, float size) {
        // Converts size from the given TypedValue unit to pixels before applying it to the paint.
        float textSize = HBGDimensionParseUtils
                .getPx(unit, size);
        mHintTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setHintTextColor(int color) {
        mHintTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Only the state list's default colour is used, so the hint does not change colour with view
     * state.
     */
    public void setHintTextColor(ColorStateList colorStateList, int defaultColor) {
        if (colorStateList != null) {
            setHintTextColor(colorStateList.getDefaultColor());
        } else {
            setHintTextColor(defaultColor);
        }
    }

    public int getTopItemVisibleChangeLimit() {
        return mTopItemVisibleChangeLimit;
    }

    /**
     * Changing the threshold does not reset the stored top position, so the next report depends on
     * where the previous threshold left it.
     */
    public void setTopItemVisibleChangeLimit(int topItemLimit) {
        mTopItemVisibleChangeLimit = topItemLimit;
    }

    public HBGOnOptionListener<Boolean> getOnTopItemVisibleChangeListener() {
        return mOnTopItemVisibleChangeListener;
    }

    public void setOnTopItemVisibleChangeListener(HBGOnOptionListener<Boolean> topItemVisibleChangeListener) {
        mOnTopItemVisibleChangeListener = topItemVisibleChangeListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Only the idle state is handled. canScrollVertically(1) is false at the bottom or when
        // the content does not fill the view, so the listener fires again each time scrolling
        // settles there.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                if (!canScrollVertically(1)) {
                    if (mOnScrollBottomListener != null) {
                        mOnScrollBottomListener.onExecute(this);
                    }
                }
                break;
            }
        }
    }

    public void setOnScrollBottomListener(HBGOnOptionListener<HBGRecyclerView> scrollBottomListener) {
        mOnScrollBottomListener = scrollBottomListener;
    }

    /**
     * Returns null for unrecognised types, leaving the view without a layout manager; a span count
     * of 0 or less becomes 1.
     */
    protected LayoutManager createLayoutManagerByAttrs(int layoutManagerType, int orientation, int spanCount) {
        if (ENUM_ATTR_LAYOUT_MANAGER_LINEAR == layoutManagerType || ENUM_ATTR_LAYOUT_MANAGER_LINEAR_CENTER == layoutManagerType) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(createOrientation(orientation));
            return linearLayoutManager;
        } else if (ENUM_ATTR_LAYOUT_MANAGER_GRID == layoutManagerType) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount <= 0 ? 1 : spanCount);
            gridLayoutManager.setOrientation(createOrientation(orientation));
            return gridLayoutManager;
        }
        return null;
    }

    /**
     * Returns no decoration when all three gaps are 0 or negative. Negative gaps are clamped to 0,
     * and the stroke is clamped to the range 0..paddingMiddle, e.g. middle 20 with stroke 30 gives
     * 20, and stroke -5 gives 0.
     */
    protected ItemDecoration createDivider(int paddingStart, int paddingMiddle, int paddingEnd, int color, int strokeSpace, boolean center) {
        if (paddingStart <= 0 && paddingMiddle <= 0 && paddingEnd <= 0) {
            return null;
        }

        int finalPaddingStart = Math.max(paddingStart, 0);
        // 状态开始间隔
        int finalPaddingEnd = Math.max(paddingEnd, 0);
        // 状态结束间隔
        int finalPaddingMiddle = Math.max(paddingMiddle, 0);
        // 状态中间间隔
        int finalStrokeSpace = Math.min(paddingMiddle, Math.max(strokeSpace, 0));
        // 状态分割样式间隔

        return new ItemDecoration() {

            // Gaps and stroke are copied into the decoration. mStartSpace and mEndSpace can later
            // be overwritten by the centring step in getItemOffsets, and that change applies to
            // every item measured afterwards.
            private int mStartSpace;
            private int mEndSpace;
            private int mMidSpace;
            private int mStrokeSpace;

            private boolean mCenter;
            private Paint mPaint;

            {
                mStartSpace = finalPaddingStart;
                mEndSpace = finalPaddingEnd;
                mMidSpace = finalPaddingMiddle;
                mStrokeSpace = finalStrokeSpace;

                mCenter = center;

                // Stroke paint in the divider colour without anti-aliasing, so rectangle edges
                // stay on whole pixels.
                mPaint = HBGBuilderUtils
                        .getBuilder(new Paint())
                        .setAntiAlias(false)
                        .setColor(color)
                        .build();
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, State state) {
                super.onDraw(canvas, parent, state);

                // Nothing is drawn when the colour's alpha byte is zero (the attribute's
                // transparent default) or when there is no stroke, so plain spacing costs no
                // drawing.
                if (((mPaint.getColor() & 0xFF000000) == 0)) {
                    return;
                } else {
                    if (mStrokeSpace <= 0) {
                        return;
                    }
                }

                // With no adapter or no items there are no gaps to paint.
                int itemCount = 0;
                {
                    RecyclerView.Adapter<?> adapter = parent.getAdapter();
                    if (adapter != null) {
                        itemCount = adapter.getItemCount();
                    }
                    if (itemCount <= 0) {
                        return;
                    }
                }
                int childCount = parent.getChildCount();

                int paddingStart = parent.getPaddingLeft();
                int paddingTop = parent.getPaddingTop();
                int paddingEnd = parent.getWidth() - parent.getPaddingRight();
                int paddingBottom = parent.getHeight() - parent.getPaddingBottom();
                // Offset from a child's edge to the stroke, so the stroke sits centred in the
                // middle gap. Example: gap 20 and stroke 4 give 8, so the stroke covers 8..12 past
                // the child edge and leaves 8 before the next child.
                int space = (mMidSpace - mStrokeSpace) >> 1;

                LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                    int spanCount = gridLayoutManager.getSpanCount();
                    // Gives the first position of the last row when each item takes one span; it
                    // equals (itemCount - 1) / spanCount * spanCount. Example: 7 items and 3 spans
                    // give 13 / 6 = 2, times 3 = 6, so only position 6 is in the last row; 6 items
                    // give 11 / 6 = 1, so positions 3..5 are.
                    int lastRowMinPosition = (itemCount - 1) * 2 + 1;
                    lastRowMinPosition = lastRowMinPosition / (spanCount * 2);
                    lastRowMinPosition *= spanCount;

                    switch (gridLayoutManager.getOrientation()) {
                        // In a horizontal grid, spans stack vertically inside each column:
                        // position % spanCount is the row within a column, and positions at or
                        // beyond lastRowMinPosition form the last column.
                        case GridLayoutManager.HORIZONTAL: {
                            for (int i = 0; i < childCount; i++) {
                                View child = parent.getChildAt(i);

                                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                                int position = layoutParams.getViewAdapterPosition();
                                boolean lastColumn = position >= lastRowMinPosition;

                                // 绘制横向分割
                                if (position % spanCount != spanCount - 1) {
                                    int limit = parent.getHeight() - parent.getPaddingBottom();
                                    int lineStart = child.getBottom() + space;
                                    int lineEnd = lineStart + mStrokeSpace;
                                    if (lineEnd > limit) {
                                        lineEnd = limit;
                                    }
                                    if (lineEnd > lineStart) {
                                        canvas.drawRect(child.getLeft(), lineStart, child.getRight(), lineEnd, mPaint);
                                    }
                                }

                                // 绘制竖向分割
                                if (!lastColumn) {
                                    int lineStart = child.getRight() + space;
                                    canvas.drawRect(lineStart, child.getTop(), lineStart + mStrokeSpace, child.getBottom() + mStrokeSpace, mPaint);
                                }
                            }
                            break;
                        }

                        case GridLayoutManager.VERTICAL: {
                            // The four variables are reused for both strokes of each child.
                            int right, left, top, bottom;
                            for (int i = 0; i < childCount; i++) {
                                View child = parent.getChildAt(i);

                                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                                int position = layoutParams.getViewAdapterPosition();
                                boolean lastRow = position >= lastRowMinPosition;

                                // 绘制竖向分割
                                if (position % spanCount != spanCount - 1) {
                                    int lineStart = child.getRight() + space;
                                    left = lineStart;
                                    top = child.getTop();
                                    right = lineStart + mStrokeSpace;
                                    bottom = child.getBottom() + (lastRow ? 0 : mStrokeSpace);

                                    canvas.drawRect(left, top, right, bottom, mPaint);
                                }

                                // 绘制横向分割
                                if (!lastRow) {
                                    top = parent.getHeight() - parent.getPaddingBottom();
                                    bottom = child.getBottom() + space;
                                    right = bottom + mStrokeSpace;
                                    if (right > top) {
                                        right = top;
                                    }
                                    if (right > bottom) {
                                        canvas.drawRect(child.getLeft(), bottom, child.getRight(), right, mPaint);
                                    }
                                }
                            }
                            break;
                        }
                    }

                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    switch (linearLayoutManager.getOrientation()) {
                        case LinearLayoutManager.HORIZONTAL: {
                            // Lines sit only between neighbouring children, so the last child gets
                            // none. Each line is clipped to the padded area, and a line with no
                            // width left is skipped.
                            for (int i = 0; i < childCount - 1; i++) {
                                View child = parent.getChildAt(i);
                                // The child's right edge excludes its decoration offsets, so the
                                // stroke starts inside the gap that getItemOffsets reserved as the
                                // next child's left offset.
                                int lineStart = child.getRight() + space;
                                int left = lineStart;
                                int right = lineStart + mStrokeSpace;
                                if (left < paddingStart) {
                                    left = paddingStart;
                                }
                                if (right > paddingEnd) {
                                    right = paddingEnd;
                                }
                                if (left >= right) {
                                    continue;
                                }
                                canvas.drawRect(left, paddingTop, right, paddingBottom, mPaint);
                            }
                            break;
                        }

                        case LinearLayoutManager.VERTICAL: {
                            // Same scheme as the horizontal case, with strokes below each child
                            // except the last, spanning the full padded width.
                            for (int i = 0; i < childCount - 1; i++) {
                                View child = parent.getChildAt(i);
                                int lineStart = child.getBottom() + space;
                                int top = lineStart;
                                int bottom = lineStart + mStrokeSpace;
                                if (top < paddingTop) {
                                    top = paddingTop;
                                }
                                if (bottom > paddingBottom) {
                                    bottom = paddingBottom;
                                }
                                if (top >= bottom) {
                                    continue;
                                }
                                canvas.drawRect(paddingStart, top, paddingEnd, bottom, mPaint);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);

                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                // The position can be NO_POSITION (-1), e.g. for a view being removed; the
                // vertical linear branch treats that as a middle item.
                int position = layoutParams.getViewAdapterPosition();

                LayoutManager layoutManager = parent.getLayoutManager();
                int left = 0, top = 0, right = 0, bottom = 0;

                Adapter<?> adapter = parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                int itemCount = adapter.getItemCount();
                if (itemCount == 0) {
                    return;
                }
                // Falls back to vertical when there is no layout manager or an unknown type.
                int orientation = RecyclerView.VERTICAL;
                if (layoutManager instanceof GridLayoutManager) {
                    orientation = ((GridLayoutManager) layoutManager).getOrientation();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                }
                // 内部居中特殊处理
                if (position == 0 && mCenter) {
                    int childMeasuredSize;
                    int parentMeasuredSize;

                    switch (orientation) {
                        case HORIZONTAL: {
                            childMeasuredSize = itemCount * Math.max(view.getLayoutParams().width, 0) + paddingMiddle * (itemCount - 1);
                            parentMeasuredSize = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
                            break;
                        }

                        case VERTICAL: {
                            childMeasuredSize = itemCount * Math.max(view.getLayoutParams().height, 0) + paddingMiddle * (itemCount - 1);
                            parentMeasuredSize = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                            break;
                        }

                        default: {
                            childMeasuredSize = 0;
                            parentMeasuredSize = 0;
                            break;
                        }
                    }

                    // When the items overflow the parent, the start gap is 0 instead of a negative
                    // value.
                    mStartSpace = childMeasuredSize > parentMeasuredSize ? 0 : (parentMeasuredSize - childMeasuredSize) >> 1;
                    mEndSpace = 0;
                }
                // Grids split each middle gap into two halves, one on each neighbour, so adjacent
                // items end up a full gap apart.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                    int spanCount = gridLayoutManager.getSpanCount();
                    int lastRowMinPosition = (itemCount - 1) * 2 + 1;
                    lastRowMinPosition = lastRowMinPosition / (spanCount * 2);
                    lastRowMinPosition *= spanCount;
                    // Example: gap 20 gives 10 per side; an odd gap such as 21 loses a pixel,
                    // giving 10 + 10.
                    int middleHalfSpace = mMidSpace >> 1;
                    // 第几列
                    int index = position % spanCount;

                    switch (gridLayoutManager.getOrientation()) {
                        // Horizontal grid: positions below spanCount form the first column and
                        // index is the row within a column.
                        case GridLayoutManager.HORIZONTAL: {
                            // 非第一列 - 左
                            if (position >= spanCount) {
                                left = middleHalfSpace;
                            }
                            // 非第一行 - 上
                            if (index > 0) {
                                top = middleHalfSpace;
                            }
                            // 非最后一列 - 右
                            if (position < lastRowMinPosition) {
                                right = middleHalfSpace;
                            }
                            // 非最后一行 - 下
                            if (index != spanCount - 1) {
                                bottom = middleHalfSpace;
                            }
                            // 根据Start和End更新四周边距
                            {
                                // The start gap is added to the first column and the end gap to
                                // the last column, on top of any half gap.
                                if (mStartSpace > 0 && position < spanCount) {
                                    left += mStartSpace;
                                }
                                if (mEndSpace > 0 && position >= lastRowMinPosition) {
                                    right += mEndSpace;
                                }
                            }
                            break;
                        }

                        // Vertical grid: positions below spanCount form the first row and index is
                        // the column within a row.
                        case GridLayoutManager.VERTICAL: {
                            // 非第一行 - 上
                            if (position >= spanCount) {
                                top = middleHalfSpace;
                            }
                            // 非第一列 - 左
                            if (index > 0) {
                                left = middleHalfSpace;
                            }
                            // 非最后一行 - 下
                            if (position < lastRowMinPosition) {
                                bottom = middleHalfSpace;
                            }
                            // 非最后一列 - 右
                            if (index != spanCount - 1) {
                                right = middleHalfSpace;
                            }
                            // 根据Start和End更新四周边距
                            {
                                // The start gap pads the top of the first row and the end gap the
                                // bottom of the last row.
                                if (mStartSpace > 0 && position < spanCount) {
                                    top += mStartSpace;
                                }
                                if (mEndSpace > 0 && position >= lastRowMinPosition) {
                                    bottom += mEndSpace;
                                }
                            }
                            break;
                        }
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    switch (linearLayoutManager.getOrientation()) {
                        case LinearLayoutManager.HORIZONTAL: {
                            // 根据Start和Mid和End更新四周边距
                            {
                                // The first item takes the start gap instead of a middle gap, and
                                // only the last item gets the end gap; with a single item it gets
                                // both.
                                if (position > 0) {
                                    left = mMidSpace;
                                }
                                if (position == 0) {
                                    left = mStartSpace;
                                }
                                if (position == itemCount - 1) {
                                    right = mEndSpace;
                                }
                            }
                            break;
                        }

                        case LinearLayoutManager.VERTICAL: {
                            // 根据Start和Mid和End更新四周边距
                            {
                                // A view without an adapter position still receives a middle gap
                                // here, unlike in the horizontal branch.
                                if (position > 0 || position == RecyclerView.NO_POSITION) {
                                    top = mMidSpace;
                                }
                                if (position == 0) {
                                    top = mStartSpace;
                                }
                                if (position == itemCount - 1) {
                                    bottom = mEndSpace;
                                }
                            }
                            break;
                        }
                    }
                }

                // The early returns above leave outRect as the base class set it, so items get no
                // extra gaps while the adapter is missing or empty.
                outRect.set(left, top, right, bottom);
            }
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The hint is painted after the children, so it sits on top of the list content.
        super.dispatchDraw(canvas);

        // Skips drawing for blank text or a colour with zero alpha.
        if (mHintText == null || mHintText.trim().isEmpty() || (mHintTextPaint.getColor() & 0xFF000000) == 0) {
            return;
        }

        Adapter<?> adapter = getAdapter();
        // 数据不为空的情况
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }

        int contentWidth = getWidth(), contentHeight = getHeight();
        float hintTextWidth = mHintTextPaint.measureText(mHintText);
        // ascent() is negative, so subtracting it moves the baseline down. Example: height 400 and
        // ascent -30 give a baseline at 430 >> 1 = 215, which centres the text's ascent band. x is
        // (width - text width) / 2, truncated before the shift.
        float hintTextHeight = mHintTextPaint.ascent();
        canvas.drawText(mHintText, (int) (contentWidth - hintTextWidth) >> 1, (int) (contentHeight - hintTextHeight) >> 1, mHintTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an AT_MOST spec is narrowed. EXACTLY and UNSPECIFIED go to RecyclerView unchanged,
        // so the cap never overrides a fixed height.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            if (mMaxHeight > 0) {
                // The cap can only lower the offered size. Example: maxHeight 300 under AT_MOST
                // 500 becomes AT_MOST 300, while AT_MOST 200 stays 200.
                int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(mMaxHeight, heightSize), heightMode);
                super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Maps the attribute enum to LinearLayoutManager constants, which GridLayoutManager also
     * accepts.
     */
    protected int createOrientation(int orientation) {
        return orientation == ENUM_ATTR_ORIENTATION_HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
    }
}
