/*
 * Describes one tool entry read from JSON, adding function code, token, float, favourite and sort
 * fields to the base tool fields. Identity rests on the function code, so lists and hash sets
 * match tools by code, while ordering rests only on the sort value. The two can disagree: tools
 * with equal sort but different codes compare as 0 yet are not equal.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import priv.liten.v3_hbg_utils.HBGValueParseUtils;

/**
 * Tool entry mapped from JSON. The base class supplies the IDX, title, URL, image URL and content
 * type getters.
 */
public class ToolDetail extends XpertToolDetail implements Comparable<ToolDetail> {

    @SerializedName("Function_Code")
    private Integer mFunctionCode;

    @SerializedName("IsProvideToken")
    private Boolean mNeedToken;

    @SerializedName("IsFloatIcon")
    private Boolean mIsFloat;

    /**
     * Starts false, and Sort starts at 0, when the JSON omits the key, because Gson can use the
     * implicit no-argument constructor that runs these initializers.
     */
    @SerializedName("isFavorite")
    private Boolean mIsFavorite = false;

    @SerializedName("Sort")
    private Integer mSort = 0;

    public Integer getSort() {
        return mSort;
    }

    public void setSort(Integer sort) {
        mSort = sort;
    }

    public Integer getFunctionCode() {
        return mFunctionCode;
    }

    public void setFunctionCode(Integer functionCode) {
        mFunctionCode = functionCode;
    }

    public Boolean needToken() {
        return mNeedToken;
    }

    public void setNeedToken(Boolean needToken) {
        mNeedToken = needToken;
    }

    public Boolean isFloat() {
        return mIsFloat;
    }

    public void setIsFloat(Boolean isFloat) {
        mIsFloat = isFloat;
    }

    public Boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ToolDetail) {
            // This side's code goes through getInteger with -1 as the default argument and is
            // boxed. It is then compared by Integer.equals against the other tool's raw code, so a
            // null code on the other tool never matches.
            int functionCode = HBGValueParseUtils.getInteger(this.getFunctionCode(), -1);
            return Integer.valueOf(functionCode).equals(((ToolDetail)o).getFunctionCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same -1-defaulted code that equals uses, so equal codes give equal hashes.
        return Objects.hash(HBGValueParseUtils.getInteger(mFunctionCode, -1));
    }

    @Override
    public int compareTo(ToolDetail o) {
        // A missing sort is read with 9999 as the default argument, which pushes unsorted tools
        // toward the end. With sorts 3 and 1, compare(3, 1) gives 1, so this tool sorts after the
        // other.
        int sort1 = HBGValueParseUtils.getInteger(this.getSort(), 9999);
        int sort2 = HBGValueParseUtils.getInteger(o.getSort(), 9999);
        int sortCompare = Integer.valueOf(sort1).compareTo(sort2);
        return sortCompare;
    }
}
