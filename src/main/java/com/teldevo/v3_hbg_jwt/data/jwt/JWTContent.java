package com.teldevo.v3_hbg_jwt.data.jwt;

import com.google.gson.annotations.SerializedName;

/**
 * Claims of one signed message of the JWT family: the public key of the AES key that encrypted
 * the data, the sending time and the data itself.
 */
public class JWTContent {
    @SerializedName(value = "key")
    private String mKey;
    @SerializedName(value = "time")
    private String mTime;
    @SerializedName(value = "data")
    private String mData;

    /**
     * @return public key, from which CreateKeyUtils.getPrivateKey recovers the AES key
     */
    public String getKey() {
        return mKey;
    }

    /**
     * @param key public key of the AES key that encrypted the data
     */
    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * @param time sending time, "yyyy-MM-dd HH:mm:ss"
     */
    public void setTime(String time) {
        this.mTime = time;
    }

    /**
     * @return Base64 of the AES-encrypted JSON text
     */
    public String getData() {
        return mData;
    }

    /**
     * @param data Base64 of the AES-encrypted JSON text
     */
    public void setData(String data) {
        this.mData = data;
    }
}
