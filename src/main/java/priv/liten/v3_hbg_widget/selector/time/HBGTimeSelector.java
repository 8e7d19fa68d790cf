/*
 * Builds one inner selector view at construction and forwards every HBGTimeSelectorImpl call to
 * it. The inner view is either the scrolling-picker variant or the TimePicker-based clock variant,
 * chosen by the timeSelectMode style attribute. The addView overloads admit only views that
 * implement that interface, so any other child, including one declared in layout XML, is silently
 * dropped.
 */
package priv.liten.v3_hbg_widget.selector.time;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import priv.liten.v3_hbg_config.data.HBGTime;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;

public class HBGTimeSelector extends HBGFrameLayout implements HBGTimeSelectorImpl {

    /**
     * Values of the timeSelectMode attribute.
     */
    private static final int DISPLAY_MODE_PICKER = 0;
    private static final int DISPLAY_MODE_CLOCK = 1;

    /**
     * Assigned in every branch of the constructor's switch; all interface methods forward to it.
     */
    private HBGTimeSelectorImpl mChildView;

    public HBGTimeSelector(@NonNull Context context) {
        this(context, null);
    }

    public HBGTimeSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGTimeSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HBGTimeSelector,
                R.attr.v3_hbg_timeSelectorStyle,
                0);
        // Unknown mode values fall back to the picker variant, the same as mode 0. The inner views
        // get their own style attributes and no AttributeSet, so attributes set on this view in
        // XML do not reach them.
        switch (typedArray.getInt(R.styleable.HBGTimeSelector_v3_hbg_timeSelectMode,
                DISPLAY_MODE_PICKER)) {
            case DISPLAY_MODE_PICKER:
                mChildView = new HBGTimePickerSelector(context, null, R.attr.v3_hbg_timePickerSelectorStyle);
                break;
            case DISPLAY_MODE_CLOCK:
                mChildView = new HBGTimeClockSelector(context, R.attr.v3_hbg_timeClockSelectorStyle);
                break;
            default:
                mChildView = new HBGTimePickerSelector(context, null, R.attr.v3_hbg_timePickerSelectorStyle);
                break;

        }
        // The cast holds because both variants are views, and this call passes the filter below
        // because the child implements the interface.
        addView((View) mChildView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        typedArray.recycle();
    }

    /**
     * Each addView overload applies the same filter, since a view can be added through any of
     * them.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof HBGTimeSelectorImpl)) {
            return;
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof HBGTimeSelectorImpl)) {
            return;
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!(child instanceof HBGTimeSelectorImpl)) {
            return;
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof HBGTimeSelectorImpl)) {
            return;
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof HBGTimeSelectorImpl)) {
            return;
        }
        super.addView(child, index, params);
    }

    @NonNull
    @Override
    public HBGTime getTime() {
        // Results follow the chosen variant, e.g. the clock variant always reports seconds as 0.
        return mChildView.getTime();
    }

    @Override
    public void setTime(@Nullable HBGTime time) {
        mChildView.setTime(time);
    }

    @Override
    public int getMinuteInterval() {
        return mChildView.getMinuteInterval();
    }

    @Override
    public void setMinuteInterval(int minuteInterval) {
        mChildView.setMinuteInterval(minuteInterval);
    }

    @Override
    public boolean is24Hour() {
        return mChildView.is24Hour();
    }

    @Override
    public void setIs24Hour(boolean is24Hour) {
        mChildView.setIs24Hour(is24Hour);
    }

    @Override
    public void setOnTimeChangeListener(@Nullable HBGOnOptionListener<HBGTime> listener) {
        mChildView.setOnTimeChangeListener(listener);
    }

}
