/*
 * Carries one payment record from JSON, mapping snake_case keys to fields through Gson's
 * SerializedName. Every field is a String, and the accessors read or replace them with no checks
 * or conversion.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class PayListDetail {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("store_name")
    private String mStoreName;

    /**
     * Kept as text; Gson also turns a JSON number into its text, so 120 arrives as "120", and any
     * arithmetic needs parsing first.
     */
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("collection_date")
    private String mCollectionDate;

    @SerializedName("prize_number")
    private String mPrizeNumber;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String mStoreName) {
        this.mStoreName = mStoreName;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getCollectionDate() {
        return mCollectionDate;
    }

    public void setCollectionDate(String mCollectionDate) {
        this.mCollectionDate = mCollectionDate;
    }

    public String getPrizeNumber() {
        return mPrizeNumber;
    }

    public void setPrizeNumber(String mPrizeNumber) {
        this.mPrizeNumber = mPrizeNumber;
    }
}
