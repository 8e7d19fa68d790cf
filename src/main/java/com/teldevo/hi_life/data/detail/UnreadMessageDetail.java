/*
 * Wraps the unread message count read from the JSON "UnRead" key, which stays null when the key is
 * absent.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class UnreadMessageDetail {
    @SerializedName("UnRead")
    private Integer mUnRead;

    public Integer getUnRead() {
        return mUnRead;
    }

    public void setUnRead(Integer UnRead) {
        mUnRead = UnRead;
    }
}
