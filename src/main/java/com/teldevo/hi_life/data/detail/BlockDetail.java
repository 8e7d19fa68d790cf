/*
 * Gson-mapped content block. Each field binds to the JSON key in its @SerializedName, and the
 * nested product result is held as the response body type.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;

import java.util.List;

public class BlockDetail {

    /**
     * Every field starts null, so a key missing from the JSON leaves it null. Unboxing the Integer
     * fields when they are null throws NullPointerException.
     */
    @SerializedName("IDX")
    private Integer mIdx = null;
    @SerializedName("Title")
    private String mTitle = null;
    @SerializedName("ImageUrl")
    private String mImageUrl = null;
    @SerializedName("Sort")
    private Integer mSort = null;
    @SerializedName("ColorCode")
    private String mColorCode = null;
    @SerializedName("LinkText")
    private String mLinkText = null;
    @SerializedName("SyncProductUrl")
    private String mSyncProductUrl = null;
    @SerializedName("CategoryId")
    private String mCategoryId = null;
    /**
     * Holds the whole nested product response; the contents accessor below reaches into it.
     */
    @SerializedName("SyncProductResult")
    private ApiExchange.GetProductList.Response.Body mSyncProductResult;

    public Integer getIdx() {
        return mIdx;
    }

    public void setIdx(Integer idx) {
        mIdx = idx;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public Integer getSort() {
        return mSort;
    }

    public void setSort(Integer sort) {
        mSort = sort;
    }

    public String getColorCode() {
        return mColorCode;
    }

    public void setColorCode(String colorCode) {
        mColorCode = colorCode;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public void setLinkText(String linkText) {
        mLinkText = linkText;
    }

    public String getSyncProductUrl() {
        return mSyncProductUrl;
    }

    public void setSyncProductUrl(String syncProductUrl) {
        mSyncProductUrl = syncProductUrl;
    }

    public ApiExchange.GetProductList.Response.Body getSyncProductResult() {
        return mSyncProductResult;
    }

    public void setSyncProductResult(ApiExchange.GetProductList.Response.Body syncProductResult) {
        mSyncProductResult = syncProductResult;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * Null-safe shortcut: if no product result was parsed, it returns null instead of throwing.
     * Otherwise it returns that body's product list.
     */
    public List<ApiExchange.GetProductList.Response.Body.Product> getSyncProductResultContents() {
        return mSyncProductResult == null ? null : mSyncProductResult.getProductList();
    }

}
