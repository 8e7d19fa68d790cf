/*
 * Holds spending totals and transaction counts for this month and last month, all four bound by
 * Gson as strings from snake_case keys.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class SpentMoneyDetail {

    @SerializedName("this_month_amount")
    private String mThisMonthAmount;

    /**
     * Counts are text, so comparing them directly orders "10" before "9"; parse them to numbers
     * before comparing months.
     */
    @SerializedName("this_month_count")
    private String mThisMonthCount;

    @SerializedName("last_month_amount")
    private String mLastMonthAmount;

    @SerializedName("last_month_count")
    private String mLastMonthCount;

    public String getThisMonthAmount() {
        return mThisMonthAmount;
    }

    public void setThisMonthAmount(String mThisMonthAmount) {
        this.mThisMonthAmount = mThisMonthAmount;
    }

    public String getThisMonthCount() {
        return mThisMonthCount;
    }

    public void setThisMonthCount(String mThisMonthCount) {
        this.mThisMonthCount = mThisMonthCount;
    }

    public String getLastMonthAmount() {
        return mLastMonthAmount;
    }

    public void setLastMonthAmount(String mLastMonthAmount) {
        this.mLastMonthAmount = mLastMonthAmount;
    }

    public String getLastMonthCount() {
        return mLastMonthCount;
    }

    public void setLastMonthCount(String mLastMonthCount) {
        this.mLastMonthCount = mLastMonthCount;
    }
}
