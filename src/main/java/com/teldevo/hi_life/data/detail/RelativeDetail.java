/*
 * Represents one linked relative: name, phone, date of birth and binding details, mapped by Gson
 * from camelCase keys. Every accessor is a plain read or write.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class RelativeDetail {

    @SerializedName("relativeName")
    private String mRelativeName;

    @SerializedName("relativeCellNo")
    private String mRelativeCellNo;

    /**
     * The date of birth is kept as the received text, with no parsing.
     */
    @SerializedName("relativeDOB")
    private String mRelativeDOB;

    @SerializedName("relativeBindTime")
    private String mRelativeBindTime;

    /**
     * The bind state comes in two forms, this int code and the text status below. They are
     * separate keys, and nothing here keeps them consistent; a missing code reads as 0.
     */
    @SerializedName("relativeBindCode")
    private int mRelativeBindCode;

    /**
     * Null when the key is absent, while the code above defaults to 0 instead.
     */
    @SerializedName("relativeBindStatus")
    private String mRelativeBindStatus;

    public String getRelativeName() {
        return mRelativeName;
    }

    public void setRelativeName(String mRelativeName) {
        this.mRelativeName = mRelativeName;
    }

    public String getRelativeCellNo() {
        return mRelativeCellNo;
    }

    public void setRelativeCellNo(String mRelativeCellNo) {
        this.mRelativeCellNo = mRelativeCellNo;
    }

    public String getRelativeDOB() {
        return mRelativeDOB;
    }

    public void setRelativeDOB(String mRelativeDOB) {
        this.mRelativeDOB = mRelativeDOB;
    }

    public String getRelativeBindTime() {
        return mRelativeBindTime;
    }

    public void setRelativeBindTime(String mRelativeBindTime) {
        this.mRelativeBindTime = mRelativeBindTime;
    }

    public int getRelativeBindCode() {
        return mRelativeBindCode;
    }

    public void setRelativeBindCode(int mRelativeBindCode) {
        this.mRelativeBindCode = mRelativeBindCode;
    }

    public String getRelativeBindStatus() {
        return mRelativeBindStatus;
    }

    public void setRelativeBindStatus(String mRelativeBindStatus) {
        this.mRelativeBindStatus = mRelativeBindStatus;
    }
}
