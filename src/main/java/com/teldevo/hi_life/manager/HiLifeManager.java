/*
 * Keeps the app's session, configuration and user-preference state in memory and saves each change
 * to disk through the inherited HBGManager storage. The constructor loads the cached objects from
 * JSON once. Each setter replaces the field and writes it back, while the flag getters re-read
 * storage on every call. The login user is stored encrypted with a key built in the constructor,
 * and the last account is stored AES-encrypted as Base64. logout ties several setters together: it
 * clears the user, which broadcasts a logout, then resets the widget, push settings and device
 * info.
 */
package com.teldevo.hi_life.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.widget.Code128AppWidget;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.AppConfigDetail;
import com.teldevo.hi_life.data.detail.DeviceInfoDetail;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.util.HiLifeUtils;
import com.teldevo.v3_hbg_jwt.util.AESCryptor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_manager.manager.HBGManager;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;

public class HiLifeManager extends HBGManager {
    /**
     * Storage keys for values saved through readDisk/writeDisk and the typed helpers; a few flags
     * below use literal keys instead.
     */
    public static class JsonKey {
        public static final String LastLoginAccount = "LastLoginAccount";
        public static final String AppFirstOpenTime = "AppFirstOpenTime";
        public static final String LoginUser = "LoginUser";
        public static final String AppConfig = "AppConfig";
        public static final String ToolsList = "ToolsList";
        public static final String MergeApi = "MergeApi";
        public static final String FavoriteToolList = "FavoriteToolList";
        public static final String HiPayCardStyleList = "HiPayCardStyleList";
        public static final String PushMessage = "PushMessage";
        public static final String DeviceInfoDetail = "DeviceInfoDetail";
        public static final String FcmMessageId = "FcmMessageId";
        public static final String CallRegisteredAppInfoApiEnable = "CallRegisteredAppInfoApiEnable";
    }

    /**
     * After setLastLoginAccount or the constructor's fallback read, this holds the stored Base64
     * ciphertext; only getLastLoginAccount replaces it with the decrypted account.
     */
    private String mLastLoginAccount;
    private String mAppFirstOpenTime;
    private UserDetail mLoginUser;
    private AppConfigDetail mAppConfig;
    private List<ToolDetail> mToolsList;
    private List<HiPayCardDetail> mHiPayCardStyleList;
    private List<Integer> mFavoriteToolList;
    private ApiXpert.MergeAPI.Response mMergeAPIResponse;
    /**
     * These two, and the other Boolean and String fields filled in getters, only cache the last
     * disk read; the getters never return the cached value without reading storage again.
     */
    private Boolean mReLoginEnable, mPushMessageDisable;

    private Boolean mHiPayScoreEnable;
    /**
     * Kept in memory only; unlike most fields it is never written to disk, so it is lost when the
     * process ends.
     */
    private Integer mWillOpenToolId;
    private PushMessageDetail mPushMessageDetail;
    private DeviceInfoDetail mDeviceInfoDetail;
    private String mWidgetCode128;
    private int mFcmMessageId;
    private Boolean mCallRegisteredAppInfoApiEnable;

    /**
     * Key for the stored login user, passed to the three-argument readDisk/writeDisk; it is filled
     * before any block that reads or writes the user.
     */
    private String crypt = "";

