/*
 * Holds a points balance for this year and next year, each with a date string, filled by Gson from
 * snake_case keys; the accessors only read or replace the fields.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class PointSummaryDetail {

    /**
     * An absent or null key leaves the int at 0, so 0 cannot tell a missing value from a real zero
     * balance.
     */
    @SerializedName("this_year_point")
    private int mThisYearPoint;

    @SerializedName("this_year_date")
    private String mThisYearDate;

    @SerializedName("next_year_point")
    private int mNextYearPoint;

    /**
     * Dates stay as the server's text; nothing here parses or checks their format.
     */
    @SerializedName("next_year_date")
    private String mNextYearDate;

    public int getThisYearPoint() {
        return mThisYearPoint;
    }

    public void setThisYearPoint(int mThisYearPoint) {
        this.mThisYearPoint = mThisYearPoint;
    }

    public String getThisYearDate() {
        return mThisYearDate;
    }

    public void setThisYearDate(String mThisYearDate) {
        this.mThisYearDate = mThisYearDate;
    }

    public int getNextYearPoint() {
        return mNextYearPoint;
    }

    public void setNextYearPoint(int mNextYearPoint) {
        this.mNextYearPoint = mNextYearPoint;
    }

    public String getNextYearDate() {
        return mNextYearDate;
    }

    public void setNextYearDate(String mNextYearDate) {
        this.mNextYearDate = mNextYearDate;
    }
}
