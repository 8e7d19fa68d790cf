/*
 * Pairs a "no" value with an order number; both are strings read by Gson and passed through plain
 * accessors.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class MultipleOrderNumberDetail {
    @SerializedName("no")
    private String mNo;

    @SerializedName("order_number")
    private String mOrderNumber;

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

}
