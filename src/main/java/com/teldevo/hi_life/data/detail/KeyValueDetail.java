package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * One labelled line of a server reply, such as {"key": "時間", "value": "2024/01/01 12:00"}.
 * Lists of these carry point records, delivery forms, redeem results and stock counts.
 */
public class KeyValueDetail {

    @SerializedName("key")
    private String mKey;

    @SerializedName("value")
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
