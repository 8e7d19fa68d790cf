/*
 * Holds one spending record as Gson reads it, with each field mapped to a snake_case key and
 * exposed through plain getters and setters.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 消費紀錄
 *
 * 日期時間、統一編號、卡片名稱、折扣點數、消費金額
 */
public class HiPaySpentRecordDetail {
    /**
     * Kept as the raw response string, unparsed.
     */
    @SerializedName("transaction_datetime")
    private String mTransactionDateTime;

    @SerializedName("transaction_store")
    private String mTransactionStore;

    @SerializedName("transaction_bank")
    private String mTransactionBank;

    /**
     * Stored as received, and not joined with a bank id the way HiPayCardDetail.getNumber does.
     */
    @SerializedName("card_number")
    private String mCardNumber;

    /**
     * Discount and amount are boxed Integers, so either is null when the response omits it, and
     * callers must check before unboxing.
     */
    @SerializedName("discount")
    private Integer mDiscount;

    @SerializedName("amount")
    private Integer mAmount;

    public String getTransactionDateTime() {
        return mTransactionDateTime;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        mTransactionDateTime = transactionDateTime;
    }

    public String getTransactionStore() {
        return mTransactionStore;
    }

    public void setTransactionStore(String transactionStore) {
        mTransactionStore = transactionStore;
    }

    public String getTransactionBank() {
        return mTransactionBank;
    }

    public void setTransactionBank(String transactionBank) {
        mTransactionBank = transactionBank;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public Integer getDiscount() {
        return mDiscount;
    }

    public void setDiscount(Integer discount) {
        mDiscount = discount;
    }

    public Integer getAmount() {
        return mAmount;
    }

    public void setAmount(Integer amount) {
        mAmount = amount;
    }

}
