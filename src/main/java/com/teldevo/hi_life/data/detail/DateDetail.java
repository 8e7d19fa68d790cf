package com.teldevo.hi_life.data.detail;

/**
 * A date picked on screen, kept with a 1-based month (March is 3). No field has a serialized
 * name: it is view state, not mapped JSON.
 */
public class DateDetail {

    private Integer mYear;
    private Integer mMonth;
    private Integer mDayOfMonth;

    public Integer getYear() {
        return mYear;
    }

    public void setYear(Integer year) {
        mYear = year;
    }

    public Integer getMonth() {
        return mMonth;
    }

    public void setMonth(Integer month) {
        mMonth = month;
    }

    public Integer getDayOfMonth() {
        return mDayOfMonth;
    }

    public void setDayOfMonth(Integer dayOfMonth) {
        mDayOfMonth = dayOfMonth;
    }
}
