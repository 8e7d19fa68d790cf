/*
 * Maps one welfare transaction row from JSON: welfare name, date-time, store, account, transaction
 * amount and welfare points. All six values, including the two amounts and the date-time, are kept
 * as raw strings with no parsing. Any number or date handling therefore happens in callers, and a
 * missing key leaves its field null.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class WelfareTransactionRecordDetail {
    @SerializedName("welfare_name")
    private String mWelfareName;
    @SerializedName("transaction_datetime")
    private String mTransactionDatetime;
    @SerializedName("transaction_store")
    private String mTransactionStore;
    @SerializedName("welfare_account")
    private String mWelfareAccount;
    /**
     * This amount and mWelfareAmount both arrive as strings, so summing or comparing them requires
     * parsing first.
     */
    @SerializedName("amount")
    private String mAmount;//交易金額
    @SerializedName("welfare_amount")
    private String mWelfareAmount;//福利點數

    public String getTransactionDatetime() {
        return mTransactionDatetime;
    }

    public void setTransactionDatetime(String transactionDatetime) {
        mTransactionDatetime = transactionDatetime;
    }

    public String getTransactionStore() {
        return mTransactionStore;
    }

    public void setTransactionStore(String transactionStore) {
        mTransactionStore = transactionStore;
    }

    public String getWelfareAccount() {
        return mWelfareAccount;
    }

    public void setWelfareAccount(String welfareAccount) {
        mWelfareAccount = welfareAccount;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getWelfareAmount() {
        return mWelfareAmount;
    }

    public void setWelfareAmount(String welfareAmount) {
        mWelfareAmount = welfareAmount;
    }

    public String getWelfareName() {
        return mWelfareName;
    }

    public void setWelfareName(String welfareName) {
        mWelfareName = welfareName;
    }
}
