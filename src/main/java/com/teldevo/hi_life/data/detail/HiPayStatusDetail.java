/*
 * Holds a payment status with store and time strings, plus a comment-display flag that is stored
 * as "Y" or "N" text but exposed as a Boolean.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class HiPayStatusDetail {
    @SerializedName("store_id")
    private String mStoreId;
    @SerializedName("store_name")
    private String mStoreName;
    @SerializedName("transaction_time")
    private String mTransactionTime;

    @SerializedName("comment_display")
    private String mCommentDisplay;

    private String mBarcode = "";
    
    /**
     * Only the exact string "Y" gives true; null, "N", lowercase "y" and any other text give
     * false.
     */
    public Boolean getCommentDisplay() {
        if ("Y".equals(mCommentDisplay)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The argument is unboxed, so it must not be null. true stores "Y" and false stores "N".
     */
    public void setCommentDisplay(Boolean commentDisplay) {
        if (commentDisplay) {
            mCommentDisplay = "Y";
        } else {
            mCommentDisplay = "N";
        }
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String storeName) {
        mStoreName = storeName;
    }

    public String getTransactionTime() {
        return mTransactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        mTransactionTime = transactionTime;
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(String barcode) {
        mBarcode = barcode;
    }

}
