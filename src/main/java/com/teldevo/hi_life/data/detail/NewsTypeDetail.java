package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * A hot-news category from Sync_HotNewsType. Its code matches the HotNews_Code of the
 * NewsDetail items that belong to it.
 */
public class NewsTypeDetail {

    @SerializedName("HotNews_Code")
    private String mHotNewsCode;

    @SerializedName("Name")
    private String mName;

    public String getHotNewsCode() {
        return mHotNewsCode;
    }

    public void setHotNewsCode(String hotNewsCode) {
        mHotNewsCode = hotNewsCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
