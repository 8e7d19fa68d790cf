package priv.liten.v3_hbg_config.data;

import java.util.Calendar;

/**
 * A calendar date: year, month and day of month. The month is zero-based (0 = January), as in
 * {@link Calendar}; the day is not checked against the month's length here.
 */
public class HBGDate {

    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * All fields start at 0; callers fill it with {@link #set(HBGDate)} or the setters.
     */
    public HBGDate() {
        super();
    }

    /**
     * @param month zero-based, as in Calendar
     */
    public HBGDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    /**
     * Takes the calendar's YEAR, MONTH and DAY_OF_MONTH.
     */
    public HBGDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A copy of the given date; later changes to either do not reach the other.
     */
    public HBGDate(HBGDate date) {
        set(date);
    }

    /**
     * Copies the year, month and day of the given date into this one.
     */
    public void set(HBGDate date) {
        mYear = date.mYear;
        mMonth = date.mMonth;
        mDay = date.mDay;
    }

    /**
     * The date as the number yyyyMMdd with a one-based month, e.g. 2024, month 1, day 29 gives
     * 20240229, so a later date always gives a larger number.
     */
    public long toLongDate() {
        return mYear * 10000L + (mMonth + 1) * 100L + mDay;
    }

    /** The year. */
    public int getYear() {
        return mYear;
    }

    /** Sets the year. */
    public void setYear(int year) {
        mYear = year;
    }

    /** The zero-based month. */
    public int getMonth() {
        return mMonth;
    }

    /** Sets the zero-based month. */
    public void setMonth(int month) {
        mMonth = month;
    }

    /** The day of month, from 1. */
    public int getDay() {
        return mDay;
    }

    /** Sets the day of month. */
    public void setDay(int day) {
        mDay = day;
    }

    /**
     * Equal when year, month and day are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HBGDate)) {
            return false;
        }
        HBGDate date = (HBGDate) obj;
        return mYear == date.mYear && mMonth == date.mMonth && mDay == date.mDay;
    }

    @Override
    public int hashCode() {
        return (mYear * 12 + mMonth) * 31 + mDay;
    }
}
