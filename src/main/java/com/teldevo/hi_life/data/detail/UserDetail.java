/*
 * Holds a signed-in user's data under fixed JSON keys: name, account, password, account type,
 * token, a HiPay password, two biometric switches and a device token. Account type defaults to 0
 * and both biometric switches default to false. Because the class has an implicit no-argument
 * constructor, Gson keeps these defaults when a key is missing.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class UserDetail {
    // User
    @SerializedName("Name")
    private String mName;
    @SerializedName("Account")
    private String mAccount;
    @SerializedName("Password")
    private String mPassword;
    /**
     * Boxed with a default of 0, but setAccountType(null) can still leave it null.
     */
    @SerializedName("AccountType")
    private Integer mAccountType = 0;

    // other
    @SerializedName("Token")
    private String mToken;
    @SerializedName("HiPayPassword")
    private String mHiPayPassword;
    /**
     * Primitive boolean, so this field and mWelfareBiometricsEnable can never be null, unlike the
     * Integer account type.
     */
    @SerializedName("HiPayBiometricsEnable")
    private boolean mHiPayBiometricsEnable = false;
    @SerializedName("WelfareBiometricsEnable")
    private boolean mWelfareBiometricsEnable = false;
    @SerializedName("DeviceToken")
    private String mDeviceToken;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getHiPayPassword() {
        return mHiPayPassword;
    }

    public void setHiPayPassword(String HiPayPassword) {
        mHiPayPassword = HiPayPassword;
    }

    public Integer getAccountType() {
        return mAccountType;
    }

    public void setAccountType(Integer accountType) {
        mAccountType = accountType;
    }

    public boolean isHiPayBiometricsEnable() {
        return mHiPayBiometricsEnable;
    }

    public void setHiPayBiometricsEnable(boolean hiPayBiometricsEnable) {
        mHiPayBiometricsEnable = hiPayBiometricsEnable;
    }

    public boolean isWelfareBiometricsEnable() {
        return mWelfareBiometricsEnable;
    }

    public void setWelfareBiometricsEnable(boolean welfareBiometricsEnable) {
        mWelfareBiometricsEnable = welfareBiometricsEnable;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }
}
