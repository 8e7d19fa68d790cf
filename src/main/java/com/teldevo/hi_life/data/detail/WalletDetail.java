/*
 * Holds a wallet summary read from JSON (grade, money, points, vouchers, coupons and a point
 * summary) together with a local status string. clear() returns each field to its starting value,
 * except that the grade and the points become "" and 0 instead of their initial null.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class WalletDetail {
    @SerializedName("grade")
    private String mGrade;
    /**
     * Money, voucher and coupon are primitive ints that default to 0, whereas total points is a
     * boxed Integer that starts null.
     */
    @SerializedName("total_money")
    private int mTotalMoney = 0;
    @SerializedName("total_point")
    private Integer mTotalPoint;
    @SerializedName("voucher")
    private int mVoucher = 0;
    @SerializedName("coupon")
    private int mCoupon = 0;
    @SerializedName("point_summary")
    private PointSummaryDetail mPointSummary;

    //自訂也不顯示在api中的欄位
    transient String mStatus = "\u672a\u767b\u5165";// 使用者狀態

    public WalletDetail() {
    }

    /**
     * Sets only the local status. Gson skips the transient status field in both directions, so it
     * changes only through this constructor, setStatus or clear.
     */
    public WalletDetail(String status) {
        setStatus(status);
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String grade) {
        mGrade = grade;
    }

    public int getTotalMoney() {
        return mTotalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        mTotalMoney = totalMoney;
    }

    public Integer getTotalPoint() {
        return mTotalPoint;
    }

    /**
     * Takes an int, so this setter can never store null.
     */
    public void setTotalPoint(int totalPoint) {
        mTotalPoint = totalPoint;
    }

    public int getVoucher() {
        return mVoucher;
    }

    public void setVoucher(int voucher) {
        mVoucher = voucher;
    }

    public int getCoupon() {
        return mCoupon;
    }

    public void setCoupon(int coupon) {
        mCoupon = coupon;
    }

    public PointSummaryDetail getPointSummary() {
        return mPointSummary;
    }

    public void setPointSummary(PointSummaryDetail pointSummary) {
        mPointSummary = pointSummary;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * Grade becomes "" and points become 0 rather than their initial null. The point summary goes
     * back to null, and the status returns to the same literal as the field default.
     */
    public void clear() {
        this.mGrade = "";
        this.mTotalMoney = 0;
        this.mTotalPoint = 0;
        this.mVoucher = 0;
        this.mCoupon = 0;
        this.mPointSummary = null;
        this.mStatus = "\u672a\u767b\u5165";
    }
}
