/*
 * Shows a time of day as button text and lets the user change it through a dialog that holds a
 * time selector. The constructor reads the 24-hour flag and minute interval from style attributes,
 * draws the text and wires clicks. When ENABLE_WARM_UP is true it also builds the dialog at once;
 * otherwise the dialog is built on the first click. A click loads the stored time into the
 * selector and shows the dialog; confirming passes the selector's time to setTime, which stores
 * it, redraws through the text converter and calls the change listener. The interval and 24-hour
 * settings live in fields and are forwarded to the dialog's selector once it exists.
 */
package priv.liten.v3_hbg_widget.spinner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import priv.liten.v3_hbg_config.data.HBGTime;
import priv.liten.v3_hbg_impl.impl.HBGConvertImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.dialog.HBGSpinnerDialog;
import priv.liten.v3_hbg_widget.selector.time.HBGTimeSelector;
import priv.liten.v3_hbg_widget.selector.time.HBGTimeSelectorImpl;

/**
 * 时间组件
 */
public class HBGTimeSpinner extends HBGButton implements HBGTimeSelectorImpl {
    //挂起预热
    //1.true 变量在对象化时触发计算
    //2.false 触发事件时计算
    public static boolean ENABLE_WARM_UP = true;
    private TimeDialog mTimeDialog;//存储时间选择弹窗
    private HBGOnOptionListener<HBGTime> mOnItemChangeListener;
    /**
     * Starts at the moment of construction. setTime writes into this same object with set, and
     * getTime hands out a new HBGTime built from it rather than the field itself.
     */
    private HBGTime mTime = new HBGTime(Calendar.getInstance());

    public HBGTimeSpinner(Context context) {
        this(context, null);
    }

