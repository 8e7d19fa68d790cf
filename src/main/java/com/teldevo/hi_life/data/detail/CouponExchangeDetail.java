/*
 * Gson-mapped result of a coupon exchange: two barcode strings, date-time strings, an expiry flag
 * and a list of item titles with quantities. The snake_case JSON keys map to m-prefixed fields.
 * Items is a static nested class, so Gson can create each entry without an outer instance.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponExchangeDetail {

    @SerializedName("barcode_first")
    private String mBarcodeFirst;
    @SerializedName("barcode_second")
    private String mBarcodeSecond;
    @SerializedName("current_datetime")
    private String mCurrentDatetime;
    @SerializedName("creation_datetime")
    private String mCreationDatetime;
    @SerializedName("expiry_datetime")
    private String mExpiryDatetime;
    /**
     * Boxed Boolean: when "expired" is absent it stays null, and using getExpired() directly in a
     * condition would then throw NullPointerException on unboxing.
     */
    @SerializedName("expired")
    private Boolean mExpired;
    /**
     * Null when the "items" key is absent, not an empty list.
     */
    @SerializedName("items")
    private List<Items> mItemsList;

    public String getBarcodeFirst() {
        return mBarcodeFirst;
    }

    public void setBarcodeFirst(String barcodeFirst) {
        mBarcodeFirst = barcodeFirst;
    }

    public String getBarcodeSecond() {
        return mBarcodeSecond;
    }

    public void setBarcodeSecond(String barcodeSecond) {
        mBarcodeSecond = barcodeSecond;
    }

    public String getCurrentDatetime() {
        return mCurrentDatetime;
    }

    public void setCurrentDatetime(String currentDatetime) {
        mCurrentDatetime = currentDatetime;
    }

    public String getCreationDatetime() {
        return mCreationDatetime;
    }

    public void setCreationDatetime(String creationDatetime) {
        mCreationDatetime = creationDatetime;
    }

    public String getExpiryDatetime() {
        return mExpiryDatetime;
    }

    public void setExpiryDatetime(String expiryDatetime) {
        mExpiryDatetime = expiryDatetime;
    }

    public Boolean getExpired() {
        return mExpired;
    }

    public void setExpired(Boolean expired) {
        mExpired = expired;
    }

    public List<Items> getItemsList() {
        return mItemsList;
    }

    public void setItemsList(List<Items> itemsList) {
        mItemsList = itemsList;
    }

    public static class Items {
        @SerializedName("title")
        private String mTitle;
        /**
         * Primitive int, so a missing quantity reads as 0.
         */
        @SerializedName("quantity")
        private int mQuantity;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public int getQuantity() {
            return mQuantity;
        }

        public void setQuantity(int quantity) {
            mQuantity = quantity;
        }
    }
}
