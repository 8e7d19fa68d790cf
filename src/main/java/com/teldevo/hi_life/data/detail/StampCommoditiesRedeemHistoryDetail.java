/*
 * Holds one row of redeem history (a day, a title, the case title and a redeemed count), read by
 * Gson from PascalCase keys.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class StampCommoditiesRedeemHistoryDetail {

    /**
     * The day stays as sent; nothing here parses it.
     */
    @SerializedName("Day")
    private String mDay;

    @SerializedName("Title")
    private String mTitle;

    @SerializedName("CaseTitle")
    private String mCaseTitle;

    /**
     * Zero when the key is absent or null.
     */
    @SerializedName("RedeemedNum")
    private int mRedeemedNum;


    public String getDay() {
        return mDay;
    }

    public void setDay(String mDay) {
        this.mDay = mDay;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getCaseTitle() {
        return mCaseTitle;
    }

    public void setCaseTitle(String mCaseTitle) {
        this.mCaseTitle = mCaseTitle;
    }

    public int getRedeemedNum() {
        return mRedeemedNum;
    }

    public void setRedeemedNum(int mRedeemedNum) {
        this.mRedeemedNum = mRedeemedNum;
    }
}