    public HiLifeManager(Context context){
        super(context);

        //內部加密設定
        {
            // Each seed is the constant formatted to eight decimals with its leading digit and
            // separator cut off, so the key is four eight-character parts, 32 characters long.
            String self_seed = String.format("%.08f", Math.E).substring(2);
            String native_seed = String.format("%.08f", Math.PI).substring(2);
            crypt = String.format("%s%s%s%s", self_seed, native_seed, native_seed, self_seed);
        }

        //mFavoriteToolList
        {
            // An empty or missing value gives a fresh empty list, so getFavoriteToolList never
            // returns null after construction.
            String json = super.readDisk(JsonKey.FavoriteToolList);
            if (!HBGStringUtils.isEmpty(json)){
                Gson gson = new Gson();
                mFavoriteToolList = gson.fromJson(json, new TypeToken<List<Integer>>(){}.getType());
            }
            else
                mFavoriteToolList = new ArrayList<Integer>();
        }
        //mAppConfig
        {
            // When nothing is stored, a default AppConfigDetail is created and also written to
            // disk, so getAppConfig does not return null after construction.
            String json = super.readDisk(JsonKey.AppConfig);
            mAppConfig = HBGStringUtils.isEmpty(json) ? null : new Gson().fromJson(json, AppConfigDetail.class);
            if (mAppConfig == null)
                setAppConfig(new AppConfigDetail());
        }
        //mLoginUser
        {
            String json = super.readDisk(JsonKey.LoginUser);

            if (HBGStringUtils.isEmpty(json)){
                mLoginUser = null;
            }
            else{
                // Stored JSON starting with "{" is the older unencrypted form; it is re-saved
                // encrypted, and the plain json is still parsed below.
                boolean old_valid_format = json.startsWith("{");
                if (old_valid_format){
                    writeDisk(JsonKey.LoginUser, json, crypt);
                }
                else{
                    // Otherwise the stored value is decrypted with crypt, and the result replaces
                    // json for parsing.
                    json = readDisk(JsonKey.LoginUser, crypt);
                }
            }

            mLoginUser = HBGStringUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserDetail.class);
            if (mLoginUser != null)
            {
                // With a saved user present, the last account is re-encrypted and rewritten from
                // that user on each construction.
                setLastLoginAccount(mLoginUser.getAccount());
            }
            else
            {
                // Without a saved user this is the raw stored value, ciphertext included;
                // getLastLoginAccount decrypts it.
                mLastLoginAccount = super.readDisk(JsonKey.LastLoginAccount);
            }
        }

