/*
 * Adds product detail fields, such as ID, summary, content, order bounds and redeem limits, on top
 * of ExchangeProductListDetail. Gson fills inherited fields as well, so one parse of a detail
 * response also populates the list-level fields.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class ExchangeProductDetail extends ExchangeProductListDetail {

    @SerializedName("prdid")
    private String mPrdId;
    @SerializedName("summary")
    private String mSummary;
    @SerializedName("content")
    private String mContent;
    /**
     * Order bounds are primitive ints, defaulting to 0 when absent, and nothing here checks that
     * min_order is at most max_order.
     */
    @SerializedName("max_order")
    private int mMaxOrder;
    @SerializedName("min_order")
    private int mMinOrder;
    /**
     * Boxed Boolean: null when the key is absent, so check for null before unboxing.
     */
    @SerializedName("redeem_limit") // 有限制「免費點數」商品兌換(兌換過則無法兌換)
    private Boolean mRedeemLimit;
    /**
     * Primitive int, so a missing count reads as 0, the same as an exhausted one.
     */
    @SerializedName("redeem_remaining_count")
    private int mRedeemRemainingCount;

    public String getPrdId() {
        return mPrdId;
    }

    public void setPrdId(String prdId) {
        mPrdId = prdId;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getMaxOrder() {
        return mMaxOrder;
    }

    public void setMaxOrder(int maxOrder) {
        mMaxOrder = maxOrder;
    }

    public int getMinOrder() {
        return mMinOrder;
    }

    public void setMinOrder(int minOrder) {
        mMinOrder = minOrder;
    }

    public Boolean getRedeemLimit() {
        return mRedeemLimit;
    }

    public void setRedeemLimit(Boolean redeemLimit) {
        mRedeemLimit = redeemLimit;
    }

    public int getRedeemRemainingCount() {
        return mRedeemRemainingCount;
    }

    public void setRedeemRemainingCount(int redeemRemainingCount) {
        mRedeemRemainingCount = redeemRemainingCount;
    }
    
}
