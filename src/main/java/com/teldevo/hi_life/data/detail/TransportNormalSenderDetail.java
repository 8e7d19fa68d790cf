package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * The sender row of a delivery form. Its name and phone are sent as sender_name and
 * sender_mobile of the AddForm request.
 */
public class TransportNormalSenderDetail {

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
