/*
 * Carries one shipment record as read from or written to JSON: type, id, serial number, payment
 * expiry, two barcode strings, an editable flag and a list of key-value rows. Every field is a
 * plain reference with no default. Any key missing from the JSON therefore reads back as null,
 * including the editable flag and the row list.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransportNormalDetail {
    @SerializedName("type")
    private String mType;
    @SerializedName("id")
    private String mId;
    @SerializedName("serial_number")
    private String mSerialNumber;
    @SerializedName("pay_expired")
    private String mPayExpired;
    @SerializedName("barcode_first")
    private String mBarcodeFirst;
    @SerializedName("barcode_second")
    private String mBarcodeSecond;
    @SerializedName("editable")
    private Boolean mEditable;
    /**
     * Holds the JSON "data" array. The getter returns this same list, so changes made through it
     * alter the record.
     */
    @SerializedName("data")
    private List<KeyValueDetail> mKeyValueDetailList;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPayExpired() {
        return mPayExpired;
    }

    public void setPayExpired(String payExpired) {
        mPayExpired = payExpired;
    }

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

    /**
     * Boxed Boolean, so callers must handle null before unboxing it.
     */
    public Boolean getEditable() {
        return mEditable;
    }

    public void setEditable(Boolean editable) {
        mEditable = editable;
    }

    public List<KeyValueDetail> getKeyValueDetailList() {
        return mKeyValueDetailList;
    }

    public void setKeyValueDetailList(List<KeyValueDetail> keyValueDetailList) {
        mKeyValueDetailList = keyValueDetailList;
    }


}
