/*
 * Gson-mapped coupon with title, image, batch and distribution numbers, date range, content and
 * two status flags. Dates stay as raw strings, and this class does no parsing or checking between
 * them.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class CouponDetail {

    /**
     * IDX is a primitive int, so a missing key reads as 0 and cannot be told apart from a sent 0.
     */
    @SerializedName("IDX")
    private int mIDX;
    @SerializedName("ImageURL")
    private String mImageURL;
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("SubTitle")
    private String mSubTitle;
    @SerializedName("BatchNo")
    private String mBatchNo;
    /**
     * Boxed Integer, so a missing DistributeNo stays null, unlike IDX.
     */
    @SerializedName("DistributeNo")
    private Integer mDistributeNo;
    @SerializedName("StartDate")
    private String mStartDate;
    @SerializedName("EndDate")
    private String mEndDate;
    @SerializedName("Content")
    private String mContent;
    /**
     * Both flags are primitive booleans, so an absent key reads as false.
     */
    @SerializedName("IsOver")
    private boolean mIsOver;
    @SerializedName("IsReceive")
    private boolean mIsReceive;

    /**
     * An explicit no-argument constructor, so the class can be built empty and filled through the
     * setters.
     */
    public CouponDetail() {
    }

    public int getIDX() {
        return mIDX;
    }

    public void setIDX(int IDX) {
        mIDX = IDX;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBatchNo() {
        return mBatchNo;
    }

    public void setBatchNo(String batchNo) {
        mBatchNo = batchNo;
    }

    public Integer getDistributeNo() {
        return mDistributeNo;
    }

    public void setDistributeNo(Integer distributeNo) {
        mDistributeNo = distributeNo;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
    }

    /**
     * Boolean getters drop the "Is" prefix: isReceive and isOver read mIsReceive and mIsOver.
     */
    public boolean isReceive() {
        return mIsReceive;
    }

    public void setReceive(boolean receive) {
        mIsReceive = receive;
    }

    public boolean isOver() {
        return mIsOver;
    }

    public void setOver(boolean isOver) {
        mIsOver = isOver;
    }
}
