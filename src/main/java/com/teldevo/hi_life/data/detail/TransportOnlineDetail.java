/*
 * Models one online-order pickup record read from JSON. It holds order numbers, a serial number, a
 * phone tail, a status, a payment expiry, memo and description texts, a message title and body, a
 * validity string and an error message. The serial number accepts either of two JSON keys. A Unix
 * time field carries no JSON key, starts at 0 and is set only through its setter. Apart from that
 * time, every field is a reference that stays null when the JSON omits its key.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransportOnlineDetail {

    @SerializedName("no")
    private String mNo;

    @SerializedName("order_number")
    private String mOrderNumber;

    /**
     * Gson reads this field from "serial_number" or "barcode_number" but writes it back only as
     * "serial_number". If a response holds both keys, the one that appears last is kept.
     */
    @SerializedName(value = "serial_number", alternate = { "barcode_number" })
    private String mSerialNumber;

    @SerializedName("phone_tail")
    private String mPhoneTail;

    /**
     * Separate from mOrderNumber: it carries a list of numbers, and the getter returns that same
     * list, not a copy.
     */
    @SerializedName("order_number_list")
    private List<String> mOrderNumberList;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("pay_expired")
    private String mPayExpired;

    @SerializedName("memo")
    private String mMemo;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("message_title")
    private String mMessageTitle;

    @SerializedName("message_content")
    private String mMessageContent;

    /**
     * Kept as the raw JSON string, so callers compare text rather than a boolean.
     */
    @SerializedName("is_valid")
    private String mIsValid;

    @SerializedName("error_message")
    private String mErrorMessage;

    /**
     * Has no JSON key and starts at 0 until setUnixTime is called.
     */
    private long mUnixTime;

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public String getPhoneTail() {
        return mPhoneTail;
    }

    public void setPhoneTail(String phoneTail) {
        mPhoneTail = phoneTail;
    }

    public List<String> getOrderNumberList() {
        return mOrderNumberList;
    }

    public void setOrderNumberList(List<String> orderNumberList) {
        mOrderNumberList = orderNumberList;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        mMemo = memo;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getMessageTitle() {
        return mMessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        mMessageTitle = messageTitle;
    }

    public String getMessageContent() {
        return mMessageContent;
    }

    public void setMessageContent(String messageContent) {
        mMessageContent = messageContent;
    }

    public String getPayExpired() {
        return mPayExpired;
    }

    public void setPayExpired(String payExpired) {
        mPayExpired = payExpired;
    }

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    public String getIsValid() {
        return mIsValid;
    }

    public void setIsValid(String isValid) {
        mIsValid = isValid;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public long getUnixTime() {
        return mUnixTime;
    }

    public void setUnixTime(long unixTime) {
        mUnixTime = unixTime;
    }
}
