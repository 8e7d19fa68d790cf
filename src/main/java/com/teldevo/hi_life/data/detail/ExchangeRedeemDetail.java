/*
 * Carries a redeem result: a redeem_points value kept as a String, unlike the int on the product
 * list, plus a "data" array of key/value entries that the accessors pass through unchanged.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeRedeemDetail {
    @SerializedName("redeem_points")
    private String mRedeemPoints;

    @SerializedName("data")
    private List<KeyValueDetail> mKeyValueDetailList;

    public String getRedeemPoints() {
        return mRedeemPoints;
    }

    public void setRedeemPoints(String redeemPoints) {
        mRedeemPoints = redeemPoints;
    }

    public List<KeyValueDetail> getKeyValueDetailList() {
        return mKeyValueDetailList;
    }

    public void setKeyValueDetailList(List<KeyValueDetail> keyValueDetailList) {
        mKeyValueDetailList = keyValueDetailList;
    }

}
