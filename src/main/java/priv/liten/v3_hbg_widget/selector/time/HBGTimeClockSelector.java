/*
 * Wraps a platform TimePicker as a time selector. The constructor styles it and reads the 24-hour
 * setting from theme attributes. It routes the picker's change events to one registered listener
 * as HBGTime values with seconds fixed at 0. Time and 24-hour calls go straight to the picker,
 * which is the only store of the current time.
 */
package priv.liten.v3_hbg_widget.selector.time;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import priv.liten.v3_hbg_config.data.HBGTime;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;

class HBGTimeClockSelector extends HBGFrameLayout implements HBGTimeSelectorImpl {

    private TimePicker mPicker;

    private HBGOnOptionListener<HBGTime> mOnTimeChangeListener;

    public HBGTimeClockSelector(@NonNull Context context, int defStyleAttr) {
        super(context, null);

        mPicker = new TimePicker(context, null, R.attr.v3_hbg_timeClockSelectorStyle);
        addView(mPicker, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // No AttributeSet is given, so only the style referenced by defStyleAttr supplies values,
        // and 24-hour mode defaults to true.
        TypedArray typedArray = context.obtainStyledAttributes(null,
                R.styleable.HBGTimeClockSelector,
                defStyleAttr,
                0);

        mPicker.setIs24HourView(typedArray.getBoolean(R.styleable.HBGTimeClockSelector_v3_hbg_is24Hour,
                true));

        typedArray.recycle();
        mPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                // Events are dropped while no listener is set, and setting one later does not
                // replay the current time.
                if (mOnTimeChangeListener != null) {
                    HBGTime hbgTime = new HBGTime(hour, minute, 0);
                    mOnTimeChangeListener.onExecute(hbgTime);
                }
            }
        });
    }

    @NonNull
    @Override
    public HBGTime getTime() {
        return new HBGTime(mPicker.getHour(), mPicker.getMinute(), 0);
    }

    @Override
    public void setTime(@Nullable HBGTime time) {
        // Null leaves the picker unchanged, and any seconds in the given time are ignored.
        if (time == null) {
            return;
        }
        mPicker.setHour(time.getHour());
        mPicker.setMinute(time.getMinute());
    }

    @Override
    public void setMinuteInterval(int minuteInterval) {
    }

    @Override
    public int getMinuteInterval() {
        return 0;
    }

    @Override
    public void setIs24Hour(boolean is24Hour) {
        mPicker.setIs24HourView(is24Hour);
    }

    @Override
    public boolean is24Hour() {
        return mPicker.is24HourView();
    }

    @Override
    public void setOnTimeChangeListener(@Nullable HBGOnOptionListener<HBGTime> listener) {
        mOnTimeChangeListener = listener;
    }

}
