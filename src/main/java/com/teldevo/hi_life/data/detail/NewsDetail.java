/*
 * Holds one news entry as Gson reads it from JSON, each annotated field taking the value of the
 * key in its SerializedName. The getters and setters only read and write those fields. Gson also
 * binds the fields declared in XpertToolDetail, so a key used there must not be reused here, or
 * Gson rejects the class for duplicate JSON names.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class NewsDetail extends XpertToolDetail {

    @SerializedName("HotNews_Code")
    private String mHotNewsCode;

    @SerializedName("Content")
    private String mContent;

    @SerializedName("StartDate")
    private String mStartDate;

    @SerializedName("EndDate")
    private String mEndDate;

    /**
     * A missing or null "Sort" key leaves this at 0, so an entry without a sort key ranks the same
     * as one sent with 0.
     */
    @SerializedName("Sort")
    private int mSort;

    public String getHotNewsCode() {
        return mHotNewsCode;
    }

    public void setHotNewsCode(String mHotNewsCode) {
        this.mHotNewsCode = mHotNewsCode;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int mSort) {
        this.mSort = mSort;
    }
}
