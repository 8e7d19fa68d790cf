/*
 * Shows a scrollable wheel of items that the view draws itself on its canvas, with 2N+1 fixed
 * slots stacked vertically and the chosen item in the middle slot. The shared float
 * mSelectIndexPercent drives everything: its integer part is the chosen list index, and its
 * fraction shifts every slot's text, so x.5 is the centered state. Dragging maps finger movement
 * to that value, while lifting, tapping another slot or a search starts HBGProgressAnimator, whose
 * progress is interpolated back into the same setter. Tapping the middle slot shows an inline
 * EditText, and losing its focus searches the items by substring and jumps to the first match
 * within the allowed range.
 */
package priv.liten.v3_hbg_widget.selector.picker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import priv.liten.v3_hbg_impl.impl.HBGConvertImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGKeyboardUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.animator.HBGProgressAnimator;

/**
 * 选值器
 */
public class HBGPickerSelector extends FrameLayout {

    /**
     * Created lazily by getInputView and added as this layout's only accepted child.
     */
    private InputView mInputView;
    /**
     * Called from setSelectIndexPercent with the new item's content, or null, each time the item
     * under the integer part changes.
     */
    private HBGOnOptionListener<Object> mOnSelectItemChangeListener;
    /**
     * Created lazily in getScrollAnim; every progress tick goes through setScrollAnimProgress.
     */
    private HBGProgressAnimator mScrollAnim;
    /**
     * Last progress value received from the scroll animator.
     */
    private float mScrollAnimProgress;
    /**
     * Set only for the duration of cancelSearch, so that hiding the input there does not run the
     * search in onInputKeySearch.
     */
    private boolean mSearchLock = false;

    /**
     * 初始化一组view-holder类
     */
    private List<ItemViewHolder> mItemViewHolderList
            = new ArrayList<>(Arrays.asList(new ItemViewHolder(0), new ItemViewHolder(1), new ItemViewHolder(2)));

    /**
     * Per-gesture state: down position, drag flag, velocity tracker and the start and delta of the
     * scroll animation.
     */
    private TouchDetail mTouchDetail = new TouchDetail();
    /**
     * The default converter uses String.valueOf, so a null item is shown as the text "null".
     */
    private HBGConvertImpl<Object, String> mItemTextConverter = new HBGConvertImpl<Object, String>() {
        @Override
        public String convert(Object obj) {
            return String.valueOf(obj); // 配置默认的配置器(将object转成String的过程)
        }
    };

    /**
     * 真实的数据列表
     */
    private List<PickerItem> mItemList = new ArrayList<>();

    /**
     * 单侧可见元素的个数
     */
    private int mWheelItemCount = 1;

    /**
     * 非选中项占总高度的百分比
     */
    private float mOtherItemHeightPercent = 0.333F;

    /**
     * 选中项占总高度的百分比
     */
    private float mSelectItemHeightPercent = 0.334F;

    /**
     * 选中项的位置
     * - x.5 的形式代表处于选中项的中间
     */
    private float mSelectIndexPercent = 0.5F;

    /**
     * 选择范围 [下限, 上限], null 表示不限制
     */
    private Integer[] mSelectRange = {null, null};
    /**
     * While true, list items are not drawn, drags are ignored and a lift does nothing beyond
     * requesting focus.
     */
    private boolean mInputViewEnable = false;
    /**
     * Input type for the inline EditText, read from android:inputType.
     */
    private int mInputType;
    /**
     * Shared paint for item text; draw() rewrites its alpha for every slot.
     */
    private Paint mItemTextPaint;
    /**
     * Paint for the two divider lines around the middle slot.
     */
    private Paint mItemDividerPaint;

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public HBGPickerSelector(Context context) {
        this(context, null);
    }

