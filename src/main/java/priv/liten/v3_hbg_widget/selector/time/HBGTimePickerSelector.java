/*
 * Shows a time as scrolling picker columns: an AM/PM column shown only in 12-hour mode, an hour
 * column and a minute column, with a colon drawn between hour and minute. Column selections go
 * through onHourModeChange, onHourChange and onMinuteChange, which build a full time and hand it
 * to setTime. setTime normalizes the time, stores it in mTime, moves every column to match and
 * notifies the listener. mTimeSetLock guards this loop: while it is set, column callbacks are
 * ignored and setTime only records the value, so the selections setTime makes itself do not feed
 * back in.
 */
package priv.liten.v3_hbg_widget.selector.time;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import priv.liten.v3_hbg_config.data.HBGTime;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.layout.HBGGridLayout;
import priv.liten.v3_hbg_widget.selector.picker.HBGPickerSelector;

class HBGTimePickerSelector extends HBGGridLayout implements HBGTimeSelectorImpl {

    private HBGPickerSelector mHourModePickerView; // Enabled in 12 hour format
    private HBGPickerSelector mHourPickerView;
    private HBGPickerSelector mMinutePickerView;

    private Paint mColonPaint = new Paint();
    private int[] mColonSize = new int[]{0, 0}; // [0]:colon width; [1]:colon height;

    private boolean mIs24Hour = true;
    private boolean mTimeSetLock = false;

    /**
     * Offset added to the hour column's value: 0 for AM and 12 for PM. setTime keeps it at 0 in
     * 24-hour mode.
     */
    private int mHourMode = 0;
    /**
     * Index selected in the hour column. In 12-hour mode index i shows hour i + 1, so index 11 is
     * the "12" item.
     */
    private int mHourSelect = 0;

    private HBGOnOptionListener<HBGTime> mOnTimeChangeListener;

    /**
     * Last time set, normalized by setTime unless the lock was held. getTime hands out a new
     * HBGTime built from it.
     */
    private HBGTime mTime = new HBGTime();

    /**
     * Step between minute items, where minute item i stands for i * mMinuteInterval minutes.
     */
    private int mMinuteInterval = 1;

    public HBGTimePickerSelector(@NonNull Context context) {
        this(context, null);
    }

