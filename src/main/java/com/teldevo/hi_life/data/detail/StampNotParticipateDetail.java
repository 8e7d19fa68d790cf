/*
 * Holds the base listing data of a stamp campaign (number, title, image path, remaining days and
 * level), read by Gson from PascalCase keys. StampParticipateDetail, and through it
 * StampCaseDetail, extend this class, so these keys are bound in those parses as well.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class StampNotParticipateDetail {

    @SerializedName("No")
    private String mNo;

    @SerializedName("Title")
    private String mTitle;

    @SerializedName("ImagePath")
    private String mImagePath;

    /**
     * An absent or null key reads as 0.
     */
    @SerializedName("RemainingDay")
    private int mRemainingDay;

    /**
     * Level is text, not a number.
     */
    @SerializedName("Level")
    private String mLevel;

    public String getNo() {
        return mNo;
    }

    public void setNo(String mNo) {
        this.mNo = mNo;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public int getRemainingDay() {
        return mRemainingDay;
    }

    public void setRemainingDay(int mRemainingDay) {
        this.mRemainingDay = mRemainingDay;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String mLevel) {
        this.mLevel = mLevel;
    }
}
