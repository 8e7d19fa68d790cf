/*
 * Holds one paid shipment record read from JSON: id, serial number, type, status, editable flag
 * and a list of key-value rows, plus a Unix time that is set locally. Reference fields stay null
 * when the JSON lacks their key, and the time starts at 0 until setUnixTime is called.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransportPaidDetail {

    @SerializedName("id")
    private String mId;
    @SerializedName("serial_number")
    private String mSerialNumber;
    @SerializedName("type")
    private String mType;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("editable")
    private Boolean mEditable;
    /**
     * Mapped from the JSON "data" key. Unlike the other fields it has no m prefix, and its getter
     * returns the stored list itself.
     */
    @SerializedName("data")
    private List<KeyValueDetail> dataList;
    //非Response
    private long mUnixTime = 0;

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

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public Boolean getEditable() {
        return mEditable;
    }

    public void setEditable(Boolean editable) {
        mEditable = editable;
    }

    public List<KeyValueDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<KeyValueDetail> dataList) {
        this.dataList = dataList;
    }

    public long getUnixTime() {
        return mUnixTime;
    }

    public void setUnixTime(long unixTime) {
        mUnixTime = unixTime;
    }
}
