/*
 * Shows a web page described by a Data.Request in a HiLifeWebView and puts the request's title in
 * the toolbar. Links that need login are either reloaded through createWebUrl, or the request is
 * rewritten and the user is sent to MemberLoginFragment. Page script can open
 * WebCallScanCodeFragment through the postMessage bridge, and the scanned text comes back as a
 * fragment result passed to the page's receiveData. A single-thread executor runs a
 * WebViewCacheObserver and is shut down with the view. Function code 26 uploads device info once.
 */
package com.teldevo.hi_life.feature.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.DeviceInfoDetail;
import com.teldevo.hi_life.data.detail.XpertToolDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.util.HiLifeUtils;
import com.teldevo.hi_life.util.WebViewCacheObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

/**
 * <p>
 * 功能。 web
 * </p>
 */

public class WebFragment extends HiLifeSubFragment {
    /**
     * Subclasses can supply another layout; the no-argument constructor uses fragment_web.
     */
    public WebFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    public WebFragment() {
        super(R.layout.fragment_web);
    }

    public static WebFragment create(){
        return new WebFragment();
    }

    /**
     * Holds the request last applied by loadData.
     */
    private Data mData = new Data();

    private Toolbar mToolbar;
    private HiLifeWebView mWebView;

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mWebView = (HiLifeWebView) findViewById(R.id.webview);
        executor = Executors.newSingleThreadExecutor();
        // startWatching runs on the executor's single worker thread, not the UI thread.
        executor.execute(() -> new WebViewCacheObserver(getContext()).startWatching());




        // Pages are fetched from the network instead of the WebView cache.
        mWebView.getSettings().setCacheMode( WebSettings. LOAD_NO_CACHE );

