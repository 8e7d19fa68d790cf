/*
 * Describes one stamp-redeemable commodity, with the user's point tally in Point and the
 * campaign's time window in Case, all bound by Gson from PascalCase keys. The nested classes are
 * filled from nested JSON objects, so a key at the top level and the same key inside "Point" land
 * in different fields. Its Commodities list reuses StampCaseDetail.Commodity, so those elements
 * follow that class's keys, not this one's. The accessors only read and write fields.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StampCommodityDetail {

    @SerializedName("Id")
    private int mId;

    @SerializedName("ImagePath")
    private String mImagePath;

    @SerializedName("Content")
    private String mContent;

    @SerializedName("MustNum")
    private int mMustNum;

    @SerializedName("Cash")
    private String mCash;

    /**
     * Gson calls the implicit no-arg constructor, so this initializer runs and an absent key
     * yields false, which is also the Java default.
     */
    @SerializedName("IsPointEnough")
    private boolean mIsPointEnough = false;

    /**
     * Distinct from Point's RedeemedNum: {"RedeemedNum":2,"Point":{"RedeemedNum":5}} gives
     * getRedeemedNum() 2 and getPoint().getRedeemedNum() 5.
     */
    @SerializedName("RedeemedNum")
    private int mRedeemedNum;

    @SerializedName("RedeemedContent")
    private String mRedeemedContent;

    @SerializedName("Type")
    private int mType;

    @SerializedName("Flag")
    private int mFlag;

    /**
     * Null when the JSON has no "Point" object, so check it before calling its getters.
     */
    @SerializedName("Point")
    private Point mPoint;

    /**
     * Null when "Case" is absent; the same check applies.
     */
    @SerializedName("Case")
    private Case mCase;

    /**
     * Null when the array is absent; its elements carry only Commodity's fields, not keys such as
     * IsPointEnough from this class.
     */
    @SerializedName("Commodities")
    private List<StampCaseDetail.Commodity> mCommodities;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getMustNum() {
        return mMustNum;
    }

    public void setMustNum(int mMustNum) {
        this.mMustNum = mMustNum;
    }

    public String getCash() {
        return mCash;
    }

    public void setCash(String mCash) {
        this.mCash = mCash;
    }

    public boolean getIsPointEnough() {
        return mIsPointEnough;
    }

    public void setIsPointEnough(boolean mIsPointEnough) {
        this.mIsPointEnough = mIsPointEnough;
    }

    public int getRedeemedNum() {
        return mRedeemedNum;
    }

    public void setRedeemedNum(int mRedeemedNum) {
        this.mRedeemedNum = mRedeemedNum;
    }

    public String getRedeemedContent() {
        return mRedeemedContent;
    }

    public void setRedeemedContent(String mRedeemedContent) {
        this.mRedeemedContent = mRedeemedContent;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    public Point getPoint() {
        return mPoint;
    }

    public void setPoint(Point mPoint) {
        this.mPoint = mPoint;
    }

    public Case getCase() {
        return mCase;
    }

    public void setCase(Case mCase) {
        this.mCase = mCase;
    }

    public List<StampCaseDetail.Commodity> getCommodities() {
        return mCommodities;
    }

    public void setCommodities(List<StampCaseDetail.Commodity> mCommodities) {
        this.mCommodities = mCommodities;
    }

    /**
     * A separate class from StampParticipateDetail.Point despite the same three keys, so a value
     * of one cannot be assigned to the other; copy the fields instead. It is static so Gson can
     * create it alone.
     */
    public static class Point {

        /**
         * The three counts come straight from the JSON; nothing here checks that they agree with
         * each other.
         */
        @SerializedName("RemainingNum")
        private int mRemainingNum;

        @SerializedName("TotalNum")
        private int mTotalNum;

        @SerializedName("RedeemedNum")
        private int mRedeemedNum;

        public int getRemainingNum() {
            return mRemainingNum;
        }

        public void setRemainingNum(int mRemainingNum) {
            this.mRemainingNum = mRemainingNum;
        }

        public int getTotalNum() {
            return mTotalNum;
        }

        public void setTotalNum(int mTotalNum) {
            this.mTotalNum = mTotalNum;
        }

        public int getRedeemedNum() {
            return mRedeemedNum;
        }

        public void setRedeemedNum(int mRedeemedNum) {
            this.mRedeemedNum = mRedeemedNum;
        }
    }


    /**
     * Static nested class bound from the "Case" object; its two range values stay as text, while
     * RemainingDay is an int.
     */
    public static class Case {

        @SerializedName("DayRange")
        private String mDayRange;

        /**
         * Reads as 0 when the key is absent, which cannot be told apart from a real 0.
         */
        @SerializedName("RemainingDay")
        private int mRemainingDay;

        @SerializedName("RemainingDayRange")
        private String mRemainingDayRange;

        public String getDayRange() {
            return mDayRange;
        }

        public void setDayRange(String mDayRange) {
            this.mDayRange = mDayRange;
        }

        public int getRemainingDay() {
            return mRemainingDay;
        }

        public void setRemainingDay(int mRemainingDay) {
            this.mRemainingDay = mRemainingDay;
        }

        public String getRemainingDayRange() {
            return mRemainingDayRange;
        }

        public void setRemainingDayRange(String mRemainingDayRange) {
            this.mRemainingDayRange = mRemainingDayRange;
        }
    }


}
