/*
 * Holds one exchangeable product as Gson reads it from JSON, with each field bound to a snake_case
 * key through @SerializedName. Getters and setters pass values through unchanged, except that the
 * feature image getter substitutes an empty object when none was parsed. Counts, points and money
 * are primitive ints, so a missing key reads as 0, while the Boolean flags stay null when absent.
 * Date and datetime values are kept as raw strings, with no parsing or checking here.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class ExchangeProductListDetail {
    @SerializedName("product_id")
    private String mProductId;

    /**
     * Boxed Boolean: an absent "preorder" key leaves this null, so a caller unboxing it must check
     * for null first.
     */
    @SerializedName("preorder")
    private Boolean mPreOrder;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("feature_image")
    private ExchangeFeatureImageDetail mExchangeFeatureImageDetail;

    @SerializedName("channel")
    private String mChannel;

    @SerializedName("spec")
    private String mSpec;

    /**
     * Primitive int, so a response that omits "remained_count" reports 0 remaining, which cannot
     * be told apart from a real count of 0.
     */
    @SerializedName("remained_count")
    private int mRemainedCount;

    @SerializedName("redeem_points")
    private int mRedeemPoints;

    @SerializedName("redeem_money")
    private int mRedeemMoney;

    /**
     * The redeem window and the ticket redeem window are separate pairs, and this class does not
     * relate or order them.
     */
    @SerializedName("redeem_start_date")
    private String mRedeemStartDate;

    @SerializedName("redeem_end_date")
    private String mRedeemEndDate;

    @SerializedName("ticket_redeem_start_date")
    private String mTicketRedeemStartDate;

    @SerializedName("ticket_redeem_end_date")
    private String mTicketRedeemEndDate;

    /**
     * Boxed like mPreOrder, so a missing "in_stock" gives null rather than false.
     */
    @SerializedName("in_stock")
    private Boolean mInStock;

    @SerializedName("redeem_type")
    private String mRedeemType;

    @SerializedName("online_datetime")
    private String mOnlineDatetime;

    @SerializedName("offline_datetime")
    private String mOfflineDatetime;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public Boolean getPreOrder() {
        return mPreOrder;
    }

    public void setPreOrder(Boolean preOrder) {
        mPreOrder = preOrder;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Never returns null. When no image was parsed, a new empty ExchangeFeatureImageDetail is
     * built on every call and not stored, so two calls return different instances and edits to the
     * returned object are lost.
     */
    public ExchangeFeatureImageDetail getExchangeFeatureImageDetail() {
        if (mExchangeFeatureImageDetail == null) {
            return new ExchangeFeatureImageDetail();
        }
        return mExchangeFeatureImageDetail;
    }

    public void setExchangeFeatureImageDetail(ExchangeFeatureImageDetail exchangeFeatureImageDetail) {
        mExchangeFeatureImageDetail = exchangeFeatureImageDetail;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getSpec() {
        return mSpec;
    }

    public void setSpec(String spec) {
        mSpec = spec;
    }

    public int getRemainedCount() {
        return mRemainedCount;
    }

    public void setRemainedCount(int remainedCount) {
        mRemainedCount = remainedCount;
    }

    public int getRedeemPoints() {
        return mRedeemPoints;
    }

    public void setRedeemPoints(int redeemPoints) {
        mRedeemPoints = redeemPoints;
    }

    public int getRedeemMoney() {
        return mRedeemMoney;
    }

    public void setRedeemMoney(int redeemMoney) {
        mRedeemMoney = redeemMoney;
    }

    public String getRedeemStartDate() {
        return mRedeemStartDate;
    }

    public void setRedeemStartDate(String redeemStartDate) {
        mRedeemStartDate = redeemStartDate;
    }

    public String getRedeemEndDate() {
        return mRedeemEndDate;
    }

    public void setRedeemEndDate(String redeemEndDate) {
        mRedeemEndDate = redeemEndDate;
    }

    public String getTicketRedeemStartDate() {
        return mTicketRedeemStartDate;
    }

    public void setTicketRedeemStartDate(String ticketRedeemStartDate) {
        mTicketRedeemStartDate = ticketRedeemStartDate;
    }

    public String getTicketRedeemEndDate() {
        return mTicketRedeemEndDate;
    }

    public void setTicketRedeemEndDate(String ticketRedeemEndDate) {
        mTicketRedeemEndDate = ticketRedeemEndDate;
    }

    public Boolean getInStock() {
        return mInStock;
    }

    public void setInStock(Boolean inStock) {
        mInStock = inStock;
    }

    public String getRedeemType() {
        return mRedeemType;
    }

    public void setRedeemType(String redeemType) {
        mRedeemType = redeemType;
    }

    public String getOnlineDatetime() {
        return mOnlineDatetime;
    }

    public void setOnlineDatetime(String onlineDatetime) {
        mOnlineDatetime = onlineDatetime;
    }

    public String getOfflineDatetime() {
        return mOfflineDatetime;
    }

    public void setOfflineDatetime(String offlineDatetime) {
        mOfflineDatetime = offlineDatetime;
    }

}