    public HBGTimeSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_timeSpinnerStyle);
    }

    public HBGTimeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGTimeSpinner, defStyleAttr, 0);
        // Field initialisers run after super returns, so mIs24Hour is already true here and serves
        // as the default when the attribute is missing.
        boolean is24Hour = typedArray.getBoolean(R.styleable.HBGTimeSpinner_v3_hbg_is24Hour, mIs24Hour);
        setIs24Hour(is24Hour);
        // setMinuteInterval ignores any value outside 1..59, so such an attribute leaves the
        // interval at 1.
        int minuteInterval = typedArray.getInteger(R.styleable.HBGTimeSpinner_v3_hbg_minuteInterval, 1);
        setMinuteInterval(minuteInterval);
        typedArray.recycle();
        // Must come after both setters: they redraw the text only when a value changes.
        setText(mTimeTextConverter.convert(mTime));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HBGTimeSpinner.this.onClick();
            }
        });

        if (ENABLE_WARM_UP) {
            getTimeDialog();
        }
    }

    //获取时间选择框(预热时在构造方法执行，否则点击时执行)
    protected TimeDialog getTimeDialog() {
        // In the layout editor no dialog is built and null is returned. Only the first call
        // creates the dialog, and it copies the current interval and 24-hour flag into the
        // selector, because the setters forward to the selector only while mTimeDialog is
        // non-null.
        if (!isInEditMode() && mTimeDialog == null) {
            mTimeDialog = new TimeDialog(getContext());
            mTimeDialog.mTimeSelector.setMinuteInterval(mMinuteInterval);
            mTimeDialog.mTimeSelector.setIs24Hour(mIs24Hour);
            mTimeDialog.setOnOptionClickListener(new HBGOnOptionListener<Integer>() {
                @Override
                public void onExecute(Integer id) {
                    // Any option, including id 0, closes the dialog; the selector's time is
                    // applied only for id 1.
                    getTimeDialog().dismiss();
                    // 1 = 确定
                    if (id == 1) {
                        onTimeSelect(getTimeDialog().mTimeSelector.getTime());
                    }
                }
            });
        }
        return mTimeDialog;
    }

    @Override
    public HBGTime getTime() {
        return new HBGTime(mTime);
    }

    @Override
    public void setTime(HBGTime time) {
        // Null and equal times are ignored, so confirming an unchanged time neither redraws nor
        // calls the listener.
        if (time == null) return;
        if (mTime.equals(time)) return;
        mTime.set(time);
        setText(mTimeTextConverter.convert(mTime));
        if (mOnItemChangeListener != null) {
            // The listener receives mTime itself, not a new HBGTime as getTime returns.
            mOnItemChangeListener.onExecute(mTime);
        }
    }

    /**
     * Default formatter; when the flag is set, 9:05 gives " 9:05", because the hour is
     * space-padded to width 2 and the minute is zero-padded.
     */
    private HBGConvertImpl<HBGTime, String> mTimeTextConverter = new HBGConvertImpl<HBGTime, String>() {
        @Override
        public String convert(HBGTime time) {
            if (time == null)
                return "";
            if (is24Hour()) {
                return String.format(Locale.getDefault(), timeFormat(), time.getHour(), time.getMinute());
            }
            // Midnight and noon are written as 12 rather than 0. Other hours pick the a.m. or p.m.
            // pattern first and then reduce modulo 12: 15:07 gives index 1, hour 3 and " 3:07
            // p.m.".
            int hour = time.getHour() % 24;
            if (hour == 0) {
                return String.format(Locale.getDefault(), "12:%1$02d a.m.", time.getMinute());
            } else if (hour == 12) {
                return String.format(Locale.getDefault(), "12:%1$02d p.m.", time.getMinute());
            } else {
                String timeFormatHalfDay = timeFormatHalfDay(hour < 12 ? 0 : 1);
                hour = hour % 12;
                return String.format(Locale.getDefault(), timeFormatHalfDay, hour, time.getMinute());
            }
        }
    };

    private String timeFormat() {
        return "%1$2d:%2$02d";
    }

    private String timeFormatHalfDay(int index) {
        // Index 0 selects the a.m. pattern and 1 the p.m. pattern; any other index throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{"%1$2d:%2$02d a.m.", "%1$2d:%2$02d p.m."}[index];
    }

    /**
     * The new converter is used at once and by every later redraw in setTime, setMinuteInterval
     * and setIs24Hour.
     */
    public void setTimeTextConverter(HBGConvertImpl<HBGTime, String> converter) {
        this.mTimeTextConverter = converter;
        setText(mTimeTextConverter.convert(mTime));
    }

    /**
     * Option ids 0 and 1 carry the no and yes strings; the listener in getTimeDialog treats id 1
     * as confirm.
     */
    private class TimeDialog extends HBGSpinnerDialog {
        private HBGTimeSelector mTimeSelector;

        public TimeDialog(Context context) {
            super(context, new HBGTimeSelector(context));
            // The cast holds because the view passed to super is an HBGTimeSelector.
            mTimeSelector = (HBGTimeSelector) getSpinnerView();
            HBGTimeSpinner.TimeDialog.this.setTitleVisible(false);
            HBGTimeSpinner.TimeDialog.this.setOptionInformation(
                    new OptionInformation(0,
                            HBGTimeSpinner.this.getResources().getString(R.string.v3_hbg_widget_n_dialog_no)),
                    new OptionInformation(1,
                            HBGTimeSpinner.this.getResources().getString(R.string.v3_hbg_widget_n_dialog_yes))
            );
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mTimeSelector.clearFocus();
                }
            });
        }
    }

    private int mMinuteInterval = 1;//分钟间隔

    @Override
    public int getMinuteInterval() {
        return mMinuteInterval;
    }

    @Override
    public void setMinuteInterval(int minuteInterval) {
        // Only 1..59 is accepted; other values and the current value are ignored.
        if (minuteInterval <= 0 || minuteInterval >= 60) return;
        if (mMinuteInterval == minuteInterval) return;
        mMinuteInterval = minuteInterval;
        // Rounds the minute down to a multiple of the interval: minute 37 with interval 15 gives
        // 37 - 7 = 30. The time is changed without setTime, so only the text is redrawn and the
        // listener is not called.
        mTime.setMinute(mTime.getMinute() - mTime.getMinute() % mMinuteInterval);
        setText(mTimeTextConverter.convert(mTime));
        // Before the dialog exists nothing is forwarded; getTimeDialog copies the value when it
        // builds the dialog.
        if (mTimeDialog != null) {
            mTimeDialog.mTimeSelector.setMinuteInterval(mMinuteInterval);
        }
    }

    private boolean mIs24Hour = true;

    @Override
    public void setIs24Hour(boolean is24Hour) {
        // Stores and forwards the flag, and redraws the button text.
        if (mIs24Hour == is24Hour) return;
        mIs24Hour = is24Hour;
        setText(mTimeTextConverter.convert(mTime));
        if (mTimeDialog != null) {
            mTimeDialog.mTimeSelector.setIs24Hour(mIs24Hour);
        }
    }

    @Override
    public boolean is24Hour() {
        return mIs24Hour;
    }

    private void onClick() {
        // The selector is reset to the stored time on each opening, so edits left from a cancelled
        // opening are dropped.
        getTimeDialog().mTimeSelector.setTime(mTime);
        getTimeDialog().show();
    }

    private void onTimeSelect(HBGTime time) {
        setTime(time);
    }

    @Override
    public void setOnTimeChangeListener(HBGOnOptionListener<HBGTime> listener) {
        // Holds one listener; a new call replaces the old one and null removes it.
        mOnItemChangeListener = listener;
    }
}
