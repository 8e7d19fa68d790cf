/*
 * Holds a points-gained entry: a "changes" string and a positional list of key/value entries.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import priv.liten.v3_hbg_utils.HBGListUtils;

public class MemberPointsIncomeDetail {

    @SerializedName("data")
    private List<KeyValueDetail> mData;

    @SerializedName("changes")
    private String mChanges;

    public List<KeyValueDetail> getData() {
        return mData;
    }

    public void setData(List<KeyValueDetail> data) {
        mData = data;
    }

    public String getChanges() {
        return mChanges;
    }

    public void setChanges(String changes) {
        mChanges = changes;
    }

    /**
     * The three getters read fixed positions 0, 1 and 2 of the data list through HBGListUtils.get,
     * so their meaning depends entirely on the response keeping that order.
     */
    public KeyValueDetail getTime() {
        return HBGListUtils.get(mData, 0);
    }

    public KeyValueDetail getCard() {
        return HBGListUtils.get(mData, 1);
    }

    public KeyValueDetail getReason() {
        return HBGListUtils.get(mData, 2);
    }

}