    public HBGTimePickerSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_datePickerSelectorStyle);
    }

    public HBGTimePickerSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must supply the three picker views looked up below by id.
        inflate(context, R.layout.v3_hbg_widget_picker_time, this);

        mHourModePickerView = findViewById(R.id.picker_hour_12);
        mHourPickerView = findViewById(R.id.picker_hour);
        mMinutePickerView = findViewById(R.id.picker_minute);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HBGTimePickerSelector,
                defStyleAttr,
                0);
        // Allow colon to be drawn
        setWillNotDraw(false);
        // If the attribute turns 24-hour mode off, this already hides the AM/PM column and loads
        // the hour list; the item lists below are then set again for either mode.
        setIs24Hour(typedArray.getBoolean(R.styleable.HBGTimePickerSelector_v3_hbg_is24Hour, mIs24Hour));
        mMinuteInterval = typedArray.getInteger(R.styleable.HBGTimePickerSelector_v3_hbg_minuteInterval, mMinuteInterval);
        mHourModePickerView.setItemList(createHourModeItemList());
        mHourPickerView.setItemList(createHourItemList(mIs24Hour));
        mMinutePickerView.setItemList(createMinuteItemList(mMinuteInterval));
        // Only the default color of the state list is used for the colon, and it is gray when the
        // attribute is absent.
        ColorStateList colonTextColor = typedArray.getColorStateList(R.styleable.HBGTimePickerSelector_android_textColor);
        if (colonTextColor == null) {
            colonTextColor = ColorStateList.valueOf(Color.GRAY);
        }
        mColonPaint.setAntiAlias(true);
        mColonPaint.setColor(colonTextColor.getDefaultColor());
        mColonPaint.setFakeBoldText(true);
        // The fallback of 24 is in pixels, since getDimensionPixelSize returns pixels.
        mColonPaint.setTextSize(typedArray.getDimensionPixelSize(R.styleable.HBGTimePickerSelector_android_textSize,
                24));
        // Width of the colon glyph, rounded to the nearest pixel by adding .5 before truncating.
        mColonSize[0] = (int) (mColonPaint.measureText(":") + .5F);
        // Approximate glyph height above the baseline: ascent is negative, so -ascent is its size,
        // reduced by 1.2 times the descent. onDrawForeground uses it to center the colon
        // vertically.
        mColonSize[1] = (int) (-mColonPaint.ascent() - mColonPaint.descent() * 1.2F);
        typedArray.recycle();
        mHourModePickerView.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(@Nullable Object data) {
                // Only Option items are handled. The item's numeric value, not its index, is
                // passed on.
                if (data instanceof Option) {
                    HBGTimePickerSelector.this.onHourModeChange(((Option) data).getValue());
                }
            }
        });
        mHourPickerView.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(@Nullable Object data) {
                if (data instanceof Option) {
                    HBGTimePickerSelector.this.onHourChange(((Option) data).getValue());
                }
            }
        });
        mMinutePickerView.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(@Nullable Object data) {
                if (data instanceof Option) {
                    HBGTimePickerSelector.this.onMinuteChange(((Option) data).getValue());
                }
            }
        });
    }

    @Override
    public void setIs24Hour(boolean is24Hour) {
        // Nothing happens when the mode is unchanged, so the hour list is rebuilt only on a real
        // switch.
        if (mIs24Hour != is24Hour) {
            // The lock is held while the hour list is swapped, so selection callbacks from the
            // pickers are dropped. setTime(mTime) then maps the kept time onto the new list, e.g.
            // 15:00 becomes PM with the "3" item.
            mTimeSetLock = true;

            mIs24Hour = is24Hour;
            mHourModePickerView.setVisibility(mIs24Hour ? View.GONE : View.VISIBLE);
            mHourPickerView.setItemList(createHourItemList(mIs24Hour));

            mTimeSetLock = false;
            this.setTime(mTime);
        }
    }

    @Override
    public boolean is24Hour() {
        return mIs24Hour;
    }

    @NonNull
    @Override
    public HBGTime getTime() {
        return new HBGTime(mTime);
    }

    @Override
    public void setTime(@Nullable HBGTime time) {
        if (time == null) {
            return;
        }
        // Old values are read before mTime is overwritten, so the listener can be skipped when
        // nothing changed.
        int oldHour = mTime.getHour(), oldMinute = mTime.getMinute();
        mTime.set(time);
        // This path is taken on re-entry from a column callback or during a list swap: the time is
        // recorded without touching the columns or the listener.
        if (mTimeSetLock) {
            return;
        }
        mTimeSetLock = true;
        // Negative hours become 0 and larger hours wrap, e.g. 25 becomes 1. Minutes are clamped to
        // 0..59 instead of wrapping.
        int inputHour = time.getHour() >= 0 ? time.getHour() % 24 : 0;
        int inputMinute = time.getMinute();
        if (inputMinute < 0) {
            inputMinute = 0;
        } else if (inputMinute > 59) {
            inputMinute = 59;
        }
        if (!mIs24Hour) {
            // Hour 15 gives PM (index 1, offset 12) and hour index (15 - 1) % 12 = 2, the "3"
            // item. Hours 0 and 12 both select index 11, the "12" item, with AM and PM
            // respectively.
            if (inputHour >= 12) {
                mHourMode = 12;
                mHourModePickerView.setSelectIndex(1);
            } else {
                mHourMode = 0;
                mHourModePickerView.setSelectIndex(0);
            }
            if (inputHour == 0 || inputHour == 12) {
                mHourSelect = 11;
            } else {
                mHourSelect = (inputHour - 1) % 12;
            }
        } else {
            mHourMode = 0;
            // In 24-hour mode the hour list index equals the hour.
            mHourSelect = inputHour;
        }
        mHourPickerView.setSelectIndex(mHourSelect);
        // Round the minute to the nearest selectable interval step
        int minuteIndex = inputMinute / mMinuteInterval;
        int minuteIndexNext = minuteIndex + 1;
        // Rounding compares against one minute before the next step. For interval 5 and minute 13:
        // index 2 (10), bound 14, |13-10| = 3 > |13-14| = 1, so index 3 gives 15. Minute 12 ties
        // at 2 and stays at 10.
        int minuteVorInterval = mMinuteInterval * minuteIndexNext - 1;
        // When the next step would reach 60 there is no rounding up, so minute 58 with interval 5
        // stays at 55 rather than moving into the next hour.
        if (mMinuteInterval * minuteIndexNext < 60) {
            boolean isMinuteIndexNext = Math.abs(inputMinute - mMinuteInterval * minuteIndex) > Math.abs(inputMinute - minuteVorInterval);
            if (isMinuteIndexNext) {
                minuteIndex = minuteIndexNext;
            }
        }
        mTime.setHour(inputHour);
        mTime.setMinute(mMinuteInterval * minuteIndex);
        mMinutePickerView.setSelectIndex(minuteIndex);
        // The listener fires only if the normalized hour or minute differs from the previous one,
        // and it receives a new HBGTime from getTime.
        if (mOnTimeChangeListener != null) {
            if (oldHour != inputHour || oldMinute != mTime.getMinute()) {
                mOnTimeChangeListener.onExecute(this.getTime());
            }
        }
        // The lock is released only here, after every picker selection above is done.
        mTimeSetLock = false;
    }

    @Override
    public int getMinuteInterval() {
        return mMinuteInterval;
    }

    @Override
    public void setMinuteInterval(int minuteInterval) {
        // The lock is held while the minute list is replaced, then setTime(mTime) rounds the
        // stored minute onto the new steps.
        mTimeSetLock = true;
        mMinuteInterval = HBGValueParseUtils.getValueInRange(1, minuteInterval, 60);
        mMinutePickerView.setItemList(createMinuteItemList(minuteInterval));
        mTimeSetLock = false;
        this.setTime(mTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        // This applies only when the parent does not fix the width. The width becomes four text
        // sizes per column (two columns in 24-hour mode, three in 12-hour) plus two divider widths
        // and padding, e.g. 20 px text in 24-hour mode with no dividers gives 160 px plus padding.
        if (wMode == MeasureSpec.AT_MOST || wMode == MeasureSpec.UNSPECIFIED) {
            float pTextSize = mHourModePickerView.getItemTextSize();
            float pDividerWidth = mHourModePickerView.getItemDividerWidth();
            int w = (int) (pTextSize * 4F * (mIs24Hour ? 2 : 3) + (pDividerWidth * 2)) + this.getPaddingLeft() + this.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // The colon is drawn after the children, centered horizontally in the gap between the hour
        // and minute columns and vertically on the hour column; >> 1 halves each sum.
        super.onDrawForeground(canvas);
        int left = mHourPickerView.getRight();
        int right = mMinutePickerView.getLeft();
        int top = mHourPickerView.getTop();
        int bottom = mHourPickerView.getBottom();
        canvas.drawText(":", (left + right - mColonSize[0]) >> 1, (top + bottom + mColonSize[1]) >> 1, mColonPaint);
    }

    /**
     * The value is 0 (AM) or 12 (PM). With the "3" item (index 2) and PM, 12 + 2 + 1 = 15. With
     * the "12" item (index 11) the hour is the offset itself: 0 for AM, 12 for PM.
     */
    protected void onHourModeChange(int newHourMode) {
        if (mTimeSetLock) {
            return;
        }
        int inputHour;
        if (!mIs24Hour) {
            if (mHourSelect != 11) {
                inputHour = newHourMode + mHourSelect + 1;
            } else {
                inputHour = newHourMode;
            }
            this.setTime(new HBGTime(inputHour, mTime.getMinute(), 0));
        } else {
            inputHour = newHourMode + mHourSelect;
            this.setTime(new HBGTime(inputHour, mTime.getMinute(), 0));
        }
    }

    /**
     * newHour is the item value, not the index. In 12-hour mode "7" with PM gives 19, and "12"
     * gives 0 or 12 by the offset. In 24-hour mode the offset is 0, so the value is the hour.
     */
    protected void onHourChange(int newHour) {
        if (mTimeSetLock) {
            return;
        }
        int inputHour;
        if (mIs24Hour) {
            inputHour = newHour + mHourMode;
            this.setTime(new HBGTime(inputHour, mTime.getMinute(), 0));
        } else {
            if (newHour == 12) {
                this.setTime(new HBGTime(mHourMode, mTime.getMinute(), 0));
            } else {
                inputHour = newHour + mHourMode;
                this.setTime(new HBGTime(inputHour, mTime.getMinute(), 0));
            }
        }
    }

    /**
     * The minute value is already a list step, so setTime keeps it as is; the hour comes from the
     * stored time.
     */
    protected void onMinuteChange(int newMinute) {
        if (mTimeSetLock) {
            return;
        }
        this.setTime(new HBGTime(mTime.getHour(), newMinute, 0));
    }

    @Override
    public void setOnTimeChangeListener(@Nullable HBGOnOptionListener<HBGTime> listener) {
        mOnTimeChangeListener = listener;
    }

    /* Auxiliary Method */

    @NonNull
    protected List<Option> createHourModeItemList() {
        List<Option> optionList = new ArrayList<>();
        optionList.add(new Option(getContext().getString(R.string.v3_hbg_widget_n_hour_am), 0));
        optionList.add(new Option(getContext().getString(R.string.v3_hbg_widget_n_hour_pm), 12));
        return optionList;
    }

    @NonNull
    protected List<Option> createHourItemList(boolean is24Hour) {
        List<Option> optionList = new ArrayList<>();
        if (is24Hour) {
            for (int i = 0; i < 24; i++) {
                optionList.add(new Option(String.format(Locale.getDefault(), "%02d", i), i));
            }
        } else {
            for (int i = 0; i < 12; i++) {
                optionList.add(new Option(String.valueOf(i + 1), i + 1));
            }
        }
        return optionList;
    }

    @NonNull
    protected List<Option> createMinuteItemList(int interval) {
        if (interval < 1) {
            interval = 1; // An interval below 1 would make the loop below never end
        }
        List<Option> optionList = new ArrayList<>();
        for (int i = 0; i < 60; i += interval) {
            optionList.add(new Option(String.format(Locale.getDefault(), "%02d", i), i));
        }
        return optionList;
    }

    /* Inner Class */

    private class Option {
        /**
         * Label returned by toString, paired with the number that the selection callbacks read
         * through getValue.
         */
        private final String mName;
        private final int mValue;

        public Option(@NonNull String mName, int mValue) {
            this.mName = mName;
            this.mValue = mValue;
        }

        public String getName() {
            return mName;
        }

        public int getValue() {
            return mValue;
        }

        @NonNull
        @Override
        public String toString() {
            return mName;
        }

    }

}
