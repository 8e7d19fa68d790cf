/*
 * Holds one receiver's name, phone, address, note, zip code, size, store id and declared value for
 * a shipment. It also keeps screen-side fields for the store name, the list position and the
 * delete-button state. Reading the type always rewrites it to "2", so whatever setType or the JSON
 * supplied is replaced on the next read.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class TransportNormalReceiverDetail {
    @SerializedName("name")
    private String mName;
    /**
     * Starts as "2", and getType resets it to that value on every call.
     */
    @SerializedName("type")
    private String mType = "2";
    /**
     * No JSON key is declared for this field or for mPosition; they hold display data that callers
     * set.
     */
    private String mStoreName;
    private int mPosition;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("note")
    private String mNote;
    @SerializedName("zipcode")
    private String mZipCode;
    @SerializedName("size")
    private String mSize;
    @SerializedName("store_id")
    private String mStoreId;
    /**
     * Boxed, so a missing declared value stays null rather than 0.
     */
    @SerializedName("declared_value")
    private Integer mDeclaredValue;

    /**
     * Starts true, so a new receiver has delete enabled until it is set otherwise.
     */
    private Boolean mDeleteButtonEnable = true;//是否啟用刪除按鈕

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getType() {
        // Overwrites the field before returning, so setType(x) followed by getType() yields "2",
        // not x.
        mType = "2";
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }

    public Integer getDeclaredValue() {
        return mDeclaredValue;
    }

    public void setDeclaredValue(Integer declaredValue) {
        mDeclaredValue = declaredValue;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public void setStoreName(String storeName) {
        mStoreName = storeName;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public Boolean getDeleteButtonEnable() {
        return mDeleteButtonEnable;
    }

    public void setDeleteButtonEnable(Boolean deleteButtonEnable) {
        mDeleteButtonEnable = deleteButtonEnable;
    }
}
