/*
 * Extends the shared request data type with the fields of a log upload: function type, operation
 * type, message index, device id and coordinates. Each field is sent under the JSON key named in
 * its annotation.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;
import com.teldevo.v3_hbg_jwt.data.api.XpertApiData;

/**
 * 上傳紀錄
 */
public class UpLoadLogRequestDetail extends XpertApiData.RequestData {
    @SerializedName("FunctionType")
    private String mFunctionType;
    @SerializedName("OPType")
    private Integer mOPType;
    /**
     * Boxed Integer like mOPType, so an unset value stays null rather than 0.
     */
    @SerializedName("MsgIDX")
    private Integer mMsgIDX;
    @SerializedName("DeviceID")
    private String mDeviceID;
    /**
     * Longitude and latitude are strings, so any number formatting is left to the caller.
     */
    @SerializedName("Longitude")
    private String mLongitude;
    @SerializedName("Latitude")
    private String mLatitude;

    public String getFunctionType() {
        return mFunctionType;
    }

    public void setFunctionType(String functionType) {
        mFunctionType = functionType;
    }

    public Integer getOPType() {
        return mOPType;
    }

    public void setOPType(Integer OPType) {
        mOPType = OPType;
    }

    public Integer getMsgIDX() {
        return mMsgIDX;
    }

    public void setMsgIDX(Integer msgIDX) {
        mMsgIDX = msgIDX;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }
}
