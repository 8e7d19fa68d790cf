/*
 * Lets the user pick a date on three scrolling pickers for year, month and day. It keeps the date
 * between a min and a max date and shows the year and a formatted date as titles. A picker change
 * goes to onDateChange, which copies the current date, replaces one field and passes the copy to
 * setDate. setDate clamps the date, narrows the month and day pickers, moves all three pickers,
 * reads their values back into mDate, refreshes the titles and notifies the listener.
 * mDateChangeLock is held while the pickers are moved, so their callbacks do not reenter setDate.
 */
package priv.liten.v3_hbg_widget.selector.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import priv.liten.v3_hbg_config.data.HBGDate;
import priv.liten.v3_hbg_impl.impl.HBGConvertImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.selector.picker.HBGPickerSelector;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HBGDatePickerSelector extends HBGLinearLayout implements HBGDateSelectorImpl {
    private ViewGroup mPickerLayout;
    private HBGPickerSelector mDayPickerView;
    private HBGPickerSelector mMonthPickerView;
    private HBGPickerSelector mYearPickerView;

    private HBGTextView mDateTextView;
    private HBGTextView mYearTextView;
    private HBGOnOptionListener<HBGDate> mOnDateChangeListener;
    /**
     * Starts at 0, so setDateFormatEnum(0) returns early without reordering the pickers.
     */
    private int mDateFormatEnum = 0;
    private HBGConvertImpl<HBGDate, String> mYearTitleConverter = new HBGConvertImpl<HBGDate, String>() {
        @Override
        public String convert(HBGDate value) {
            return String.format(Locale.getDefault(), getResources().getString(R.string.v3_hbg_widget_format_picker_year), value.getYear());
        }
    };
    private HBGConvertImpl<HBGDate, String> mDateTitleConverter = new HBGConvertImpl<HBGDate, String>() {
        // One Calendar is reused across calls, only to work out the weekday.
        Calendar mCalendar = Calendar.getInstance();

        @Override
        public String convert(HBGDate value) {
            mCalendar.set(value.getYear(), value.getMonth(), value.getDay());
            String monthFormatValue = getResources().getStringArray(R.array.v3_hbg_widget_n_array_month)[value.getMonth()];
            String dayFormatValue = String.format(Locale.getDefault(), getResources().getString(R.string.v3_hbg_widget_format_picker_day), value.getDay());
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index into a
            // seven-entry array.
            String weekFormatValue = getResources().getStringArray(R.array.v3_hbg_widget_n_array_week)[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];

            // Formats 0 and 1 both put the month first. Any other value gives an empty title.
            switch (mDateFormatEnum) {
                case 0:
                case 1:
                    return String.format(Locale.getDefault(), "%s %s %s", monthFormatValue, dayFormatValue, weekFormatValue);

                case 2:
                    return String.format(Locale.getDefault(), "%s %s %s", dayFormatValue, monthFormatValue, weekFormatValue);

                default:
                    return "";
            }
        }
    };
    private boolean mDateChangeLock = false;
    /**
     * Months are zero-based, as they are passed straight to GregorianCalendar, so this is 1
     * January 1900. The constructor's setDate replaces it with today.
     */
    private HBGDate mDate = new HBGDate(1900, 0, 1);

    /**
     * The default range runs from 1 January 1900 to 31 December 2100.
     */
    private HBGDate mMinDate = new HBGDate(1900, 0, 1);
    private HBGDate mMaxDate = new HBGDate(2100, 11, 31);

    public HBGDatePickerSelector(Context context) {
        this(context, null);
    }

    public HBGDatePickerSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBGDatePickerSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view, so the findViewById calls below find its children.
        inflate(context, R.layout.v3_hbg_widget_picker_date, this);

        //
        // init
        //

        setOrientation(LinearLayout.VERTICAL);

        mYearTextView = findViewById(R.id.text_year);
        mDateTextView = findViewById(R.id.text_date);
        mPickerLayout = findViewById(R.id.layout_picker);
        mYearPickerView = findViewById(R.id.picker_year);
        mMonthPickerView = findViewById(R.id.picker_month);
        mDayPickerView = findViewById(R.id.picker_day);

        // Items are Integer years. Any other value is shown as plain text.
        mYearPickerView.setItemTextConverter(new HBGConvertImpl<Object, String>() {
            @Override
            public String convert(Object value) {
                if (value instanceof Integer) {
                    int year = (int) value;

                    return String.format(Locale.getDefault(), getResources().getString(R.string.v3_hbg_widget_format_picker_year), year);
                } else {
                    return String.valueOf(value);
                }
            }
        });

        mMonthPickerView.setItemTextConverter(new HBGConvertImpl<Object, String>() {
            @Override
            public String convert(Object value) {
                if (value instanceof Integer) {
                    int month = (int) value;

                    // The month value 0 to 11 indexes the month-name array.
                    return getResources().getStringArray(R.array.v3_hbg_widget_n_array_month)[month];
                } else {
                    return String.valueOf(value);
                }
            }
        });

        // With the default bounds this is 201 entries, 1900 to 2100, so a year's index is year
        // minus the min year.
        mYearPickerView.setItemList(createValueList(mMinDate.getYear(), mMaxDate.getYear()));
        mMonthPickerView.setItemList(createValueList(0, 11));
        // The day list is always 1 to 31. updateMonthDayRange narrows the part that can be
        // selected.
        mDayPickerView.setItemList(createValueList(1, 31));

        // These equal the field defaults, so setDateRange returns at its same-range check and
        // changes nothing.
        setDateRange(new HBGDate(1900, 0, 1), new HBGDate(2100, 11, 31));
        // Today differs from the initial 1900 date, so the pickers and titles are set. No listener
        // exists yet.
        setDate(new HBGDate(Calendar.getInstance()));

        // Picker listeners are attached only after the initial setDate. Items are Integers, hence
        // the casts.
        mYearPickerView.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(Object value) {
                onDateChange(0, (Integer) value);
            }
        });

        mMonthPickerView.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(Object value) {
                onDateChange(1, (Integer) value);
            }
        });

        mDayPickerView.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(Object value) {
                onDateChange(2, (Integer) value);
            }
        });
    }

    //
    // implement
    //

    // 0: year-month-day, 1: month-day-year, 2: day-month-year
    @Override
    public void setDateFormatEnum(int enumIndex) {
        // The same index returns early, and any index outside 0 to 2 falls to the default and
        // changes nothing.
        if (mDateFormatEnum == enumIndex) {
            return;
        }

        switch (enumIndex) {
            case 0:
                mDateFormatEnum = 0;
                mPickerLayout.removeAllViews();
                mPickerLayout.addView(mYearPickerView);
                mPickerLayout.addView(mMonthPickerView);
                mPickerLayout.addView(mDayPickerView);

                break;

            case 1:
                mDateFormatEnum = 1;
                mPickerLayout.removeAllViews();
                mPickerLayout.addView(mMonthPickerView);
                mPickerLayout.addView(mDayPickerView);
                mPickerLayout.addView(mYearPickerView);

                break;

            case 2:
                mDateFormatEnum = 2;
                mPickerLayout.removeAllViews();
                mPickerLayout.addView(mDayPickerView);
                mPickerLayout.addView(mMonthPickerView);
                mPickerLayout.addView(mYearPickerView);

                break;

            default:
                return;
        }

        // Both titles are rebuilt because the date title's order depends on the format.
        mYearTextView.setText(mYearTitleConverter.convert(mDate));
        mDateTextView.setText(mDateTitleConverter.convert(mDate));
    }

    @Override
    public void setDate(HBGDate date) {
        // The caller's HBGDate is changed in place. A date past the max becomes the max, and one
        // before the min becomes the min. Otherwise the day is cut to the month's length, e.g.
        // 2023, month 1 (February), day 31 becomes day 28.
        if (mMaxDate.toLongDate() < date.toLongDate()) {
            date.set(mMaxDate);
        } else if (mMinDate.toLongDate() > date.toLongDate()) {
            date.set(mMinDate);
        } else {
            Calendar dateTempCalendar = new GregorianCalendar(date.getYear(), date.getMonth(), 1);
            int validDay = dateTempCalendar.getActualMaximum(Calendar.DATE);

            if (date.getDay() > validDay) {
                date.setDay(validDay);
            }
        }

        // An unchanged date returns without refreshing anything or calling the listener.
        if (mDate.toLongDate() == date.toLongDate()) {
            return;
        }

        mDateChangeLock = true;

        // The month and day ranges follow the new date before the pickers select it.
        mDate.set(date);
        updateMonthDayRange();

        // Indexes follow each list's start, e.g. min year 1900 puts 2024 at index 124, and day 15
        // at index 14.
        mYearPickerView.setSelectIndex(date.getYear() - mMinDate.getYear());
        mMonthPickerView.setSelectIndex(date.getMonth());
        mDayPickerView.setSelectIndex(date.getDay() - 1);

        // mDate is overwritten with the values the pickers hold, so it matches what they show.
        mDate.setYear((Integer) mYearPickerView.getSelectItem());
        mDate.setMonth((Integer) mMonthPickerView.getSelectItem());
        mDate.setDay((Integer) mDayPickerView.getSelectItem());

        mYearTextView.setText(mYearTitleConverter.convert(mDate));
        mDateTextView.setText(mDateTitleConverter.convert(mDate));

        if (mOnDateChangeListener != null) {
            // The listener receives the internal mDate object, the same one getDate returns.
            mOnDateChangeListener.onExecute(mDate);
        }

        // The lock is released only after the listener returns, so picker callbacks fired during
        // the listener are ignored.
        mDateChangeLock = false;
    }

    @Override
    public HBGDate getDate() {
        // The internal object is returned, so changing it alters the selector's state without
        // updating the pickers.
        return mDate;
    }

    @Override
    public void setMinDate(HBGDate minDate) {
        // The new min must fall before the current max, or setDateRange ignores it.
        setDateRange(minDate, mMaxDate);
    }

    @Override
    public void setMaxDate(HBGDate maxDate) {
        setDateRange(mMinDate, maxDate);
    }

    @Override
    public void setDateRange(HBGDate minDate, HBGDate maxDate) {
        long minLongDate = minDate.toLongDate();
        long maxLongDate = maxDate.toLongDate();

        // The max must be strictly after the min, so equal or reversed bounds are ignored.
        if (maxLongDate <= minLongDate) {
            return;
        }

        if (mMinDate.toLongDate() == minLongDate && mMaxDate.toLongDate() == maxLongDate) {
            return;
        }

        // The lock is held while the year list is replaced, so any selection callback it fires is
        // dropped by onDateChange.
        mDateChangeLock = true;
        mMinDate.set(minDate);
        mMaxDate.set(maxDate);

        mYearPickerView.setItemList(createValueList(mMinDate.getYear(), mMaxDate.getYear()));

        mDateChangeLock = false;

        //
        // set date if out of range
        //

        HBGDate dateTemp = new HBGDate();
        dateTemp.set(mDate);

        long dateLongDate = mDate.toLongDate();

        // The current date is clamped into the new bounds.
        if (minLongDate > dateLongDate) {
            dateTemp.set(mMinDate);
        } else if (maxLongDate < dateLongDate) {
            dateTemp.set(mMaxDate);
        }

        // If the date stays the same, the year index is recomputed because the list now starts at
        // another year, e.g. min year 2000 puts 2010 at index 10, and the month and day ranges
        // follow the new bounds.
        if (dateTemp.toLongDate() == mDate.toLongDate()) {
            updateMonthDayRange();
            mYearPickerView.setSelectIndex(mDate.getYear() - mMinDate.getYear());
        } else {
            // A clamped date goes through setDate, which moves all pickers and notifies the
            // listener.
            setDate(dateTemp);
        }
    }

    @Override
    public void setOnDateChangeListener(HBGOnOptionListener<HBGDate> listener) {
        mOnDateChangeListener = listener;
    }

    //
    // method
    //

    protected void updateMonthDayRange() {
        // Months span 0 to 11 except in the min or max year, and days span the month's length
        // except in the min or max month. E.g. with min 2000, month 1, day 15, the date 2000,
        // month 1, day 20 gives months 1 to 11 and days 15 to 29, since 2000 is a leap year.
        int year = mDate.getYear();
        int month = mDate.getMonth();

        int dayStart = 1;
        int dayEnd;

        int monthStart = 0;
        int monthEnd = 11;

        Calendar calendar = new GregorianCalendar(year, month, 1);
        dayEnd = calendar.getActualMaximum(Calendar.DATE);

        if (year == mMinDate.getYear()) {
            monthStart = mMinDate.getMonth();

            if (month == mMinDate.getMonth()) {
                dayStart = mMinDate.getDay();
            }
        }

        if (year == mMaxDate.getYear()) {
            monthEnd = mMaxDate.getMonth();

            if (month == mMaxDate.getMonth()) {
                dayEnd = mMaxDate.getDay();
            }
        }

        mMonthPickerView.setSelectRange(monthStart, monthEnd);
        // Day indexes are one less than the day because the day list starts at 1.
        mDayPickerView.setSelectRange(dayStart - 1, dayEnd - 1);
    }

    /**
     * Both ends are included. If start is greater than end, the list is empty.
     */
    protected List<Integer> createValueList(int start, int end) {
        List<Integer> list = new ArrayList<>();

        for (int i = start; i <= end; ++i) {
            list.add(i);
        }

        return list;
    }

    // dateType 0: year, 1: month, 2: day
    protected void onDateChange(int dateType, Integer value) {
        // Callbacks fired while setDate or setDateRange moves the pickers are ignored.
        if (mDateChangeLock) {
            return;
        }

        HBGDate date = new HBGDate();
        date.set(mDate);

        // setDate then clamps the result, e.g. month 1 chosen while on 31 January 2023 gives day
        // 28. An unknown dateType leaves the copy equal to mDate, so setDate returns early.
        switch (dateType) {
            case 0:
                date.setYear(value);

                break;

            case 1:
                date.setMonth(value);

                break;

            case 2:
                date.setDay(value);

                break;

            default:
                break;
        }

        setDate(date);
    }
}