        //mHiPayCardStyleList
        {
            String json = super.readDisk(JsonKey.HiPayCardStyleList);
            if (!HBGStringUtils.isEmpty(json)){
                Gson gson = new Gson();
                mHiPayCardStyleList = gson.fromJson(json, new TypeToken<List<HiPayCardDetail>>(){}.getType());
            }
            else
                mHiPayCardStyleList = new ArrayList<HiPayCardDetail>();
        }
        //mToolsList
        {
            String json = super.readDisk(JsonKey.ToolsList);
            if (!HBGStringUtils.isEmpty(json)){
                Gson gson = new Gson();
                mToolsList = gson.fromJson(json, new TypeToken<List<ToolDetail>>(){}.getType());
            }
            else
                mToolsList = new ArrayList<ToolDetail>();
        }
        //mMergeAPIResponse
        {
            String json = super.readDisk(JsonKey.MergeApi);
            // A missing merge response stays null, and getMergeAPIResponse returns null until the
            // API result is set.
            mMergeAPIResponse = HBGStringUtils.isEmpty(json) ? null : new Gson().fromJson(json, ApiXpert.MergeAPI.Response.class);
        }
        //mPushMessageDetail
        {
            String json = super.readDisk(JsonKey.PushMessage);
            mPushMessageDetail = HBGStringUtils.isEmpty(json) ? null : new Gson().fromJson(json, PushMessageDetail.class);
        }
        //mDeviceInfoDetail
        {
            String json = super.readDisk(JsonKey.DeviceInfoDetail);
            mDeviceInfoDetail = HBGStringUtils.isEmpty(json) ? null : new Gson().fromJson(json, DeviceInfoDetail.class);
        }
    }

    public ApiXpert.MergeAPI.Response getMergeAPIResponse() {
        return mMergeAPIResponse;
    }

    /**
     * Serializes whatever is passed, including null, and replaces the saved response.
     */
    public void setMergeAPIResponse(ApiXpert.MergeAPI.Response MergeAPIResponse) {
        mMergeAPIResponse = MergeAPIResponse;
        Gson gson = new Gson();
        super.writeDisk(JsonKey.MergeApi, gson.toJson(mMergeAPIResponse));
    }

    public List<Integer> getFavoriteToolList() {
        return mFavoriteToolList;
    }

    /**
     * The list is kept by reference, so later edits to it by the caller change the field but are
     * not saved until this is called again.
     */
    public void setFavoriteToolList(List<Integer> favoriteToolList) {
        mFavoriteToolList = favoriteToolList;

        Gson gson = new Gson();
        super.writeDisk(JsonKey.FavoriteToolList, gson.toJson(mFavoriteToolList));
    }

    public List<ToolDetail> getToolList(){
        return mToolsList;
    }

    /**
     * Builds a new list each call, skipping disabled tools; a tool with a null function code fails
     * the equals test and is always kept if enabled.
     */
    public List<ToolDetail> getVisibleToolList(){
        List<ToolDetail> result = new ArrayList<>();
        for (ToolDetail tool : mToolsList) {
            if (!tool.isEnable()){
                continue;
            }
            if (Integer.valueOf(19).equals(tool.getFunctionCode())){
                int accountType = 0;
                // With no logged-in user the account type stays 0, so tool 19 is hidden after
                // logout.
                UserDetail loginUser = getLoginUser();
                if (loginUser != null) {
                    accountType = loginUser.getAccountType();
                }
                // 此工具僅在帳號類型為 1 或 2 時顯示
                if (accountType == 1 || accountType == 2){
                    result.add(tool);
                }
            }else{
                result.add(tool);
            }
        }

        return result;
    }

    public void setToolList(List<ToolDetail> toolList){
        // Unlike setFavoriteToolList, the incoming list passes through HBGListUtils.getNoNull
        // before it is stored and saved.
        mToolsList = HBGListUtils.getNoNull(toolList);

        Gson gson = new Gson();
        super.writeDisk(JsonKey.ToolsList, gson.toJson(mToolsList));
    }

    /**
     * Linear search over the full list, not only visible tools, returning the first match or null;
     * tools without a function code are skipped.
     */
    public ToolDetail getTool(int functionCode) {
        for (ToolDetail tool:getToolList()) {
            Integer toolId = tool.getFunctionCode();
            if (toolId != null && functionCode == toolId){
                return tool;
            }
        }

        return null;
    }

    public Integer getWillOpenToolId() {
        return mWillOpenToolId;
    }

    public void setWillOpenToolId(Integer willOpenToolId) {
        mWillOpenToolId = willOpenToolId;
    }

    public UserDetail getLoginUser() {
        UserDetail result = mLoginUser;
        return result;
    }

    public void setLoginUser(UserDetail loginUser) {
        // Passing null while already logged out returns early, so a repeated logout does not
        // rewrite storage or broadcast again.
        if (mLoginUser == null && loginUser == null){
            return;
        }
        mLoginUser = loginUser;

        String json = (mLoginUser == null) ? null : new Gson().toJson(mLoginUser);
        // Written with crypt, matching the encrypted format the constructor reads back.
        super.writeDisk(JsonKey.LoginUser, json, crypt);

        if (mLoginUser == null){
            //將我的最愛裡面沒登入看不到的工具拿掉
            List<Integer> myFavoriteToolList = new ArrayList<>(getFavoriteToolList());
            for (ToolDetail tool : getToolList()) {
                if (tool.getFunctionCode() == null){
                    continue;
                }
                switch (tool.getFunctionCode()){
                    case 19:
                        tool.setIsFavorite(false);
                        // The cast makes remove delete the value 19; remove(19) with an int would
                        // remove the element at index 19 instead.
                        myFavoriteToolList.remove((Integer) 19);
                        break;
                }
            }
            // After the favorites are saved, a synchronous local broadcast follows, so registered
            // receivers run before this method continues.
            setFavoriteToolList(myFavoriteToolList);

            //發動全面通報刷新
            LocalBroadcastManager.getInstance(HiLifeApplication.instance()).sendBroadcastSync(new Intent("BroadcastAction_LOGOUT"));
        }
        // A non-null user also updates the saved last account, encrypted by setLastLoginAccount.
        if (mLoginUser != null)
        {
            setLastLoginAccount(mLoginUser.getAccount());
        }
    }

    /**
     * Decrypts the stored Base64 value with the fixed key and IV; if decoding or decryption
     * throws, the raw stored value is returned instead, which covers values saved before
     * encryption.
     */
    public String getLastLoginAccount() {
        String result = super.readDisk(JsonKey.LastLoginAccount);
        // A null read is returned directly without touching the field.
        if (result == null)
            return result;

        try {
            AESCryptor aesCryptor = new AESCryptor();
            aesCryptor.setPadding("PKCS7Padding");
            byte[] encResult = Base64.decode(result, Base64.NO_WRAP);
            byte[] key = "AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes();
            byte[] iv = "70352F41061EDA4F".getBytes(StandardCharsets.UTF_8);
            byte[] plainResult = aesCryptor.decrypt(encResult, key, iv);
            mLastLoginAccount = new String(plainResult, StandardCharsets.UTF_8);
        }catch (Exception e){
            e.printStackTrace();
            mLastLoginAccount = result;
        }
        Log.d("// test AES", "getLastLoginAccount: " + mLastLoginAccount);
        return mLastLoginAccount;
    }

    /**
     * Encrypts the account (null becomes empty through getNoNull) and saves it as Base64 without
     * line wraps, the form getLastLoginAccount decodes.
     */
    public void setLastLoginAccount(String lastLoginUserAccount) {
        final AESCryptor aesCryptor = new AESCryptor();
        aesCryptor.setPadding("PKCS7Padding");
        try {
            byte[] key = "AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes();
            byte[] iv = "70352F41061EDA4F".getBytes(StandardCharsets.UTF_8);
            byte[] orginData = HBGStringUtils.getNoNull(lastLoginUserAccount).getBytes(StandardCharsets.UTF_8);

            byte[] encResult = aesCryptor.encrypt(orginData, key, iv);
            String resultGoal = Base64.encodeToString(encResult, Base64.NO_WRAP);
            mLastLoginAccount = resultGoal;
        }catch (Exception e){
            e.printStackTrace();
            // If encryption throws, the plain account is stored, and a later getLastLoginAccount
            // falls back to returning it as is.
            mLastLoginAccount = lastLoginUserAccount;
        }
        Log.d("// test AES", "setLastLoginAccount: " + mLastLoginAccount);
        super.writeDisk(JsonKey.LastLoginAccount, mLastLoginAccount);
    }

    public AppConfigDetail getAppConfig() {
        return mAppConfig;
    }

    public void setAppConfig(AppConfigDetail appConfig){
        mAppConfig = appConfig;
        super.writeDisk(JsonKey.AppConfig, new Gson().toJson(mAppConfig));
    }

    public void setHiPayCardStyleList(List<HiPayCardDetail> hiPayCardStyleList) {
        mHiPayCardStyleList = HBGListUtils.getNoNull(hiPayCardStyleList);

        Gson gson = new Gson();
        super.writeDisk(JsonKey.HiPayCardStyleList, gson.toJson(mHiPayCardStyleList));
    }

    //更新在 API 回來的 icon & image 前把已選擇的 name & color 給更新回去
    public void updateHiPayCardStyleList(List<HiPayCardDetail> cardList) {
        // Copies the user's chosen custom name and color from the saved list onto the incoming
        // cards; only the passed list is changed, and nothing is saved here.
        for (HiPayCardDetail card : cardList) {
            // Matching relies on HiPayCardDetail's equals; a card with no saved match gets a null
            // lookup and keeps its own values.
            int index = mHiPayCardStyleList.indexOf(card);
            HiPayCardDetail myCard = HBGListUtils.get(mHiPayCardStyleList, index);
            if (myCard == null){
                continue;
            }
            card.setCustomName(myCard.getCustomName());
            card.setColor(myCard.getColor());
        }
    }

    public PushMessageDetail getPushMessageDetail() {
        return mPushMessageDetail;
    }

    /**
     * Both null returns early; otherwise a null detail is written as a null JSON string.
     */
    public void setPushMessageDetail(PushMessageDetail PushMessageDetail) {
        if (mPushMessageDetail == null && PushMessageDetail == null){
            return;
        }
        mPushMessageDetail = PushMessageDetail;
        String json = (mPushMessageDetail == null) ? null : new Gson().toJson(mPushMessageDetail);
        super.writeDisk(JsonKey.PushMessage, json);
    }

    public DeviceInfoDetail getDeviceInfoDetail() {
        return mDeviceInfoDetail;
    }

    public void setDeviceInfoDetail(DeviceInfoDetail DeviceInfoDetail) {
        if (mDeviceInfoDetail == null && DeviceInfoDetail == null){
            return;
        }
        mDeviceInfoDetail = DeviceInfoDetail;
        String json = (mDeviceInfoDetail == null) ? null : new Gson().toJson(mDeviceInfoDetail);
        super.writeDisk(JsonKey.DeviceInfoDetail, json);
    }

    /**
     * A null read is turned into false.
     */
    public Boolean getReLoginEnable() {
        mReLoginEnable = super.readDiskBoolean("ReLoginEnable");
        if (mReLoginEnable == null)
        {
            mReLoginEnable = false;
        }
        return mReLoginEnable;
    }

    public void setReLoginEnable(Boolean reLoginEnable) {
        mReLoginEnable = reLoginEnable;
        if (mReLoginEnable == null)
        {
            mReLoginEnable = false;
        }

        super.writeDiskBoolean("ReLoginEnable", mReLoginEnable);
    }

    /**
     * A null read becomes the literal text "null", the same value setWidgetCode128 stores for
     * null.
     */
    public String getWidgetCode128() {
        mWidgetCode128 = super.readDiskString("Widget_Code_128");
        if (mWidgetCode128 == null)
        {
            mWidgetCode128 = "null";
        }
        return mWidgetCode128;
    }

    public void setWidgetCode128(String widgetCode128) {
        mWidgetCode128 = widgetCode128;
        if (mWidgetCode128 == null)
        {
            mWidgetCode128 = "null";
        }
        super.writeDiskString("Widget_Code_128", mWidgetCode128);
    }

    /**
     * The caller supplies the storage key, so any string key can be read or written through this
     * pair.
     */
    public String getUpdateTime(String key) {
        return super.readDiskString(key);
    }

    public void setUpdateTime(String key, String updateTime){
        super.writeDiskString(key, updateTime);
    }

    /**
     * Stored under the "PushMessageEnable" key, but the value saved there is this disable flag as
     * passed.
     */
    public Boolean getPushMessageDisable() {
        mPushMessageDisable = super.readDiskBoolean("PushMessageEnable");
        if (mPushMessageDisable == null)
        {
            mPushMessageDisable = false;
        }
        return mPushMessageDisable;
    }

    /**
     * Null means false. logout relies on this to switch push back on.
     */
    public void setPushMessageDisable(Boolean pushMessageDisable) {
        mPushMessageDisable = pushMessageDisable;
        if (mPushMessageDisable == null)
        {
            mPushMessageDisable = false;
        }

        super.writeDiskBoolean("PushMessageEnable", mPushMessageDisable);
    }

    /**
     * Reads the stored id, adds one, saves it and returns it, so each call yields a new id; with
     * the default of 1 from readDiskInt, the first call gives 2 and the next gives 3.
     */
    public int getFcmMessageId() {
        mFcmMessageId = super.readDiskInt(JsonKey.FcmMessageId);
        mFcmMessageId++;
        setFcmMessageId(mFcmMessageId);
        return mFcmMessageId;
    }

    public void setFcmMessageId(int messageId) {
        mFcmMessageId = messageId;
        super.writeDiskInt(JsonKey.FcmMessageId, mFcmMessageId);
    }

    /**
     * Unlike the other flags here, null defaults to true, and getHiPayScoreEnable also reads a
     * null as true.
     */
    public void setHiPayScoreEnable(Boolean hiPayScoreEnable) {
        mHiPayScoreEnable = hiPayScoreEnable;
        if (mHiPayScoreEnable == null)
        {
            mHiPayScoreEnable = true;
        }

        super.writeDiskBoolean("HiPayScoreEnable", mHiPayScoreEnable);
    }

    public Boolean getHiPayScoreEnable() {
        mHiPayScoreEnable = super.readDiskBoolean("HiPayScoreEnable");
        if (mHiPayScoreEnable == null)
        {
            mHiPayScoreEnable = true;
        }
        return mHiPayScoreEnable;
    }

    public String getAppFirstOpenTime() {
        mAppFirstOpenTime = super.readDiskString(JsonKey.AppFirstOpenTime);
        return mAppFirstOpenTime;
    }

    public void setAppFirstOpenTime(String appFirstOpenTime) {
        mAppFirstOpenTime = appFirstOpenTime;
        super.writeDiskString(JsonKey.AppFirstOpenTime, mAppFirstOpenTime);
    }

    /**
     * A null read is treated as false, so the call stays off until it is explicitly enabled.
     */
    public Boolean getCallRegisteredAppInfoApiEnable() {
        mCallRegisteredAppInfoApiEnable = super.readDiskBoolean(JsonKey.CallRegisteredAppInfoApiEnable);
        if (mCallRegisteredAppInfoApiEnable == null)
        {
            mCallRegisteredAppInfoApiEnable = false;
        }
        return mCallRegisteredAppInfoApiEnable;
    }
    
    public void setCallRegisteredAppInfoApiEnable(Boolean callRegisteredAppInfoApiEnable) {
        mCallRegisteredAppInfoApiEnable = callRegisteredAppInfoApiEnable;
        if (mCallRegisteredAppInfoApiEnable == null)
        {
            mCallRegisteredAppInfoApiEnable = false;
        }

        super.writeDiskBoolean(JsonKey.CallRegisteredAppInfoApiEnable, mCallRegisteredAppInfoApiEnable);
    }

    /**
     * Order matters: setLoginUser(null) saves the trimmed favorites and sends the logout broadcast
     * before the widget and push settings are reset.
     */
    public void logout() {
        setLoginUser(null);
        // Stores the text "null" as the widget code rather than removing the key.
        setWidgetCode128(null);

        //清除widget
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext());
        RemoteViews remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.widget_code128_null);
        ComponentName widgetComponent = new ComponentName(getContext(), Code128AppWidget.class);
        // Updating by ComponentName puts the empty layout on every placed instance of
        // Code128AppWidget.
        widgetManager.updateAppWidget(widgetComponent, remoteViews);

        //清除推播設定
        setPushMessageDisable(null);
        // Push is re-enabled by clearing the disable flag before FCM subscription is set up again.
        HiLifeUtils.registerFCMSubscribe();
        HiLifeApplication.instance().getHiLifeManager().setDeviceInfoDetail(null);
    }

    /**
     * The getters and setters above call super.readDiskBoolean and similar methods, which reach
     * HBGManager's versions; these helpers apply to calls made without super. The value is
     * unboxed, so a null Boolean would throw here.
     */
    protected void writeDiskBoolean(String key, Boolean value){
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).apply();
    }
    // 尚未儲存過的鍵回傳 null，讓呼叫端套用各自的預設值
    protected Boolean readDiskBoolean(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // contains separates a missing key from a stored false, so an unset key gives null.
        return pref.contains(key) ? Boolean.valueOf(pref.getBoolean(key, false)) : null;
    }

    protected void writeDiskString(String key, String value){
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
    }
    protected String readDiskString(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as the text "null", not a Java null.
        return pref.getString(key, "null");
    }

    protected void writeDiskInt(String key, int value){
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).apply();
    }
    protected int readDiskInt(String key) {
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as 1, the starting point that getFcmMessageId increments from.
        return pref.getInt(key, 1);
    }
}
