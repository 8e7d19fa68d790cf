/*
 * Extends a stamp campaign's participation data with a point image, a case-mapping flag, an
 * explanatory text and the redeemable commodities. Gson binds inherited fields too, so one JSON
 * object fills this class, StampParticipateDetail and StampNotParticipateDetail together, and no
 * key here may repeat one of theirs. Commodity is also the element type of StampCommodityDetail's
 * list, so changing it changes both parses.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StampCaseDetail extends StampParticipateDetail {

    @SerializedName("PointImagePath")
    private String mPointImagePath;

    /**
     * False when the key is absent, the same as an explicit false.
     */
    @SerializedName("IsCaseMappingUser")
    private boolean mIsCaseMappingUser;

    @SerializedName("Illustrate")
    private String mIllustrate;

    /**
     * Null, not empty, when the JSON has no "Commodities" array; check before iterating.
     */
    @SerializedName("Commodities")
    private List<Commodity> mCommodities;

    public String getPointImagePath() {
        return mPointImagePath;
    }

    public void setPointImagePath(String mPointImagePath) {
        this.mPointImagePath = mPointImagePath;
    }

    public boolean getIsCaseMappingUser() {
        return mIsCaseMappingUser;
    }

    public void setIsCaseMappingUser(boolean mIsCaseMappingUser) {
        this.mIsCaseMappingUser = mIsCaseMappingUser;
    }

    public String getIllustrate() {
        return mIllustrate;
    }

    public void setIllustrate(String mIllustrate) {
        this.mIllustrate = mIllustrate;
    }

    public List<Commodity> getCommodities() {
        return mCommodities;
    }

    public void setCommodities(List<Commodity> mCommodities) {
        this.mCommodities = mCommodities;
    }

    /**
     * Static so Gson can build it without an enclosing StampCaseDetail instance, which a
     * non-static inner class would need.
     */
    public static class Commodity {

        @SerializedName("Id")
        private int mId;

        @SerializedName("No")
        private String mNo;

        @SerializedName("ImagePath")
        private String mImagePath;

        @SerializedName("Content")
        private String mContent;

        /**
         * An absent "MustNum" reads as 0.
         */
        @SerializedName("MustNum")
        private int mMustNum;

        /**
         * Text, not a number; parse it before doing arithmetic.
         */
        @SerializedName("Cash")
        private String mCash;

        @SerializedName("Flag")
        private int mFlag;


        public int getId() {
            return mId;
        }

        public void setId(int mId) {
            this.mId = mId;
        }

        public String getNo() {
            return mNo;
        }

        public void setNo(String mNo) {
            this.mNo = mNo;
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

        public int getFlag() {
            return mFlag;
        }

        public void setFlag(int mFlag) {
            this.mFlag = mFlag;
        }
    }
}
