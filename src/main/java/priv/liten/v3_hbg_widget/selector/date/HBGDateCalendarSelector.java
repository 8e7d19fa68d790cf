/*
 * Wraps the platform DatePicker and shows it as a calendar date selector. The picker starts at
 * today's date, and each user change is turned into an HBGDate for the one registered listener.
 * Dates and bounds pass to the picker using zero-based months, as Calendar uses them.
 */
package priv.liten.v3_hbg_widget.selector.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import priv.liten.v3_hbg_config.data.HBGDate;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;

public class HBGDateCalendarSelector extends HBGFrameLayout implements HBGDateSelectorImpl {
    private DatePicker mPicker;
    private HBGOnOptionListener<HBGDate> mOnDateChangeListener;

    public HBGDateCalendarSelector(Context context) {
        this(context, null);
    }

    public HBGDateCalendarSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGDateCalendarSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPicker = new DatePicker(context);
        addView(mPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same form DatePicker.init expects.
        mPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (mOnDateChangeListener != null) {
                    // monthOfYear from DatePicker is zero-based and goes into HBGDate as it is.
                    mOnDateChangeListener.onExecute(new HBGDate(year, monthOfYear, dayOfMonth));
                }
            }
        });
    }

    //
    // implement
    //

    @Override
    public void setDateFormatEnum(int enumIndex) {
    }

    @Override
    public void setDate(HBGDate date) {
        // The HBGDate month is used as the zero-based month that DatePicker.updateDate expects.
        mPicker.updateDate(date.getYear(), date.getMonth(), date.getDay());
    }

    @Override
    public HBGDate getDate() {
        return new HBGDate(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
    }

    @Override
    public void setMinDate(HBGDate minDate) {
        // The bound is midnight of that day in the default time zone, turned into the milliseconds
        // DatePicker takes.
        Calendar calendar = new GregorianCalendar(minDate.getYear(), minDate.getMonth(), minDate.getDay());
        mPicker.setMinDate(calendar.getTimeInMillis());
    }

    @Override
    public void setMaxDate(HBGDate maxDate) {
        Calendar calendar = new GregorianCalendar(maxDate.getYear(), maxDate.getMonth(), maxDate.getDay());
        mPicker.setMaxDate(calendar.getTimeInMillis());
    }

    @Override
    public void setDateRange(HBGDate minDate, HBGDate maxDate) {
    }

    @Override
    public void setOnDateChangeListener(HBGOnOptionListener<HBGDate> listener) {
        // Only one listener is kept, and a new one replaces the old. Null stops notifications.
        mOnDateChangeListener = listener;
    }
}