        mWebView.setHBGFragment(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.setOnUrlLoadingListener((view,url)->{
            return onUrlLoading(view,url);
        });
        mWebView.setOnLinePayListener((url)->{
            onLinePay(url);
        });

        // Page JavaScript reaches this object as the global AnalyticsWebInterface, for example
        // AnalyticsWebInterface.postMessage('{"event":"startQRcode"}'). It is added before the
        // first load, as a page sees only the interfaces added before it loads.
        mWebView.addJavascriptInterface(new WebAppInterface(requireContext()), "AnalyticsWebInterface");

        // The first page load comes last, after settings, listeners and the script bridge are in
        // place.
        loadData(readDataRequest());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is tied to the view lifecycle: results are delivered only while the view is
        // started, and the listener is removed with the view. The key must match the one
        // WebCallScanCodeFragment sets.
        getParentFragmentManager().setFragmentResultListener("scan_web_qrcode", getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String key, @NonNull Bundle result) {
                // A scanned ab"c reaches the page as receiveData("ab\"c").
                String codeString = result.getString("qrcode_string");
                if (mWebView != null){
                    // 以 JSON 字串傳入，避免掃描內容被當成程式碼執行
                    mWebView.evaluateJavascript("javascript:receiveData("+ JSONObject.quote(codeString) +")", null);
                }
            }
        });
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();

        // Listeners are dropped before the view is destroyed. Then the executor is stopped and the
        // view is detached from its parent.
        mWebView.setOnUrlLoadingListener(null);
        mWebView.setOnLinePayListener(null);
        mWebView.clearCache(true);
        mWebView.destroy();

        shutdownExecutorService();


        ViewParent mParent = mWebView.getParent();
        if (mParent instanceof ViewGroup)
            ((ViewGroup)mParent).removeView(mWebView);
    }

    @Override
    public boolean needLogin() {
        // Anything other than a Data.Request counts as not needing login.
        Object feature=readDataRequest();

        if(feature instanceof Data.Request){
            return ((Data.Request)feature).isNeedLogin();
        }
        else{
            return false;
        }
    }

    /**
     * Returns true when the URL was handled here. If the user is logged in, a login-only URL is
     * reloaded through createWebUrl. If not, the request is flagged and pointed at the clicked
     * URL, and login opens with request code 10. Other URLs, or a missing request, return false
     * and are left to the view.
     */
    public boolean onUrlLoading(WebView view, String url){

        if(HiLifeUtils.needLoginWebUrl(url)){

            if(isLogin()){
                // 已經登入了
                view.loadUrl(HiLifeUtils.createWebUrl(url));

                return true;
            }
            else{
                // 未登入
                Object feature=readDataRequest();

                if(feature instanceof Data.Request){
                    ((Data.Request)feature).setNeedLogin(true);
                    ((Data.Request)feature).setUrl(url); // 改變web來源
                    startFragment(new MemberLoginFragment(),null, 10);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The activity starts the intent with code 1001, so any result reaches the activity rather
     * than this fragment. If no app can open the URL, the exception is caught and a toast is
     * shown.
     */
    public void onLinePay(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        Activity mActivity=getActivity();
        if(mActivity==null){
            return;
        }

        try {
            mActivity.startActivityForResult(intent,1001);
        }catch (Exception e){
            Toast.makeText(mActivity,"不支援此功能或未安裝LINE應用程式",Toast.LENGTH_SHORT).show();
        }
    }

    private ExecutorService executor;

    /**
     * Waits at most one second for the observer task, then calls shutdownNow. An interrupt during
     * the wait also forces shutdownNow and restores the thread's interrupt flag.
     */
    private void shutdownExecutorService() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Steps run in this order: the login gate, then storing the request, setting the title and
     * loading the URL, and only then handling the function code. Returns from that last step leave
     * the page already loading.
     */
    @Override
    public void loadData(Object feature) {

        // 查看模式。是否需要登入
        if(needLogin() && isLogin() == false){
            return;
        }

        if(feature instanceof Data.Request == false){
            return;
        }

        Data.Request features= (Data.Request) feature;

        // 設定 fragment 資料
        mData.setRequest(features);

        // 更換標題字樣
        mToolbar.setTitle(features.getTitle());
        // 載入網頁
        mWebView.loadUrl(HiLifeUtils.createWebUrl(features.getUrl()));


        // A null function code means only the page is shown.
        Integer fid = features.getFunctionCodeForWebView();

        if (fid == null)
            return;

        switch (fid) {

            // Runs only for a logged-in user with member data, when no DeviceInfoDetail is stored
            // yet and DEVICE_ID is not null. It sends the device token together with the app's
            // first-open time.
            case 26: {

                // 要有登入後的資料。未登入。直接離開。
                if (isLogin() == false) {
                    return;
                }

                if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
                    // 沒會員資料。離開。
                    return;
                }

                // 取得裝置資訊
                DeviceInfoDetail deviceInfoDetail =HiLifeApplication.instance().getHiLifeManager().getDeviceInfoDetail();

                if (deviceInfoDetail != null) {
                    // 已經上傳過。不用再上傳
                    return;
                }

                String deviceToken = HiLifeConfig.ApiProperty.DEVICE_ID;

                if (deviceToken == null)
                    return;

                String time = HiLifeApplication.instance().getHiLifeManager().getAppFirstOpenTime();

                ApiMemberAuthenticate.SendMemberInfoToHiATM.Request request = new ApiMemberAuthenticate.SendMemberInfoToHiATM.Request();
                request.setDeviceToken(deviceToken);
                request.setDeviceTokenTime(time);

                // Only the success callback stores DeviceInfoDetail. After a failed upload it
                // stays null, so the next load with code 26 tries again.
                HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate().asyncSendMemberInfoToHiATM(request, new HBGOnOptionListener<ApiMemberAuthenticate.SendMemberInfoToHiATM.Response>() {
                    @Override
                    public void onExecute(ApiMemberAuthenticate.SendMemberInfoToHiATM.Response response) {

                        DeviceInfoDetail deviceInfoDetail = new DeviceInfoDetail();
                        deviceInfoDetail.setDeviceToken(deviceToken);
                        deviceInfoDetail.setDeviceTokenTime(time);
                        HiLifeApplication.instance().getHiLifeManager().setDeviceInfoDetail(deviceInfoDetail);

                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {

                        // 上傳失敗。
                        Log.d("","");
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void status) {

                    }
                });


            }
            break;

        }
    }

    /**
     * Feature data whose request adds a login flag to XpertToolDetail, with no response type
     * (Void).
     */
    public static class Data extends FeatureData<Data.Request,Void> {
        public static class Request extends XpertToolDetail {
            /**
             * Gson maps the JSON key NeedLogin to this field; when the key is absent, the false
             * default stays.
             */
            @SerializedName("NeedLogin") // 需要登入標記
            private boolean mNeedLogin = false;

            public boolean isNeedLogin() {
                return mNeedLogin;
            }

            public void setNeedLogin(boolean needLogin) {
                mNeedLogin = needLogin;
            }
        }
    }

    /**
     * An inner class, so postMessage can call startFragment on this fragment.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void postMessage(String wv) {
            try {
                JSONObject object = new JSONObject(wv);
                String e = object.getString("event");
                if (e.equals("startQRcode")){

                    startFragment(new WebCallScanCodeFragment(),null);

                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

    }

}
