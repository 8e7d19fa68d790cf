/*
 * Runs the launch screen: it records any push payload from the launching intent, updates stored
 * version and first-open bookkeeping, then makes one merged API call and turns its result into the
 * app's tool list and favorites before opening MainActivity. onCreate starts the security provider
 * install asynchronously, and both of its outcomes call loadData, which fires asyncMergeAPI with
 * success, failure and completion callbacks. Those callbacks write into the shared mData response,
 * and the local completed listener reads it back to apply results to HiLifeManager. The flow ends
 * in onLoadFinished, either directly or after the floating notice is closed, unless a
 * forced-update alert takes over.
 */
package com.teldevo.hi_life.feature.welcome;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldevo.hi_life.BuildConfig;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.AppConfigDetail;
import com.teldevo.hi_life.data.detail.MasterMessageDetail;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.SystemConfigDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.welcome.view.FloatingAlert;
import com.teldevo.hi_life.manager.HiLifeManager;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.alert.HBGAlert;

public class WelcomeActivity extends HiLifeActivity<Void> {
    /**
     * Shared between the merge-API callbacks and the completed listener: the callbacks fill its
     * Response, then completed reads it, so it lives for the whole activity rather than per call.
     */
    private Data              mData        = new Data();
    private FloatingAlert     mFloatingAlert;
    /**
     * Guards loadData so the merged request runs at most once per activity instance, even if
     * loadData is called more than once.
     */
    private boolean           mLoaded      = false;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            // The push payload is stored before the task-root check below, so it is kept in
            // HiLifeManager even when this activity closes itself straight away.
            final String pushMessage = intent.getStringExtra("KEY_PUSH");
            if (pushMessage != null && !pushMessage.isEmpty()) {
                final PushMessageDetail pushMessageDetail = new Gson().fromJson(
                    pushMessage, PushMessageDetail.class);
                HiLifeApplication.instance().getHiLifeManager().setPushMessageDetail(pushMessageDetail);
            }
        }

        // When another activity already roots this task, the app is already running, so this
        // screen closes without showing its layout or loading anything.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        mFloatingAlert = (FloatingAlert) findViewById(R.id.view_floating);

        final HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();

        // App Version 判斷
        final AppConfigDetail appConfigDetail = hiLifeManager.getAppConfig();
        // The previous stored value is read before it is overwritten, so the comparison below sees
        // the version from the last launch, not the current one.
        final int lastAppVersion = appConfigDetail.getLastAppVersion();
        appConfigDetail.setLastAppVersion(26040901);
        hiLifeManager.setAppConfig(appConfigDetail);
        if (hiLifeManager.getLoginUser() != null) {
            // Only an existing login is flagged; a stored value of 94 or lower (including one
            // never set above that) marks the session for logout, which completed carries out
            // later.
            mData.getResponse().setNeedLogout(lastAppVersion <= 94);
        }

        // The first-open time is written only once; a literal "null" string is treated the same as
        // an empty value so it gets replaced.
        if (HBGStringUtils.isEmpty(hiLifeManager.getAppFirstOpenTime()) || "null".equals(hiLifeManager.getAppFirstOpenTime())) {
            hiLifeManager.setAppFirstOpenTime(new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        }

        mFloatingAlert.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatingClose();
            }
        });

        HiLifeApplication.instance().registerPushToken();

        // GooglePlay 更新 SSL Provider
        ProviderInstaller.installIfNeededAsync(this,
            new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    // Loading continues whether the provider install succeeds or fails, so a
                    // device without an updatable provider still reaches the main screen.
                    loadData(null);
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent intent) {
                    loadData(null);
                }
            });
    }

    /**
     * Final step of every normal path: opens MainActivity and removes this screen from the back
     * stack.
     */
    public void onLoadFinished() {
        MainActivity.startActivity(this);
        finish();
    }

    /**
     * Called from the floating notice's close button; when a notice is shown, completed leaves
     * navigation to this method instead of calling onLoadFinished itself.
     */
    public void onFloatingClose() {
        mFloatingAlert.setVisibility(View.GONE);
        onLoadFinished();
    }

    @Override
    public void loadData(final Void param) {
        super.loadData(param);

        // Returns after super.loadData has run, so only the request below is skipped on repeat
        // calls.
        if (mLoaded) {
            return;
        }

        mLoaded = true;

        final ApiXpert.MergeAPI.Request mergeAPIRequest = new ApiXpert.MergeAPI.Request();

        // Applies the collected response; it is run either by the completion callback after a
        // successful call or by the error alert's button, so it must cope with a null or partial
        // merge response.
        final HBGOnOptionListener<Void> completed = new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void param) {
                final Data.Response response = mData.getResponse();
                final HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();

                // 設置結果: MergeAPI
                hiLifeManager.setMergeAPIResponse(response.getMergeAPIResponse());

                // 檢查是否須要強制更新App
                final ApiXpert.MergeAPI.Response mergeAPIResponse = response.getMergeAPIResponse();
                // A null merge response or a missing system config skips the version check and
                // falls through to the tool list with defaults.
                if (mergeAPIResponse != null) {
                    final ApiXpert.MergeAPI.Response.Data body = mergeAPIResponse.getBody();
                    if (body != null && body.getGetSystemConfig() != null) {
                        // 檢查最新版本
                        final SystemConfigDetail systemConfigDetail = new SystemConfigDetail(
                            body.getGetSystemConfig().getSystemConfigList());
                        try {
                            final String storeVersionString = systemConfigDetail
                                    .getApkVersion();
                            final double storeVersion = HiLifeUtils
                                    .versionNameToDouble(storeVersionString);
                            final double appVersion = HiLifeUtils
                                    .versionNameToDouble("3.0.78");
                            // Versions are compared as doubles produced by HiLifeUtils from the
                            // store version string and the fixed installed version name; an
                            // unparsable store version throws NumberFormatException and the check
                            // is silently skipped.
                            if (appVersion < storeVersion) {
                                showAlert(getString(R.string.n_update),
                                    getString(R.string.msg_now_plz_to_update_app),
                                    Gravity.CENTER, new HBGOnOptionListener<HBGAlert>() {
                                        @Override
                                        public void onExecute(HBGAlert param) {
                                            // Tries the store app first through the market scheme;
                                            // if no activity handles it, the web page for the same
                                            // package is opened instead.
                                            final String packageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                        .parse("market://details?id="
                                                                + packageName)));
                                            }
                                            catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                        .parse("https://play.google.com/store/apps/details?id="
                                                                + packageName)));
                                            }
                                            finish();
                                        }
                                    });
                                // Returning here skips saving the tool list, favorites, logout and
                                // navigation, so the app only proceeds through the update alert,
                                // whose option closes this screen.
                                return;
                            }
                        }
                        catch (NumberFormatException e) {
                            // nothing
                        }
                    }
                }

                // 設定Icon清單
                List<ToolDetail> toolList = new ArrayList<>();

                // 先取出固定於APP內的清單
                final List<Integer> toolListResIdList;
                // Release builds and other builds read different raw JSON files for the first two
                // lists, while the browser list is shared.
                if (BuildConfig.IS_GOOGLE_PLAY) {
                    toolListResIdList = Arrays.asList(R.raw.tool_list_no_show_web_fragment,
                        R.raw.tool_list_web_activity,
                        R.raw.tool_list_browser);
                }
                else {
                    toolListResIdList = Arrays.asList(R.raw.tool_list_no_show_web_fragment_dev,
                        R.raw.tool_list_web_activity_dev,
                        R.raw.tool_list_browser);
                }
                // Lists are merged in order, and each later list replaces items that compare equal
                // in the earlier ones.
                for (final Integer toolListResId : toolListResIdList) {
                    final String listJSON = HBGStringUtils.getNoNull(HBGStringUtils
                            .byRawResource(
                                HiLifeApplication.instance(),
                                toolListResId));
                    final List<ToolDetail> newToolList = HBGListUtils.getNoNull(
                        new Gson().<List<ToolDetail>> fromJson(
                            listJSON,
                            new TypeToken<List<ToolDetail>>() {
                            }.getType()));
                    // removeAll followed by addAll keeps one copy of each item and lets the newer
                    // source win. For example, if a raw file holds tool A and the server list
                    // holds an equal A', A is dropped and A' appended. Matching depends on
                    // ToolDetail's equals.
                    toolList.removeAll(newToolList);
                    toolList.addAll(newToolList);
                }

                // 依照MergeAPI回傳的清單更新
                final List<ToolDetail> responseToolList = HBGListUtils.getNoNull(response.getToolList());
                // Server-supplied tools are merged last, so they override any bundled entry that
                // compares equal; a null server list becomes empty and changes nothing.
                toolList.removeAll(responseToolList);
                toolList.addAll(responseToolList);

                // 排序
                Collections.sort(toolList);

                // 更新各工具資訊
                final HiLifeApplication hiLifeApplication = HiLifeApplication.instance();
                // Each tool is updated after sorting and before favorites are matched, so later
                // steps work on updated entries.
                for (final ToolDetail toolListDetail : toolList) {
                    toolListDetail.update(hiLifeApplication);
                }

                // 取得常用工具數量上限
                final int maxFavoriteCount;
                {
                    final ApiXpert.MergeAPI.Response mergeAPIResponse3 = hiLifeManager
                            .getMergeAPIResponse();
                    // Without a system config, the limit is 0, which means no stored favorite
                    // survives the rebuild below.
                    if (mergeAPIResponse3 == null || mergeAPIResponse3.getBody() == null
                            || mergeAPIResponse3.getBody().getGetSystemConfig() == null) {
                        maxFavoriteCount = 0;
                    } else {
                        maxFavoriteCount = new SystemConfigDetail(mergeAPIResponse3.getBody()
                                .getGetSystemConfig().getSystemConfigList())
                                        .getFavoriteToolMax();
                    }
                }
                // 重新設定FavoriteToolList
                {
                    final List<Integer> newFavoriteToolList = new ArrayList<>();
                    int currentFavoriteCount = 0;
                    List<Integer> favoriteToolList = hiLifeManager.getFavoriteToolList();
                    if (favoriteToolList == null) {
                        favoriteToolList = new ArrayList<>();
                    }
                    // Keeps stored favorites in their stored order, dropping codes that no longer
                    // match any tool and stopping at the limit. With a limit of 2, stored codes
                    // [5, 9, 7] and tools having 5 and 7 only, the result is [5, 7].
                    for (final int favoriteToolCode : favoriteToolList) {
                        for (final ToolDetail toolListDetail : toolList) {
                            // Once the limit is reached, every remaining stored code hits this
                            // break at once, so extra favorites are dropped without being marked.
                            if (currentFavoriteCount >= maxFavoriteCount) {
                                break;
                            }
                            if (Integer.valueOf(favoriteToolCode).equals(toolListDetail
                                    .getFunctionCode())) {
                                currentFavoriteCount++;
                                toolListDetail.setIsFavorite(true);
                                newFavoriteToolList.add(favoriteToolCode);
                                break;
                            }
                        }
                    }
                    // The stored list is replaced with the filtered one, so removed or excess
                    // codes are lost from storage, not just hidden.
                    hiLifeManager.setFavoriteToolList(newFavoriteToolList);
                }

                // 設置結果: 工具清單
                hiLifeManager.setToolList(toolList);

                // 檢查是否需要浮動公告
                if (response.getFloating() != null) {
                    final MasterMessageDetail newFloatingMasterMessageDetail = response
                            .getFloating();
                    // The stored time may be missing, while the new one is never null after
                    // getNoNull, so a first notice always counts as changed.
                    final String updateTimeFloatingOld = hiLifeManager.getUpdateTime("KEY_UPDATE_TIME_FLOATING");
                    final String updateTimeFloatingNew = HBGStringUtils.getNoNull(newFloatingMasterMessageDetail
                            .getUpdateTime());
                    if (!updateTimeFloatingNew.equals(updateTimeFloatingOld)) {
                        // Clearing the finish flag holds navigation until the user closes the
                        // notice, which then calls onFloatingClose.
                        response.setFinish(false);
                        // The new update time is saved before the notice is shown, so the same
                        // notice is not shown again on later launches.
                        hiLifeManager.setUpdateTime("KEY_UPDATE_TIME_FLOATING", updateTimeFloatingNew);
                        mFloatingAlert.setVisibility(View.VISIBLE);
                        mFloatingAlert.loadData(newFloatingMasterMessageDetail);
                    }
                }

                // 若需要登出
                if (response.isNeedLogout()) {
                    // Runs after the tool list and notice handling, using the flag set in onCreate
                    // from the previous stored version; re-login is also disabled.
                    hiLifeManager.logout();
                    hiLifeManager.setReLoginEnable(false);
                }

                // 未顯示浮動公告時直接進入主畫面
                if (response.isFinish()) {
                    // Skipped when a floating notice is on screen; navigation then happens through
                    // onFloatingClose.
                    onLoadFinished();
                }
            }
        };

        HiLifeApplication.instance().getApiManager().callApiXpert().
                asyncMergeAPI(mergeAPIRequest, new HBGOnOptionListener<ApiXpert.MergeAPI.Response>()
                {
            @Override
            public void onExecute(ApiXpert.MergeAPI.Response param) {
                // A null or bodyless result leaves the Response fields empty; completed still runs
                // afterwards and falls back to bundled lists.
                if (param == null) {
                    return;
                }

                final Data.Response response = mData.getResponse();
                response.setMergeAPIResponse(param);
                if (param.getBody() == null) {
                    return;
                }
                final ApiXpert.GetToolList.Response.Data getToolListResponse = param.getBody()
                        .getGetToolList();
                if (getToolListResponse != null) {
                    response.setToolList(getToolListResponse.getIconList());
                }

                final ApiXpert.GetFloating.Response.Data getFloatingResponse = param.getBody()
                        .getMasterMessage();
                if (getFloatingResponse != null) {
                    response.setFloating(getFloatingResponse.getMasterMessage());
                }

                final ApiXpert.GetSystemConfig.Response.Data getSystemConfigResponse = param
                        .getBody().getGetSystemConfig();
                if (getSystemConfigResponse != null) {
                    response.setSystemConfigList(getSystemConfigResponse.getSystemConfigList());
                }
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String param) {
                final Data.Response response = mData.getResponse();
                // The error flag makes the completion callback skip completed, so it runs only
                // once, from this alert's button.
                response.setError(true);

                showAlert(R.string.n_error, param,
                    Gravity.START, new HBGOnOptionListener<HBGAlert>() {
                        @Override
                        public void onExecute(HBGAlert param) {
                            // After the user dismisses the error, loading still continues with
                            // whatever the response holds, usually only the bundled tool lists.
                            completed.onExecute(null);
                        }
                    });
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void param) {
                final Data.Response response = mData.getResponse();
                // Prevents completed from running twice when the failure callback already arranged
                // to run it from its alert.
                if (response.isError()) {
                    return;
                }
                completed.onExecute(null);
            }
        });
    }

    /**
     * Holds the single Response shared by the callbacks of one load; the constructor creates it so
     * getResponse is never null here.
     */
    public static class Data
            extends FeatureData<Void, Data.Response> {

        public Data() {
            setResponse(new Response());
        }

        /**
         * Holds one response for each of the tool list, floating and system config calls through
         * getter and setter pairs.
         */
        public static class ApiResponse {
            private ApiXpert.GetToolList.Response         mGetToolListResponse;
            private ApiXpert.GetFloating.Response         mGetFloatingResponse;
            private ApiXpert.GetSystemConfig.Response     mGetSystemConfigResponse;

            public ApiXpert.GetToolList.Response getGetToolListResponse() {
                return mGetToolListResponse;
            }

            public void setGetToolListResponse(
                    ApiXpert.GetToolList.Response getToolListResponse) {
                this.mGetToolListResponse = getToolListResponse;
            }

            public ApiXpert.GetFloating.Response getGetFloatingResponse() {
                return mGetFloatingResponse;
            }

            public void setGetFloatingResponse(
                    ApiXpert.GetFloating.Response getFloatingResponse) {
                this.mGetFloatingResponse = getFloatingResponse;
            }

            public ApiXpert.GetSystemConfig.Response getGetSystemConfigResponse() {
                return mGetSystemConfigResponse;
            }

            public void setGetSystemConfigResponse(
                    ApiXpert.GetSystemConfig.Response getSystemConfigResponse) {
                this.mGetSystemConfigResponse = getSystemConfigResponse;
            }
        }

        /**
         * Holds the matching request for each of the same three calls, again through getter and
         * setter pairs.
         */
        public static class ApiRequest {
            private ApiXpert.GetToolList.Request         mGetToolListRequest;
            private ApiXpert.GetFloating.Request         mGetFloatingRequest;
            private ApiXpert.GetSystemConfig.Request     mGetSystemConfigRequest;

            public ApiXpert.GetToolList.Request getGetToolListRequest() {
                return mGetToolListRequest;
            }

            public void setGetToolListRequest(
                    ApiXpert.GetToolList.Request getToolListRequest) {
                this.mGetToolListRequest = getToolListRequest;
            }

            public ApiXpert.GetFloating.Request getGetFloatingRequest() {
                return mGetFloatingRequest;
            }

            public void setGetFloatingRequest(
                    ApiXpert.GetFloating.Request getFloatingRequest) {
                this.mGetFloatingRequest = getFloatingRequest;
            }

            public ApiXpert.GetSystemConfig.Request getGetSystemConfigRequest() {
                return mGetSystemConfigRequest;
            }

            public void setGetSystemConfigRequest(
                    ApiXpert.GetSystemConfig.Request getSystemConfigRequest) {
                this.mGetSystemConfigRequest = getSystemConfigRequest;
            }
        }

        /**
         * Results and flags for one load: onCreate sets the logout flag, the success callback
         * fills the data fields, and the failure and floating paths change the error and finish
         * flags.
         */
        public static class Response {
            private List<ToolDetail>                          mToolList;
            private MasterMessageDetail                       mFloating           = null;
            private List<ApiXpert.GetSystemConfig.Response.Data.SystemConfig>      mSystemConfigList;
            private ApiXpert.MergeAPI.Response                mMergeAPIResponse;
            private boolean                                   mNeedLogout         = false;
            /**
             * Defaults to true so completed opens MainActivity directly unless a floating notice
             * clears it.
             */
            private boolean                                   mIsFinish           = true;
            /**
             * Defaults to false, and only the failure callback sets it.
             */
            private boolean                                   mIsError            = false;

            public List<ToolDetail> getToolList() {
                return mToolList;
            }

            public void setToolList(
                    List<ToolDetail> toolList) {
                this.mToolList = toolList;
            }

            public MasterMessageDetail getFloating() {
                return mFloating;
            }

            public void setFloating(MasterMessageDetail floating) {
                this.mFloating = floating;
            }

            public List<ApiXpert.GetSystemConfig.Response.Data.SystemConfig> getSystemConfigList() {
                return mSystemConfigList;
            }

            public void setSystemConfigList(
                    List<ApiXpert.GetSystemConfig.Response.Data.SystemConfig> systemConfigList) {
                this.mSystemConfigList = systemConfigList;
            }

            public ApiXpert.MergeAPI.Response getMergeAPIResponse() {
                return mMergeAPIResponse;
            }

            public void setMergeAPIResponse(ApiXpert.MergeAPI.Response mergeAPIResponse) {
                this.mMergeAPIResponse = mergeAPIResponse;
            }

            public boolean isNeedLogout() {
                return mNeedLogout;
            }

            public void setNeedLogout(boolean needLogout) {
                this.mNeedLogout = needLogout;
            }

            public boolean isFinish() {
                return mIsFinish;
            }

            public void setFinish(boolean finish) {
                this.mIsFinish = finish;
            }

            public boolean isError() {
                return mIsError;
            }

            public void setError(boolean error) {
                this.mIsError = error;
            }
        }
    }

}