    /**
     * Uses the library's picker style attribute as the default style.
     */
    public HBGPickerSelector(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_pickerSelectorStyle);
    }

    /**
     * Reads the style attributes, builds both paints and sets the slot count; focus and clicks are
     * enabled because a lift calls requestFocus, and taking focus from the EditText is what ends
     * an input session.
     */
    public HBGPickerSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 强制回调onDraw()
        setWillNotDraw(false);

        // inputMode 需要
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        // 配置参数
        TypedArray typedArray
                = context.obtainStyledAttributes(attrs, R.styleable.HBGPickerSelector, defStyleAttr, 0);

        // 获取输入类型
        mInputType = typedArray.getInteger(R.styleable.HBGPickerSelector_android_inputType, InputType.TYPE_CLASS_TEXT);
        // Clears the multi-line flag so the inline EditText keeps a single line and its IME search
        // action.
        mInputType = mInputType & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        // 初始化画笔, 配置画笔的属性
        mItemTextPaint = new Paint();
        mItemTextPaint.setAntiAlias(true);
        // Text color defaults to gray, and text size defaults to 16sp converted to pixels.
        mItemTextPaint.setColor(
                typedArray.getColor(R.styleable.HBGPickerSelector_android_textColor,
                        Color.GRAY));
        mItemTextPaint.setTextSize(
                typedArray.getDimension(R.styleable.HBGPickerSelector_android_textSize,
                        HBGDimensionParseUtils.getPxBySp(16)));

        // 初始化画笔, 选择项的分割线
        mItemDividerPaint = new Paint();
        mItemDividerPaint.setAntiAlias(false);
        // Divider thickness comes from v3_hbg_dividerSpace, default 2dp in pixels.
        mItemDividerPaint.setStrokeWidth(
                typedArray.getDimension(R.styleable.HBGPickerSelector_v3_hbg_dividerSpace,
                        HBGDimensionParseUtils.getPxByDp(2)));
        mItemDividerPaint.setColor(
                typedArray.getColor(R.styleable.HBGPickerSelector_v3_hbg_dividerColor,
                        Color.GRAY));

        // 配置单侧选项个数
        setWheelItemCount(
                typedArray.getInteger(R.styleable.HBGPickerSelector_v3_hbg_wheelItemCount,
                        mWheelItemCount));

        // Recycled only after the slot count is read, because setWheelItemCount takes its value
        // from the same array.
        typedArray.recycle();

        // 焦点变化
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forwards to the overridable onFocusChange(boolean).
                HBGPickerSelector.this.onFocusChange(hasFocus);
            }
        });

        // 预览显示
        if (isInEditMode()) {
            // In the layout editor preview, five zero-padded labels from "0000" to "0004" are
            // shown.
            List<String> testItem = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                testItem.add(String.format(Locale.getDefault(), "%04d", i));
            }

            // setItemList calls setSelectIndex(0), so the preview starts on the first label.
            setItemList(testItem);
        }

    }

    /**
     * Reports this class name to accessibility services.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGPickerSelector.class.getName();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Slot bounds are rebuilt first because the vertical shift of each slot is a fraction of
        // its height.
        super.onSizeChanged(w, h, oldw, oldh);

        // 更新单定位的迭代视图的尺寸 && 迭代视图位置矫正
        updateItemViewHolderSize(w, h);
        updateItemViewHolderPosition(mSelectIndexPercent);
    }

    /**
     * 获得焦点时自动搜索
     */
    protected void onFocusChange(boolean hasFocus) {
        // If the input was open, its text is searched before the keyboard is hidden.
        if (hasFocus) {
            if (mInputViewEnable) {
                onInputKeySearch(getInputView().getText());
            }

            // 主动隐藏一次键盘
            HBGKeyboardUtils.hideSoftKeyboard(this);
        }
    }

    /**
     * 传递点击任务至控件
     */
    protected void onItemClick(int position) {
        // position is a slot index from the touch loop; the middle slot is handled by
        // onSelectItemClick, and zero distance is ignored here as well.
        if (position < 0) {
            return;
        }

        // Distance in items from the middle slot; with N=2, tapping slot 0 gives -2 and slot 4
        // gives +2.
        int stationBySelect = position - mWheelItemCount;
        if (stationBySelect == 0) {
            return;
        }

        // 计算可选范围
        int lowerBoundStation = mSelectRange[0] != null ? mSelectRange[0] : 0;
        int upperBoundStation
                = (mSelectRange[1] != null && mSelectRange[1] < mItemList.size()) ? mSelectRange[1] : mItemList.size() - 1;

        // Example: position 3.5 and a tap on slot 0 with N=2 gives new index 1; if the range
        // starts at 2 the tap is ignored.
        float selectIndexFloat = mSelectIndexPercent;
        int selectIndex = (int) selectIndexFloat;
        int newSelectIndex = selectIndex + stationBySelect;
        if (newSelectIndex < lowerBoundStation || newSelectIndex > upperBoundStation) {
            return;
        }

        // Animates from the current value by the delta that lands on newIndex + 0.5, the centered
        // state.
        mTouchDetail.setVelocityAnimStartIndexPercent(selectIndexFloat);
        mTouchDetail.setVelocityAnimSubIndexPercent(newSelectIndex + 0.5F - mSelectIndexPercent);
        // A running animation is cancelled first so the new start value and duration take effect
        // from zero progress.
        getScrollAnim().cancel();
        getScrollAnim().setDuration(300);
        getScrollAnim().start();
    }

    /**
     * 点击选中项时启用输入
     */
    protected void onSelectItemClick() {
        // 开启窗口
        setInputViewEnable(true);
    }

    /**
     * Input Key 回车/收起
     */
    protected void onInputKeySearch(CharSequence s) {
        // The input is hidden before the lock check, so cancelSearch closes it without searching.
        setInputViewEnable(false);

        if (mSearchLock) {
            return;
        }

        // 当前选中项已匹配时不处理
        {
            // If the current item already contains the query, nothing moves; an empty query is
            // contained in every string, so empty input keeps the selection.
            PickerItem currentItem = getSelectPickerItem();
            if (currentItem != null && currentItem.getContentText().contains(s)) {
                return;
            }
        }

        // 可选范围
        final int lowerBoundStation = mSelectRange[0] != null ? mSelectRange[0] : 0;
        // Same range rule as in onItemClick; with an empty list the upper bound is -1 and the loop
        // does not run.
        final int upperBoundStation
                = (mSelectRange[1] != null && mSelectRange[1] < mItemList.size()) ? mSelectRange[1] : mItemList.size() - 1;

        // The first item in range whose text contains the query wins, and setSelectIndex jumps
        // there with no animation.
        for (int i = lowerBoundStation; i <= upperBoundStation; i++) {
            PickerItem item = mItemList.get(i);
            if (item.getContentText().contains(s)) {
                getScrollAnim().cancel();
                setSelectIndex(i);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under AT_MOST or UNSPECIFIED the width is eight times the text size; applyDimension with
        // the PX unit returns the value unchanged.
        int resultWidth;
        {
            // width
            int resultWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            int resultWidthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (resultWidthMode == MeasureSpec.AT_MOST || resultWidthMode == MeasureSpec.UNSPECIFIED) {
                resultWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, getItemTextPaint().getTextSize() * 8, Resources.getSystem().getDisplayMetrics());
            } else {
                resultWidth = resultWidthSize;
            }
        }

        int resultHeight;
        {
            // height
            int resultHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            int resultHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Wrap height is line height times slot count times 2.5; for a 50 px line and N=1 that
            // is 50*3*2.5 = 375 px.
            if (resultHeightMode == MeasureSpec.AT_MOST || resultHeightMode == MeasureSpec.UNSPECIFIED) {
                Paint paint = getItemTextPaint();
                float contentHeight = paint.descent() - paint.ascent();
                resultHeight = (int) (contentHeight * (mWheelItemCount * 2 + 1) * 2.5f);
            } else {
                resultHeight = resultHeightSize;
            }
        }
        setMeasuredDimension(resultWidth, resultHeight);

        // The parent measure runs with EXACTLY specs of the final size so the inline EditText is
        // measured against it.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resultHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is masked so pointer index bits do not hide the action type.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Recording whether the animation was running lets a touch that only stops a fling
            // avoid being treated as a tap.
            case MotionEvent.ACTION_DOWN: {
                // 记录手按下时动画执行状态
                mTouchDetail.setAnimRunning(getScrollAnim().isRunning());

                // 记录手按下坐标
                mTouchDetail.setDownY(event.getY());

                // 记录手按下时选择百分比
                mTouchDetail.setSelectPercent(mSelectIndexPercent);

                // 禁止滑动
                mTouchDetail.setMoveEnable(false);

                // 停止滑动
                getScrollAnim().cancel();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 输入状态下不滑动
                if (mInputViewEnable) {
                    break;
                }

                // 没有移动允许时, 移动超过阈值则允许移动
                if (!mTouchDetail.getMoveEnable()) {
                    float moveY = event.getY();
                    float downY = mTouchDetail.getDownY();
                    if (Math.abs(moveY - downY) > mTouchDetail.getDragThreshold()) {
                        mTouchDetail.setMoveEnable(true);
                        mTouchDetail.setDownY(moveY);
                    }
                }

                // 移动允许
                if (mTouchDetail.getMoveEnable()) {
                    // 路径收集
                    mTouchDetail.addVelocityTrackerMovement(event);

                    // 记录手当前坐标
                    mTouchDetail.setMoveYByNow(event.getY());

                    // 使用当前移动的路径计算当前选值
                    setSelectIndexPercent(mTouchDetail.loadMoveSelectPercent());
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                // 基于执行前状态尝试执行事件回调
                boolean inputViewEnable = mInputViewEnable;

                // 获得焦点
                requestFocus();

                // 输入状态下无效果
                if (inputViewEnable) {
                    break;
                }

                // 无移动行为且动画未开启时认作为点击事件
                if (!mTouchDetail.getMoveEnable() && !mTouchDetail.getAnimRunning()) {
                    float y = event.getY();

                    for (int adapterPosition = 0, adapterCount = mItemViewHolderList.size();
                         adapterPosition < adapterCount;
                         adapterPosition++) {
                        ItemViewHolder itemViewHolder = mItemViewHolderList.get(adapterPosition);
                        boolean inBoundBottom = y <= itemViewHolder.getBoundsBottom();
                        boolean inBoundTop = itemViewHolder.getBoundsTop() <= y;
                        if (inBoundTop && inBoundBottom) {
                            if (adapterPosition == mWheelItemCount) {
                                onSelectItemClick();
                            } else {
                                onItemClick(adapterPosition);
                            }
                            break;
                        }
                    }
                } else {
                    // Fling branch: the velocity is read before the tracker is recycled, because
                    // recycling discards the samples.
                    int height = getHeight();

                    // 计算速度
                    // 增加速度提升快速滚动的效果
                    float velocity = mTouchDetail.loadVelocityY();
                    mTouchDetail.recycleVelocityTracker();

                    // 计算惯性滚动的动画时间轴参数
                    float selectIndexFloat = mSelectIndexPercent;
                    // Projected value: current minus velocity/height scaled by 1 + N/2 (integer
                    // shift); e.g. 3.5 - 600/300*1 = 1.5 for N=1.
                    float late = selectIndexFloat - velocity / height * (1F + (mWheelItemCount >> 1));
                    // Snaps the projection to the center of the item it falls in, then stores the
                    // delta from the current value; zero velocity just recenters the current item.
                    float targetVectorFloat = (int) late + (late >= 0 ? 0.5F : -0.5F) - selectIndexFloat;
                    mTouchDetail.setVelocityAnimStartIndexPercent(selectIndexFloat);
                    mTouchDetail.setVelocityAnimSubIndexPercent(targetVectorFloat);

                    // 计算移动时间
                    long duration = (long) Math.pow(Math.abs(velocity), 0.8);
                    final long threshold = 300;
                    if (duration < threshold) {
                        duration = threshold;
                    }

                    // 播放惯性滚动动画
                    getScrollAnim().setDuration(duration);
                    getScrollAnim().start();
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // On cancel the drag is dropped, the value is snapped to the center of the nearest
                // item in truncation, and false is returned.
                mTouchDetail.recycleVelocityTracker();

                // 回正到最近选项的中间
                {
                    float last = mSelectIndexPercent;
                    float position = (int) last + (last >= 0 ? 0.5F : -0.5F);
                    setSelectIndexPercent(position);
                }
                return false;
            }
        }

        // All other handled events are consumed so the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The divider lines follow the top and bottom edges of the middle slot.
        ItemViewHolder selectViewHolder = mItemViewHolderList.get(mWheelItemCount);
        int startX = selectViewHolder.getBoundsLeft();
        int stopX = selectViewHolder.getBoundsRight();
        int topY = selectViewHolder.getBoundsTop();
        int bottomY = selectViewHolder.getBoundsBottom();


        canvas.drawLine(startX, topY, stopX, topY, getItemDividerPaint());
        canvas.drawLine(startX, bottomY, stopX, bottomY, getItemDividerPaint());

        Log.e("///", String.format(
                "SX:%d SY:%d EX:%d EY:%d 粗細:%.1f",
                startX, topY, stopX, topY, getItemDividerPaint().getStrokeWidth()
        ));

        // Items are drawn only while the input is hidden, since the EditText then shows the value
        // over the middle area.
        if (!mInputViewEnable) {
            int count = mItemList.size();
            if (count == 0) {
                return;
            }
            // 计算可见范围内需要绘制的选项索引(受列表大小与选择范围限制)
            int centerIndex = (int) mSelectIndexPercent;

            // Visible list indexes are the center plus or minus N, clipped to the list size and to
            // the select range.
            int startIndex = centerIndex - mWheelItemCount;
            int endIndex = centerIndex + mWheelItemCount;

            if (startIndex < 0) {
                startIndex = 0;
            }
            if (mSelectRange[0] != null && mSelectRange[0] > startIndex) {
                startIndex = mSelectRange[0];
            }
            if (endIndex >= count) {
                endIndex = count - 1;
            }
            if (mSelectRange[1] != null && endIndex > mSelectRange[1]) {
                endIndex = mSelectRange[1];
            }
            // offset maps a list index to a slot: slot = index - offset; e.g. N=1, center 0 gives
            // offset -1, so items 0 and 1 go to slots 1 and 2 and slot 0 stays empty.
            int offset = centerIndex - mWheelItemCount;
            endIndex -= offset;
            for (int i = startIndex - offset; i <= endIndex; i++) {
                PickerItem item = mItemList.get(i + offset);
                ItemViewHolder viewHolder = mItemViewHolderList.get(i);
                viewHolder.draw(canvas, item);
            }
        }

    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    public void setOnSelectItemChangeListener(HBGOnOptionListener<Object> listener) {
        mOnSelectItemChangeListener = listener;
    }

    /**
     * Null-aware equality used to compare range bounds, where two nulls count as equal.
     */
    private boolean equalsObject(@Nullable Object a, @Nullable Object b) {
        if (a == null && b == null) {
            return true;
        } else if (a != null && b != null) {
            return a.equals(b);
        } else {
            return false;
        }
    }

    /**
     * Wraps one list entry with its converted text and lazily measured text size, cached until the
     * text or paint changes.
     */
    private class PickerItem {

        /**
         * 内容 && 呈现文本
         */
        private final Object mContent;
        private String mContentText;

        /**
         * 内容文本的尺寸信息
         */
        private Integer mContentTextWidth;
        private Integer mContentTextHeight;

        public PickerItem(Object content) {
            mContent = content;
            // Converted once with the converter current at construction; setItemTextConverter
            // redoes this for existing items.
            mContentText = mItemTextConverter.convert(content);
        }

        public Object getContent() {
            return mContent;
        }

        public String getContentText() {
            // A null result from the converter is stored as empty text so contains() and
            // measureText() still work.
            if (mContentText == null) {
                mContentText = "";
            }
            return mContentText;
        }

        public int getContentTextWidth() {
            if (mContentTextWidth == null) {
                Paint paint = getItemTextPaint();
                float rawTextWidth = paint.measureText(getContentText());
                // Measured width rounded to the nearest pixel and cached.
                mContentTextWidth = (int) (rawTextWidth + 0.5F);
            }
            return mContentTextWidth;
        }

        public int getContentTextHeight() {
            if (mContentTextHeight == null) {
                Paint paint = getItemTextPaint();
                // Height is minus ascent minus descent from the current paint; draw() adds half of
                // it to the slot top to place the baseline.
                mContentTextHeight = (int) (-paint.ascent() - paint.descent());
            }
            return mContentTextHeight;
        }

        /**
         * 重置文本的尺寸
         */
        public void resetContentTextSize() {
            // Clears both cached sizes so they are measured again from the paint on the next draw.
            mContentTextWidth = null;
            mContentTextHeight = null;
        }

        public void updateContentText(@NonNull HBGConvertImpl<Object, String> convertImpl) {
            // Only the width cache is cleared, because the height depends on the paint alone and
            // not on the text.
            mContentTextWidth = null;
            mContentText = convertImpl.convert(getContent());
        }

    }

    // <editor-fold desc="输入窗口">
    private class InputView extends LinearLayout {

        private AppCompatEditText mTextView;

        /**
         * A full-width row centered vertically in the picker, holding one EditText styled like the
         * item text.
         */
        public InputView(Context context) {
            super(context);

            setOrientation(HORIZONTAL);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(getTextView());

            // Run after addView, because updateUiView reads mTextView, which getTextView has just
            // created.
            updateUiView();
        }

        @NonNull
        protected AppCompatEditText getTextView() {
            // Built once; releasing the back key before the IME handles it fires the search
            // action, so dismissing the keyboard also commits the text.
            if (mTextView == null) {
                mTextView = new AppCompatEditText(getContext()) {
                    @Override
                    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                        int action = event.getAction();
                        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
                            mTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        }
                        return super.onKeyPreIme(keyCode, event);
                    }
                };

                mTextView.setFocusable(true);
                mTextView.setFocusableInTouchMode(true);
                mTextView.setClickable(true);
                // Uses the picker's input type, already stripped of the multi-line flag.
                mTextView.setInputType(mInputType);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                mTextView.setBackground(null);
                mTextView.setPadding(0, 0, 0, 0);
                mTextView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 0));

                // The search action moves focus to the picker; the resulting focus loss on the
                // EditText runs onInputKeySearch, and returning true consumes the action.
                mTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // 读取输入
                            getText();

                            // 选值器获得焦点
                            HBGPickerSelector.this.requestFocus();

                            // onFocusChange()响应操作
                            return true;
                        }
                        return false;
                    }
                });

                // Every exit path (IME search, back key, tap on the picker, cancelSearch) ends
                // here, since each one removes focus from the EditText.
                mTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // 丢失焦点时
                        if (!hasFocus) {
                            CharSequence text = getText();
                            onInputKeySearch(text);
                        }
                    }
                });

            }
            return mTextView;
        }

        public CharSequence getText() {
            return getTextView().getText();
        }

        public void setText(CharSequence text) {
            getTextView().setText(text);
        }

        public void updateUiView() {
            Paint itemTextPaint = getItemTextPaint();
            // Font size and color follow the item paint, with alpha forced opaque because draw()
            // leaves a faded alpha on that shared paint.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextPaint.getTextSize());

            int color = itemTextPaint.getColor();
            color = color | 0XFF000000; // 确保透明通道有效
            mTextView.setTextColor(color);
        }

        public void updateKeyboardVisibility(boolean visible) {
            // Focus is requested before showing the keyboard so the keyboard attaches to this
            // EditText.
            if (visible) {
                mTextView.requestFocus();
                HBGKeyboardUtils.showSoftKeyboard(mTextView);
            } else {
                HBGKeyboardUtils.hideSoftKeyboard(mTextView);
                mTextView.clearFocus();
            }
        }

        public void selectAllText() {
            // Selecting everything lets the first keystroke replace the prefilled item text.
            getTextView().selectAll();
        }

    }
    // </editor-fold>

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only InputView children are accepted; any other child, including children inflated from
        // XML, is dropped without error.
        if (!(child instanceof InputView)) {
            return;
        }
        super.addView(child, index, params);
    }

    //---------------- public api ----------------

    /**
     * 取消搜索
     */
    public void cancelSearch() {
        // The lock covers only the hide call, so the focus-loss search triggered inside it returns
        // early.
        mSearchLock = true;
        setInputViewEnable(false);
        mSearchLock = false;
    }

    /**
     * 执行搜索
     */
    public void goSearch() {
        // 当输入有效时, 回调一次
        if (mInputViewEnable) {
            onInputKeySearch(getInputView().getText());
        }

        // 主动获取焦点并隐藏键盘
        requestFocus();
        HBGKeyboardUtils.hideSoftKeyboard(this);
    }

    /**
     * One fixed slot of the wheel: bounds stacked top to bottom, a vertical text shift from the
     * fractional position, and its slot index, which sets its fade.
     */
    private class ItemViewHolder {

        private Rect mBounds = new Rect();
        private Point mMovePoint = new Point();
        private int mAdapterPosition;

        public ItemViewHolder(int adapterPosition) {
            setAdapterPosition(adapterPosition);
        }

        public void setBounds(int left, int top, int right, int bottom) {
            mBounds.set(left, top, right, bottom);
        }

        public int getBoundsLeft() {
            return mBounds.left;
        }

        public int getBoundsTop() {
            return mBounds.top;
        }

        public int getBoundsRight() {
            return mBounds.right;
        }

        public int getBoundsBottom() {
            return mBounds.bottom;
        }

        public int getBoundsWidth() {
            return mBounds.width();
        }

        public int getBoundsHeight() {
            return mBounds.height();
        }

        public void setMovePoint(int x, int y) {
            mMovePoint.set(x, y);
        }

        public int getMovePointX() {
            return mMovePoint.x;
        }

        public int getMovePointY() {
            return mMovePoint.y;
        }

        public void setAdapterPosition(int adapterPosition) {
            mAdapterPosition = adapterPosition;
        }

        /**
         * Draws the item text centered horizontally, shifted down by the move offset, with an
         * alpha that fades toward the outer slots.
         */
        public void draw(@NonNull Canvas canvas, @NonNull PickerItem item) {
            int width = getBoundsWidth();

            Paint paint = getItemTextPaint();

            // Alpha step per slot; outer slots also fade in or out as the fraction moves.
            float itemAlphaBase = 0.95F / mWheelItemCount;
            float itemAlpha;
            float offsetSelect = mSelectIndexPercent - (int) mSelectIndexPercent;
            if (mAdapterPosition < mWheelItemCount) {
                // 上侧框
                itemAlpha = 0.95F * (1F * mAdapterPosition / mWheelItemCount) + 0.05F + (1F - offsetSelect) * itemAlphaBase;
                itemAlpha = HBGValueParseUtils.getValueInRange(0.05F, itemAlpha, 1F);
            } else {
                // 下侧框
                if (mAdapterPosition > mWheelItemCount) {
                    // Lower slots mirror the upper ones around slot N; slot 2 at fraction 0.5 with
                    // N=1 also gives 0.525.
                    itemAlpha = 0.95F * (1F * ((mWheelItemCount << 1) - mAdapterPosition) / mWheelItemCount) + 0.05F + offsetSelect * itemAlphaBase;
                    itemAlpha = HBGValueParseUtils.getValueInRange(0.05F, itemAlpha, 1F);
                } else {
                    // 中心
                    itemAlpha = 1F;
                }
            }

            // Replaces only the alpha byte of the shared paint color; the next slot's call sets it
            // again, and the middle slot restores full alpha.
            paint.setColor((paint.getColor() & 0X00FFFFFF) | ((int) (itemAlpha * 0XFF) << 24));

            String text = item.getContentText();
            int textWidth = item.getContentTextWidth();
            int textHeight = item.getContentTextHeight();

            // 纵向偏移已包含在 movePoint 中
            float x = getBoundsLeft() + ((width - textWidth) >> 1) + getMovePointX();
            float y = getBoundsTop() + (textHeight >> 1) + getMovePointY();
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Holds one gesture's state between onTouchEvent calls and turns drag distance and tracker
     * samples into selection values.
     */
    private class TouchDetail {
        // <editor-fold desc="手指响应">

        /**
         * 移动距离换算为选择百分比的权值
         */
        private float mMoveVectorWeight = 0.002F;
        /**
         * Wall-clock time of the last tracked move, used by loadVelocityY to ignore stale motion.
         */
        private long mLastAddMoveVectorTime;
        private boolean mAnimRunning;
        private float mSelectPercent;
        private float mVelocityAnimStartIndexPercent;
        private VelocityTracker mVelocityTracker;
        private PointF mDownPoint = new PointF();
        /**
         * A 10 dp drag threshold converted to pixels with the system display metrics.
         */
        private float mDragThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, Resources.getSystem().getDisplayMetrics());
        private boolean mMoveEnable = false;
        private PointF mMoveVector = new PointF();
        private float mVelocityAnimSubIndexPercent = 0F;

        public boolean getAnimRunning() {
            return mAnimRunning;
        }

        public void setAnimRunning(boolean animRunning) {
            this.mAnimRunning = animRunning;
        }

        public void setMoveVectorWeight(float moveVectorWeight) {
            // Floor of 0.0005 so drag distance always moves the selection at least a little.
            if (moveVectorWeight < 0.0005F) {
                moveVectorWeight = 0.0005F;
            }
            mMoveVectorWeight = moveVectorWeight;
        }

        public void setSelectPercent(float selectPercent) {
            this.mSelectPercent = selectPercent;
        }

        public float getDownY() {
            return mDownPoint.y;
        }

        public void setDownY(float downY) {
            mDownPoint.y = downY;
        }

        public float getDragThreshold() {
            return mDragThreshold;
        }

        public boolean getMoveEnable() {
            return mMoveEnable;
        }

        public void setMoveEnable(boolean moveEnable) {
            this.mMoveEnable = moveEnable;
        }

        public void setMoveYByNow(float y) {
            // Distance from the down point, which was reset when the drag threshold was crossed.
            mMoveVector.y = (y - mDownPoint.y);
        }

        public float getVelocityAnimStartIndexPercent() {
            return mVelocityAnimStartIndexPercent;
        }

        public void setVelocityAnimStartIndexPercent(float velocityAnimStartIndexPercent) {
            mVelocityAnimStartIndexPercent = velocityAnimStartIndexPercent;
        }

        public float getVelocityAnimSubIndexPercent() {
            return mVelocityAnimSubIndexPercent;
        }

        public void setVelocityAnimSubIndexPercent(float velocityAnimSubIndexPercent) {
            mVelocityAnimSubIndexPercent = velocityAnimSubIndexPercent;
        }

        public float loadMoveSelectPercent() {
            // Example: start 2.5, 100 px down and weight 0.011 give 2.5 - 1.1 = 1.4.
            return mSelectPercent - mMoveVector.y * mMoveVectorWeight;
        }

        public float loadVelocityY() {
            // Velocity is in pixels per 100 ms; if no move was tracked within the last 100 ms it
            // returns 0, so pausing before lifting gives no fling, otherwise the value is
            // multiplied by five.
            final int time = 100;
            if (mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(time);
                long now = System.currentTimeMillis();
                if (Math.abs(now - mLastAddMoveVectorTime) >= time) {
                    return 0;
                } else {
                    return mVelocityTracker.getYVelocity() * 5;
                }
            } else {
                return 0F;
            }
        }

        public void addVelocityTrackerMovement(@NonNull MotionEvent motionEvent) {
            // The tracker is obtained on the first move after the threshold, so a plain tap never
            // creates one.
            mLastAddMoveVectorTime = System.currentTimeMillis();
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }

            mVelocityTracker.addMovement(motionEvent);
        }

        public void recycleVelocityTracker() {
            // 结束速度检测
            if (mVelocityTracker != null) {
                // Cleared, recycled and nulled so the next gesture obtains a fresh tracker.
                mVelocityTracker.clear();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
        // </editor-fold>

    }

    // <editor-fold desc="绘制功能优化">

    // <editor-fold desc="View 属性设置 && 尺寸计算">

    /**
     * 获取画笔对象
     */
    protected Paint getItemTextPaint() {
        return mItemTextPaint;
    }

    public float getItemTextSize() {
        return mItemTextPaint.getTextSize();
    }

    protected Paint getItemDividerPaint() {
        return mItemDividerPaint;
    }

    public float getItemDividerWidth() {
        return mItemDividerPaint.getStrokeWidth();
    }

    /**
     * 设置选择项可滑动的选项个数 * 2 + 1(选中) = 总元素
     */
    protected void setWheelItemCount(int wheelItemCount) {
        // Values below 1 become 1; an unchanged count returns early, which keeps the initial three
        // holders when the default of 1 is passed.
        if (wheelItemCount < 1) {
            wheelItemCount = 1;
        }
        if (mWheelItemCount == wheelItemCount) {
            return;
        }

        // 设置选项个数
        mWheelItemCount = wheelItemCount;

        // 重新生成新的选项列表
        mItemViewHolderList.clear();
        // Slot count is 2N+1, and the middle slot index N is the selected slot.
        int count = 1 + (mWheelItemCount << 1);
        for (int i = 0; i < count; i++) {
            ItemViewHolder itemViewHolder = new ItemViewHolder(i);
            mItemViewHolderList.add(itemViewHolder);
        }

        // 计算item高度比例
        mOtherItemHeightPercent = 1F / count;
        // The middle slot takes whatever remains of the height, so the shares always add up to 1;
        // for N=2 each slot gets 0.2.
        mSelectItemHeightPercent = 1F - mOtherItemHeightPercent * (count - 1);

        // 更新维度信息接口
        updateItemViewHolderSize(getWidth(), getHeight());
        updateItemViewHolderPosition(mSelectIndexPercent);

        // Slots are rebuilt with the current size and offsets, then redrawn.
        invalidate();
    }

    protected void updateItemViewHolderSize(int w, int h) {
        // Negative sizes are clamped to zero.
        if (w < 0) {
            w = 0;
        }
        if (h < 0) {
            h = 0;
        }

        int adapterPositionSelect = mWheelItemCount;
        // Heights are truncated to ints, so the stacked slots can end a few pixels short of h.
        int selectHeight = (int) (h * mSelectItemHeightPercent); // 计算当前选择的item高度(底部)
        int otherHeight = (int) (h * mOtherItemHeightPercent); // 计算其他的item高度(底部)

        // 更新ItemViewHolder的信息
        List<ItemViewHolder> viewList = mItemViewHolderList;
        int adapterCount = viewList.size();
        int boundsTop = 0;
        // Each slot starts at the previous slot's bottom, giving contiguous bands from the top.
        for (int adapterPosition = 0; adapterPosition < adapterCount; adapterPosition++) {
            ItemViewHolder viewHolder = viewList.get(adapterPosition);
            if (adapterPosition == adapterPositionSelect) {
                viewHolder.setBounds(0, boundsTop, w, boundsTop + selectHeight);
            } else {
                viewHolder.setBounds(0, boundsTop, w, boundsTop + otherHeight);
            }
            boundsTop = viewHolder.getBoundsBottom();
        }

        // 计算向量偏移权值
        {
            // Weight is 1.1 divided by the slot height in integer division; with h=300 and N=1
            // that is 1.1/100 = 0.011, so a drag of one slot height moves 1.1 items.
            float secondScreenHeight = 1.1F;
            mTouchDetail.setMoveVectorWeight(secondScreenHeight
                    / (h / (1 + (mWheelItemCount << 1))));
        }
    }

    /**
     * Every slot shifts down by its height times (1 - fraction); at x.5 that is half a slot, and
     * at x.0 a full slot.
     */
    protected void updateItemViewHolderPosition(float selectIndexPercent) {

        // 假如原始值为: 5.44
        // 那么小数位为: 0.44
        // 偏移百分比应: 1 - 0.44 = 0.56
        // 每个view在纵向偏移 自身高度 * 0.56 的距离
        float selectIndexMove = 1F - (selectIndexPercent - (int) selectIndexPercent);
        List<ItemViewHolder> viewList = mItemViewHolderList;
        int adapterCount = viewList.size();

        for (int adapterPosition = 0; adapterPosition < adapterCount; adapterPosition++) {
            ItemViewHolder viewHolder = viewList.get(adapterPosition);
            // The shift is rounded to the nearest pixel.
            int yMove = (int) (viewHolder.getBoundsHeight() * selectIndexMove + 0.5F);
            viewHolder.setMovePoint(0, yMove);
        }
    }
    // </editor-fold>

    protected InputView getInputView() {
        // Lazy creation; addView accepts it because it is an InputView.
        if (mInputView == null) {
            mInputView = new InputView(getContext());
            addView(mInputView);
        }
        return mInputView;
    }

    //---------------- api ----------------

    public void setItemTextConverter(@Nullable HBGConvertImpl<Object, String> convert) {
        // A null converter is ignored; otherwise existing items are converted again and redrawn.
        if (convert == null) {
            return;
        }
        mItemTextConverter = convert;
        for (PickerItem pickerItem : mItemList) {
            pickerItem.updateContentText(convert);
        }
        invalidate();
    }

    public void setItemList(@Nullable Object... itemArray) {
        // Stops any scroll in progress, rebuilds items from the varargs, and selects index 0;
        // setSelectIndex returns early when the index is already 0, so no change callback fires
        // then.
        getScrollAnim().cancel();
        mItemList.clear();
        // 构建新的元素
        if (itemArray != null) {
            for (Object itemContent : itemArray) {
                PickerItem item = new PickerItem(itemContent);
                mItemList.add(item);
            }
        }
        // 设置默认选择项
        setSelectIndex(0);
        invalidate();
    }

    public void setItemList(@Nullable List<?> itemList) {
        // Same as the varargs version; null list elements become items whose text comes from the
        // converter.
        getScrollAnim().cancel();
        mItemList.clear();
        // 构建新的元素
        if (itemList != null) {
            for (Object itemContent : itemList) {
                PickerItem item = new PickerItem(itemContent);
                mItemList.add(item);
            }
        }
        // 设置默认选择项
        setSelectIndex(0);
        invalidate();
    }

    // </editor-fold>

    /**
     * @param selectIndexPercent 选择项以浮点的形式呈现, 整数部分为选择项, 浮点部分为是否在两个选项之间
     * */
    protected void setSelectIndexPercent(float selectIndexPercent) {
        // With no items the value is left as is and nothing is drawn or reported.
        int count = mItemList.size();
        if (count <= 0) {
            return;
        }
        // Bounds are item centers: with 10 items and no range the value stays in [0.5, 9.5].
        float lowerBound = mSelectRange[0] != null ? mSelectRange[0] + 0.5F : 0.5F;
        float upperBound = (mSelectRange[1] != null && mSelectRange[1] < count) ? mSelectRange[1] + 0.5F : count - 0.5F;

        if (selectIndexPercent < lowerBound) {
            // Clamping cancels the animation so a fling stops at the edge instead of pushing
            // against it each frame.
            getScrollAnim().cancel();
            selectIndexPercent = lowerBound;
        } else {
            if (selectIndexPercent > upperBound) {
                getScrollAnim().cancel();
                selectIndexPercent = upperBound;
            }
        }

        // An unchanged value skips the redraw and the callback.
        if (mSelectIndexPercent == selectIndexPercent) {
            return;
        }

        // Items are compared by identity before and after; the listener fires only when the
        // integer part lands on a different item, e.g. from 2.9 to 3.1.
        int beforeIndex = (int) (mSelectIndexPercent);
        PickerItem beforeItem = (beforeIndex >= 0 && beforeIndex < count) ? mItemList.get(beforeIndex) : null;

        int currentIndex = (int) (selectIndexPercent);
        PickerItem currentItem = (currentIndex >= 0 && currentIndex < count) ? mItemList.get(currentIndex) : null;

        mSelectIndexPercent = selectIndexPercent;
        updateItemViewHolderPosition(selectIndexPercent);
        invalidate();

        if (beforeItem != currentItem) {
            if (mOnSelectItemChangeListener != null) {
                mOnSelectItemChangeListener.onExecute(currentItem != null ? currentItem.getContent() : null);
            }
        }
    }

    protected String getSelectItemText() {
        PickerItem selectItem = getSelectPickerItem();
        // Empty text when no item is selected.
        return selectItem != null ? selectItem.getContentText() : "";
    }

    @Nullable
    protected PickerItem getSelectPickerItem() {
        // The selected index is the integer part of the position; null when it is outside the
        // list.
        int index = (int) (mSelectIndexPercent);
        if (index < 0 || index >= mItemList.size()) {
            return null;
        }
        return mItemList.get(index);
    }

    @Nullable
    public Object getSelectItem() {
        // Returns the raw object as passed to setItemList, not its converted text.
        PickerItem item = getSelectPickerItem();
        return item != null ? item.getContent() : null;
    }

    /**
     * 设置选中项
     */
    public void setSelectIndex(int selectIndex) {
        // Same index returns early, so a value off center within that item is not recentered here.
        if (selectIndex == (int) (mSelectIndexPercent)) {
            return;
        }
        // The item's center, e.g. index 3 becomes 3.5.
        setSelectIndexPercent(1F * selectIndex + 0.5F);
    }

    public void setSelectRange(Integer lowerBoundStation, Integer upperBoundStation) {
        // Negative bounds mean unbounded; a lower bound above the upper one raises the upper to
        // it, e.g. (5, 2) becomes (5, 5).
        if (lowerBoundStation != null && lowerBoundStation < 0) {
            lowerBoundStation = null;
        }
        if (upperBoundStation != null && upperBoundStation < 0) {
            upperBoundStation = null;
        }
        if (lowerBoundStation != null
                && upperBoundStation != null
                && lowerBoundStation > upperBoundStation) {
            upperBoundStation = lowerBoundStation;
        }
        // Unchanged bounds return early.
        if (equalsObject(mSelectRange[0], lowerBoundStation) && equalsObject(mSelectRange[1], upperBoundStation)) {
            return;
        }
        mSelectRange[0] = lowerBoundStation;
        mSelectRange[1] = upperBoundStation;

        // 按新范围校正选中位置
        setSelectIndexPercent(mSelectIndexPercent);
        invalidate();
    }

    protected HBGProgressAnimator getScrollAnim() {
        // Created once with a progress listener and a decelerate interpolator of factor 1.5.
        if (mScrollAnim == null) {

            // 配置动画
            mScrollAnim = new HBGProgressAnimator();
            mScrollAnim.setOnProgressListener(new HBGOnOptionListener<Float>() {
                @Override
                public void onExecute(Float progress) {
                    setScrollAnimProgress(progress);
                }
            });

            // 配置插值器
            mScrollAnim.setInterpolator(new DecelerateInterpolator(1.5F));

        }
        return mScrollAnim;
    }

    protected void setInputViewEnable(boolean inputViewEnable) {
        // Repeated calls with the same state do nothing, which ends the nested call coming from
        // the EditText's focus loss.
        if (mInputViewEnable == inputViewEnable) {
            return;
        }
        mInputViewEnable = inputViewEnable;

        InputView inputView = getInputView();
        // Opening shows the row, focuses it with the keyboard, fills it with the selected item's
        // text and selects it all; closing hides it and clears its focus.
        if (mInputViewEnable) {
            inputView.setVisibility(View.VISIBLE);
            inputView.updateKeyboardVisibility(true);
            inputView.setText(getSelectItemText());
            inputView.selectAllText();

        } else {
            inputView.setVisibility(View.GONE);
            inputView.updateKeyboardVisibility(false);
        }

        invalidate();
    }

    protected void setScrollAnimProgress(float progressFloat) {
        mScrollAnimProgress = progressFloat;
        // Position is start + delta * progress; e.g. start 3.5, delta -2 and progress 0.5 give
        // 2.5.
        setSelectIndexPercent(mTouchDetail.getVelocityAnimStartIndexPercent() + mTouchDetail.getVelocityAnimSubIndexPercent() * mScrollAnimProgress);
    }

}
