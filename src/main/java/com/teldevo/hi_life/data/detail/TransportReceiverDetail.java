package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * A saved delivery receiver: one row of the DbReceiver table, also passed between screens as
 * Gson JSON.
 */
public class TransportReceiverDetail {

    @SerializedName("name")
    private String mName;

    @SerializedName("phone")
    private String mPhone;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }
}
