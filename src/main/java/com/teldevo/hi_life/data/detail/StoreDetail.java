/*
 * Pairs a store's ID with its name. Unlike its siblings it has no SerializedName keys, and the
 * accessors just read and write the two fields.
 */
package com.teldevo.hi_life.data.detail;

/**
 * Store
 */
public class StoreDetail {

    private String mShopId;
    private String mShopName;

    public String getShopId() {
        return mShopId;
    }

    public void setShopId(String mShopId) {
        this.mShopId = mShopId;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String mShopName) {
        this.mShopName = mShopName;
    }

}
