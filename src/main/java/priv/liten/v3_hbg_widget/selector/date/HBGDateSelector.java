/*
 * Hosts a picker-based date selector as its only child and forwards every selector call to it. The
 * min and max dates can also be given as android:minDate and android:maxDate attributes in
 * MM/dd/yyyy form. These are applied during construction through the child's setMinDate and
 * setMaxDate.
 */
package priv.liten.v3_hbg_widget.selector.date;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import priv.liten.v3_hbg_config.data.HBGDate;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;

public class HBGDateSelector extends HBGFrameLayout implements HBGDateSelectorImpl {
    private static final int DISPLAY_MODE_PICKER = 0;
    private static final int DISPLAY_MODE_CALENDAR = 1;

    private HBGDateSelectorImpl mChildView;

    public HBGDateSelector(Context context) {
        this(context, null);
    }

    public HBGDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The child always gets null attributes, so this view's XML attributes are read here
        // rather than by the child.
        mChildView = new HBGDatePickerSelector(context, null);
        addView((View) mChildView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //
        // init
        //

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGDateSelector, 0, 0);
        // E.g. "03/15/2024" parses to year 2024, zero-based month 2, day 15, as read from the
        // Calendar below.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Calendar calendar;
        Date dateTemp;

        // Each bound has its own try block. A missing or unparsable attribute throws, is printed,
        // and leaves only that bound at the child's default.
        try {
            dateTemp = formatter.parse(typedArray.getString(R.styleable.HBGDateSelector_android_minDate));
            calendar = new GregorianCalendar();
            calendar.setTimeInMillis(dateTemp.getTime());

            mChildView.setMinDate(new HBGDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            // The max is applied after the min, and the child ignores a max that is not after its
            // current min.
            dateTemp = formatter.parse(typedArray.getString(R.styleable.HBGDateSelector_android_maxDate));
            calendar = new GregorianCalendar();
            calendar.setTimeInMillis(dateTemp.getTime());

            mChildView.setMaxDate(new HBGDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //
        // reset
        //

        typedArray.recycle();
    }

    //
    // implement
    //

    @Override
    public void setDate(HBGDate date) {
        // Every method passes straight to the child, so getDate returns whatever object the child
        // hands back.
        mChildView.setDate(date);
    }

    @Override
    public HBGDate getDate() {
        return mChildView.getDate();
    }

    @Override
    public void setDateFormatEnum(int enumIndex) {
        mChildView.setDateFormatEnum(enumIndex);
    }

    @Override
    public void setMinDate(HBGDate minDate) {
        mChildView.setMinDate(minDate);
    }

    @Override
    public void setMaxDate(HBGDate maxDate) {
        mChildView.setMaxDate(maxDate);
    }

    @Override
    public void setDateRange(HBGDate minDate, HBGDate maxDate) {
        mChildView.setDateRange(minDate, maxDate);
    }

    @Override
    public void setOnDateChangeListener(HBGOnOptionListener<HBGDate> listener) {
        mChildView.setOnDateChangeListener(listener);
    }
}
