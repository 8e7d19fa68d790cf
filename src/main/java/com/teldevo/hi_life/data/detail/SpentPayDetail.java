/*
 * Holds this month's and last month's counts as strings. It shares two keys with SpentMoneyDetail
 * but is a separate class, so values move between the two only by copying.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class SpentPayDetail {

    @SerializedName("this_month_count")
    private String mThisMonthCount;

    @SerializedName("last_month_count")
    private String mLastMonthCount;

    public String getThisMonthCount() {
        return mThisMonthCount;
    }

    public void setThisMonthCount(String mThisMonthCount) {
        this.mThisMonthCount = mThisMonthCount;
    }

    public String getLastMonthCount() {
        return mLastMonthCount;
    }

    public void setLastMonthCount(String mLastMonthCount) {
        this.mLastMonthCount = mLastMonthCount;
    }
}
