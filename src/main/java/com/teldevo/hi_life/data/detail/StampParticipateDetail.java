/*
 * Adds to the base campaign data a status code, the days left to redeem and a point tally in the
 * nested Point. It is itself the base of StampCaseDetail, so these keys must stay distinct from
 * that class's keys.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class StampParticipateDetail extends StampNotParticipateDetail {

    @SerializedName("Status")
    private int mStatus;

    /**
     * Bound from the key exactly as spelled in the annotation; renaming the field keeps working
     * only while this key string stays the same.
     */
    @SerializedName("RemainingRedeemeDay")
    private int mRemainingRedeemDay;

    /**
     * Null when the JSON has no "Point" object.
     */
    @SerializedName("Point")
    private Point mPoint;

    public int getRemainingRedeemDay() {
        return mRemainingRedeemDay;
    }

    public void setRemainingRedeemDay(int mRedeemableDay) {
        this.mRemainingRedeemDay = mRedeemableDay;
    }

    /**
     * Reads as 0 when "Status" is absent or null.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public Point getPoint() {
        return mPoint;
    }

    public void setPoint(Point mPoint) {
        this.mPoint = mPoint;
    }

    /**
     * Static nested class, separate from StampCommodityDetail.Point although it maps the same
     * keys, so values must be copied field by field between them.
     */
    public static class Point {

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
}
