/*
 * Holds a member's profile as parsed by Gson: contact details, card count, point totals and a list
 * of point summaries. The numeric fields are primitive ints, so any key the response omits reads
 * as 0, while strings and the list stay null. Accessors store and return values unchanged.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberProfileDetail {
    @SerializedName("gender")
    private String mGender;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("birthday")
    private String mBirthday;

    @SerializedName("card_count")
    private int mCardCunt;

    /**
     * Total points and point value are separate ints from the response. Nothing here derives one
     * from the other or sums the summary list.
     */
    @SerializedName("total_point")
    private int mTotalPoint;

    @SerializedName("point_value")
    private int mPointValue;

    /**
     * The getter returns this field itself, so changes made to that list change this profile.
     */
    @SerializedName("point_summary")
    private List<PointSummaryDetail> mPointSummaryList;

    @SerializedName("mobile")
    private String mMobile;

    @SerializedName("shopid")
    private String mShopId;

    /**
     * Kept as a raw int code, and no meaning for its values is defined here.
     */
    @SerializedName("account_type")
    private int mAccountType;

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public int getCardCunt() {
        return mCardCunt;
    }

    public void setCardCunt(int cardCunt) {
        mCardCunt = cardCunt;
    }

    public int getTotalPoint() {
        return mTotalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        mTotalPoint = totalPoint;
    }

    public int getPointValue() {
        return mPointValue;
    }

    public void setPointValue(int pointValue) {
        mPointValue = pointValue;
    }

    public List<PointSummaryDetail> getPointSummaryList() {
        return mPointSummaryList;
    }

    public void setPointSummaryList(List<PointSummaryDetail> pointSummaryList) {
        mPointSummaryList = pointSummaryList;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getShopId() {
        return mShopId;
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public void setAccountType(int accountType) {
        mAccountType = accountType;
    }
}
