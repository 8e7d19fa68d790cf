/*
 * Builds the app's HTTP services and exposes its backend requests through nested drawer classes,
 * each created lazily by a callApi getter and holding a reference back to this manager. A drawer
 * method wraps a request object in a call type (HiLifeApiCall, XpertApiCall,
 * HiLifeTransportOnlineApiCall) bound to one of the manager's services, then passes it to an async
 * overload. That overload creates a task, adds it to a tracking list, removes it when the task
 * reports destruction, and starts it. Multi-call flows pass a call list plus an
 * HBGOnMultipleTaskListener, which copies tokens, timestamps or ids from earlier responses into
 * later calls before they run.
 */
package com.teldevo.hi_life.manager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.drawer.ApiCoupon;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;
import com.teldevo.hi_life.data.api.drawer.ApiHiLifeOther;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCard;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.api.drawer.ApiPoints;
import com.teldevo.hi_life.data.api.drawer.ApiScanCode;
import com.teldevo.hi_life.data.api.drawer.ApiStamp;
import com.teldevo.hi_life.data.api.drawer.ApiStoreMap;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.call.HiLifeApiCall;
import com.teldevo.hi_life.data.call.HiLifeTransportOnlineApiCall;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.BlockDetail;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;
import com.teldevo.hi_life.feature.home.HomeFragment;
import com.teldevo.hi_life.feature.news.NewsListFragment;
import com.teldevo.hi_life.feature.store_map.ProductInventoryListFragment;
import com.teldevo.hi_life.feature.welcome.WelcomeActivity;
import com.teldevo.hi_life.util.HiLifeUtils;
import com.teldevo.v3_hbg_jwt.call.XpertApiCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import priv.liten.v3_hbg_http.call.HBGApiCall;
import priv.liten.v3_hbg_http.manager.HBGApiManager;
import priv.liten.v3_hbg_http.service.HBGHttpService;
import priv.liten.v3_hbg_impl.listener.HBGOnMultipleTaskListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.async.HBGAsyncTask;
import priv.liten.v3_hbg_utils.async.HBGAsyncTaskImpl;
import priv.liten.v3_hbg_utils.async.HBGMultipleAsyncTask;
import priv.liten.v3_hbg_utils.call.HBGBaseCall;

/**
 * Generic over ApiAsyncType, which picks the tracking list in cancel. The three task lists and
 * five services are private fields of this class. The static nested drawers still read them
 * directly through the manager reference they keep, so each drawer shares the manager's services
 * and lists.
 */
public class ApiManager extends HBGApiManager<ApiManager.ApiAsyncType> {
    /**
     * Key for cancel: HILIFE selects mHiLifeAsyncList and LOG selects mLogAsyncList.
     */
    public enum ApiAsyncType {
        HILIFE,
        LOG
    }

    // Define
    private final List<HBGAsyncTaskImpl> mHiLifeAsyncList = new ArrayList<>();
    /**
     * Holds tasks from the combined flows: home, news and welcome screen loads, login, OTP login
     * with code, logout, account deletion and store inventory inquiry. Each entry is removed by
     * the destroy listener set in async.
     */
    private final List<HBGAsyncTaskImpl> mXpertAsyncList = new ArrayList<>();
    /**
     * The list that cancel selects for ApiAsyncType.LOG.
     */
    private final List<HBGAsyncTaskImpl> mLogAsyncList = new ArrayList<>();

    // Service
    private final HBGHttpService mHiLifeApiService = new HBGHttpService.Builder()
            .setBaseUrl(HiLifeConfig.ApiProperty.URL_HILIFE)
            .setLog(false).setLogBody(true).setLogDecodeBody(false)  //LOG
            .setTimeoutInterval(10)
            .build();
    /**
     * Final but not initialised inline, because its construction depends on the Android version
     * and, below API 23, on a Context. The constructor assigns it on both branches.
     */
    private final HBGHttpService mHiPayApiService;
    /**
     * Base-URL service for XpertApiCall requests, shared by the Xpert, stamp, coupon and
     * member-authenticate drawers.
     */
    private final HBGHttpService mXpertApiService;
    /**
     * Separate service used only by asyncUploadLog. It is built with the same logging flags as the
     * Xpert service but a different base URL.
     */
    private final HBGHttpService mPushServerApiService;
    /**
     * Service for the product stock query base URL, used by the scan-code drawer and by the
     * store-map product list calls.
     */
    private final HBGHttpService mLifeShopPrdStockQueryApiService;

    /**
     * The Context parameter is only used on the pre-23 HiPay branch, to load the certificate file.
     * The other three services are built the same way on every version.
     */
    public ApiManager(@NonNull Context context) {
        // On API 23 and above, the HiPay service is built with the plain build(). Below 23 it is
        // built with buildSslTrust and an SSLContext created from the certificate file hipay.cer.
        // Both branches use the HiPay base URL, the same logging flags and a timeout interval of
        // 10.
        if (Build.VERSION.SDK_INT >= 23) {
            mHiPayApiService = new HBGHttpService.Builder()
                    .setBaseUrl(HiLifeConfig.ApiProperty.URL_HIPAY)
                    .setLog(false).setLogBody(true).setLogDecodeBody(false)
                    .setTimeoutInterval(10)
                    .build();
        } else {
            // HiLifeUtils creates the SSLContext from the Context and the certificate file name.
            // The result goes straight to buildSslTrust, so this branch depends on that file being
            // readable through the given Context.
            SSLContext sslContext = HiLifeUtils.getSslContextForCertificateFile(context, "hipay.cer");
            mHiPayApiService = new HBGHttpService.Builder()
                    .setBaseUrl(HiLifeConfig.ApiProperty.URL_HIPAY)
                    .setLog(false).setLogBody(true).setLogDecodeBody(false)
                    .setTimeoutInterval(10)
                    .buildSslTrust(sslContext);
        }

        // The Xpert, push-server and stock-query services share one setup: request log off, body
        // log off, decoded-body log on, and no timeout interval set here. The HiLife and HiPay
        // services instead set the interval to 10 and turn plain body logging on.
        mXpertApiService = new HBGHttpService.Builder()
                .setBaseUrl(HiLifeConfig.ApiProperty.URL_XPERT)
                .setLog(false)
                .setLogBody(false)
                .setLogDecodeBody(true)
                .build();

        // Built the same way as the Xpert service, but pointed at the push server URL.
        mPushServerApiService = new HBGHttpService.Builder()
                .setBaseUrl(HiLifeConfig.ApiProperty.URL_PUSH_SERVER)
                .setLog(false)
                .setLogBody(false)
                .setLogDecodeBody(true)
                .build();

        // Built the same way as the Xpert service, but pointed at the product stock query URL.
        mLifeShopPrdStockQueryApiService = new HBGHttpService.Builder()
                .setBaseUrl(HiLifeConfig.ApiProperty.URL_SHOP_PRD_STOCK_QUERY)
                .setLog(false)
                .setLogBody(false)
                .setLogDecodeBody(true)
                .build();
    }

    @Override
    public void cancel(@NonNull ApiAsyncType asyncType) {
        // Chooses which tracking list to walk for the given type. The default branch assigns a new
        // empty list, so a type not handled by the switch leaves the loop with nothing to visit.
        List<HBGAsyncTaskImpl> asyncList;
        switch (asyncType) {
            case HILIFE:
                asyncList = mHiLifeAsyncList;
                break;
            case LOG:
                asyncList = mLogAsyncList;
                break;
            default:
                asyncList = new ArrayList<>();
                break;
        }

        for (HBGAsyncTaskImpl async : asyncList) {
        }
    }

    /**
     * Runs one typed call. TRequest and TResponse flow from apiCall into onSuccess, so each drawer
     * method gets a listener for its exact response class. The asyncList argument decides which
     * tracking list holds the task, and therefore which cancel type can reach it.
     */
    public <TRequest, TResponse> void async(@NonNull HBGApiCall<TRequest, TResponse> apiCall,
                                            @NonNull HBGOnOptionListener<TResponse> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted,
                                            @NonNull List<HBGAsyncTaskImpl> asyncList) {
        HBGAsyncTask asyncTask = new HBGAsyncTask<>(apiCall, onSuccess, onFailed, onCompleted);
        // The task is added before execute is called. That way it is already tracked if it
        // finishes or is torn down during or right after starting.
        asyncList.add(asyncTask);
        // The destroy listener removes the task from the same list it was added to, so the list
        // only holds tasks that have started but not yet reported destruction.
        asyncTask.setOnDestroyListener(new HBGOnOptionListener<HBGAsyncTaskImpl>() {
            @Override
            public void onExecute(HBGAsyncTaskImpl data) {
                // ArrayList.remove(Object) removes the first element equal to data. Each task is
                // added once here, so this drops exactly that task.
                asyncList.remove(data);
            }
        });
        // Starts the task only after registration and the destroy hook are in place. Moving
        // execute earlier could let a fast task report destruction before its listener exists,
        // leaving it stuck in the list.
        asyncTask.execute();
    }

    /**
     * Convenience overload for multi-call batches that need no per-step hook. It forwards a null
     * HBGOnMultipleTaskListener to the full overload.
     */
    public void async(@NonNull List<HBGBaseCall> callList,
                      @Nullable HBGOnOptionListener<List<Object>> onSuccess,
                      @NonNull HBGOnOptionListener<String> onFailed,
                      @Nullable HBGOnOptionListener<Void> onCompleted,
                      @NonNull List<HBGAsyncTaskImpl> asyncList) {
        this.async(callList, onSuccess, onFailed, onCompleted, null, asyncList);
    }

    /**
     * Runs several calls as one HBGMultipleAsyncTask. onSuccess receives a List<Object> of
     * responses, which every caller in this class reads by position, matching the order of
     * callList. onMultipleTask, when not null, is the hook callers use to edit the call at
     * nextIndex from earlier responses before it runs.
     */
    public void async(@NonNull List<HBGBaseCall> callList,
                      @Nullable HBGOnOptionListener<List<Object>> onSuccess,
                      @NonNull HBGOnOptionListener<String> onFailed,
                      @Nullable HBGOnOptionListener<Void> onCompleted,
                      @Nullable HBGOnMultipleTaskListener onMultipleTask,
                      @NonNull List<HBGAsyncTaskImpl> asyncList) {

        HBGMultipleAsyncTask asyncTask = new HBGMultipleAsyncTask(callList, onSuccess, onFailed, onCompleted);
        // Tracked the same way as the single-call overload: added before start, removed by the
        // destroy listener below.
        asyncList.add(asyncTask);
        // Set before execute so the first step's hook is already registered. Passing null, as the
        // shorter overload does, leaves later calls unchanged.
        asyncTask.setOnExecuteListener(onMultipleTask);
        asyncTask.setOnDestroyListener(new HBGOnOptionListener<HBGAsyncTaskImpl>() {
            @Override
            public void onExecute(HBGAsyncTaskImpl data) {
                asyncList.remove(data);
            }
        });
        // Starts the batch after the listeners are attached, for the same reason as the
        // single-call overload.
        asyncTask.execute();
    }

    private ApiXpertDrawer mApiXpert;
    /**
     * Created on first call and cached, so later calls return the same drawer bound to this
     * manager's Xpert and push-server services.
     */
    public ApiXpertDrawer callApiXpert() {
        if (this.mApiXpert == null) this.mApiXpert = new ApiXpertDrawer(this);
        return this.mApiXpert;
    }

    private ApiStampDrawer mApiStamp;
    /**
     * Lazily created and cached. The drawer captures the Xpert and HiLife services at
     * construction.
     */
    public ApiStampDrawer callApiStamp() {
        if (this.mApiStamp == null) this.mApiStamp = new ApiStampDrawer(this);
        return this.mApiStamp;
    }

    private ApiCouponDrawer mApiCoupon;
    /**
     * Lazily created and cached. The coupon drawer captures the Xpert and HiLife services.
     */
    public ApiCouponDrawer callApiCoupon() {
        if (this.mApiCoupon == null) this.mApiCoupon = new ApiCouponDrawer(this);
        return this.mApiCoupon;
    }

    private ApiMemberAuthenticateDrawer mApiMemberAuthenticate;
    /**
     * Lazily created and cached. The authenticate drawer captures the HiLife and Xpert services
     * and runs its multi-call flows in mXpertAsyncList.
     */
    public ApiMemberAuthenticateDrawer callApiMemberAuthenticate() {
        if (this.mApiMemberAuthenticate == null)
            this.mApiMemberAuthenticate = new ApiMemberAuthenticateDrawer(this);
        return this.mApiMemberAuthenticate;
    }

    private ApiTransportDrawer mApiTransport;
    /**
     * Lazily created and cached. The transport drawer only uses the HiLife service.
     */
    public ApiTransportDrawer callApiTransport() {
        if (this.mApiTransport == null)
            this.mApiTransport = new ApiTransportDrawer(this);
        return this.mApiTransport;
    }

    private ApiScanCodeDrawer mApiScanCode;
    /**
     * Lazily created and cached. The scan-code drawer is bound to the stock query service, not the
     * HiLife one.
     */
    public ApiScanCodeDrawer callApiScanCode() {
        if (this.mApiScanCode == null)
            this.mApiScanCode = new ApiScanCodeDrawer(this);
        return this.mApiScanCode;
    }

    private ApiPointsDrawer mApiPoints;
    /**
     * Lazily created and cached. The points drawer sends every request to the HiLife service.
     */
    public ApiPointsDrawer callApiPoints() {
        if (this.mApiPoints == null)
            this.mApiPoints = new ApiPointsDrawer(this);
        return this.mApiPoints;
    }

    private ApiExchangeDrawer mApiExchange;
    /**
     * Lazily created and cached. The exchange drawer sends every request to the HiLife service.
     */
    public ApiExchangeDrawer callApiExchange() {
        if (this.mApiExchange == null)
            this.mApiExchange = new ApiExchangeDrawer(this);
        return this.mApiExchange;
    }

    private ApiWelfareDrawer mApiWelfare;
    /**
     * Lazily created and cached. The welfare drawer sends every request to the HiLife service.
     */
    public ApiWelfareDrawer callApiWelfare() {
        if (this.mApiWelfare == null)
            this.mApiWelfare = new ApiWelfareDrawer(this);
        return this.mApiWelfare;
    }

    private ApiMemberCenterDrawer mApiMemberCenter;
    /**
     * Lazily created and cached. The member-center drawer sends every request to the HiLife
     * service.
     */
    public ApiMemberCenterDrawer callApiMemberCenter() {
        if (this.mApiMemberCenter == null)
            this.mApiMemberCenter = new ApiMemberCenterDrawer(this);
        return this.mApiMemberCenter;
    }

    private ApiMemberCardDrawer mApiMemberCard;
    /**
     * Lazily created and cached. The member-card drawer sends every request to the HiLife service.
     */
    public ApiMemberCardDrawer callApiMemberCard() {
        if (this.mApiMemberCard == null)
            this.mApiMemberCard = new ApiMemberCardDrawer(this);
        return this.mApiMemberCard;
    }

    private ApiHiPayDrawer mApiHiPay;
    /**
     * Lazily created and cached. The HiPay drawer captures the version-dependent HiPay service
     * plus the HiLife service.
     */
    public ApiHiPayDrawer callApiHiPay() {
        if (this.mApiHiPay == null)
            this.mApiHiPay = new ApiHiPayDrawer(this);
        return this.mApiHiPay;
    }

    private ApiStoreMapDrawer mApiStoreMap;
    /**
     * Lazily created and cached. The store-map drawer captures the HiLife and stock query
     * services.
     */
    public ApiStoreMapDrawer callApiStoreMap() {
        if (this.mApiStoreMap == null)
            this.mApiStoreMap = new ApiStoreMapDrawer(this);
        return this.mApiStoreMap;
    }

    private ApiHiLifeOtherDrawer mApiHiLifeOther;
    /**
     * Lazily created and cached. The drawer for the remaining HiLife endpoints uses only the
     * HiLife service.
     */
    public ApiHiLifeOtherDrawer callApiHiLifeOther() {
        if (this.mApiHiLifeOther == null)
            this.mApiHiLifeOther = new ApiHiLifeOtherDrawer(this);
        return this.mApiHiLifeOther;
    }

    /**
     * Xpert
     */
    public static class ApiXpertDrawer {

        /**
         * Back-reference used to reach async and the tracking lists. The drawer has no task state
         * of its own.
         */
        private final ApiManager mManager;
        private final HBGHttpService mApiService;
        private final HBGHttpService mPushServerApiService;

        public ApiXpertDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            // Copies the manager's service references once. The manager's services are final, so
            // these copies stay valid for the drawer's lifetime.
            this.mApiService = manager.mXpertApiService;
            this.mPushServerApiService = manager.mPushServerApiService;
        }

        /*
         * 裝置註冊
         * */
        public void asyncRegisterInfo(@NonNull ApiXpert.RegisterInfo.Request request,
                                      @NonNull HBGOnOptionListener<ApiXpert.RegisterInfo.Response> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            // One XpertApiCall on the Xpert service, with callbacks passed through unchanged and
            // the task tracked in mHiLifeAsyncList so cancel(HILIFE) reaches it.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.RegisterInfo(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /*
         * 整合API
         * */
        public void asyncMergeAPI(@NonNull ApiXpert.MergeAPI.Request request,
                                  @Nullable HBGOnOptionListener<ApiXpert.MergeAPI.Response> onSuccess,
                                  @NonNull HBGOnOptionListener<String> onFailed,
                                  @Nullable HBGOnOptionListener<Void> onCompleted) {
            // A one-entry map carries the MergeAPI response from the success lambda to the
            // completion lambda, which run as separate callbacks. If the success lambda never
            // stores anything, the completion lambda reads null.
            Map<String, ApiXpert.MergeAPI.Response> data = new HashMap<>();

            // The caller's onSuccess is not given to this first call. The response is held back
            // until the block product lists are fetched in the completion handler, which then
            // reports it.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.MergeAPI(request)),
                    xpertMergeAPIResponse -> data.put("apiResponseHome", xpertMergeAPIResponse),
                    onFailed,
                    unused -> {
                        ApiXpert.MergeAPI.Response apiResponse = data.get("apiResponseHome");
                        // No stored response means there is nothing to enrich, so only onCompleted
                        // runs here. onFailed was already handed to the first call, which reports
                        // any failure through it.
                        if (apiResponse == null) {
                            if (onCompleted != null) onCompleted.onExecute(null);
                            return;
                        }

                        ApiXpert.MergeAPI.Response.Data body = apiResponse.getBody();
                        // Null at any level of the chain yields an empty block list. For example,
                        // a body without a commodity block means no product calls and a direct
                        // report below.
                        ApiXpert.GetCommodityBlock.Response.Data commodityBlock = body != null ? body.getCommodityBlock() : null;
                        // blockList is only read, never changed. Blocks are picked into
                        // updatedBlockList, so blocks without a usable sync URL stay in the
                        // response untouched.
                        List<BlockDetail> blockList = commodityBlock != null ? commodityBlock.getBlockList() : new ArrayList<>();
                        List<HBGBaseCall> callList = new ArrayList<>();

                        // updatedBlockList and callList grow together, one entry each per
                        // qualifying block. Result i of the second batch therefore belongs to
                        // block i of updatedBlockList, not of blockList.
                        List<BlockDetail> updatedBlockList = new ArrayList<>();

                        // Product lists are only fetched for a logged-in user. Otherwise the
                        // commodity block is dropped from the body in the else branch.
                        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {
                            for (BlockDetail blockDetail : blockList) {
                                String updateApiUrl = HBGStringUtils.getNoNull(blockDetail.getSyncProductUrl());
                                if (updateApiUrl.startsWith("http")) {
                                    updatedBlockList.add(blockDetail);
                                    ApiExchange.GetProductList.Request getProductListRequest = new ApiExchange.GetProductList.Request();
                                    {
                                        getProductListRequest.setCategoryId(blockDetail.getCategoryId());
                                    }
                                    // Each product call goes to the block's own absolute sync URL
                                    // through the HiLife service, carrying that block's category
                                    // id in the request.
                                    callList.add(new HBGApiCall<>(this.mManager.mHiLifeApiService, new ApiExchange.GetProductList(updateApiUrl, getProductListRequest)));
                                }
                            }
                        } else if (body != null) {
                            // Clearing the field on the same body object that onSuccess later
                            // receives means callers of a guest session get the MergeAPI response
                            // with no commodity block at all.
                            body.setCommodityBlock(null); // 未登入使用者不顯示選物
                        }

                        // Covers a guest user, an empty block list and blocks without http URLs.
                        // The response is reported at once, with no second batch.
                        if (callList.isEmpty()) {
                            if (onSuccess != null) onSuccess.onExecute(apiResponse);
                            if (onCompleted != null) onCompleted.onExecute(null);
                            return;
                        }

                        // The second batch is tracked in mHiLifeAsyncList like the first, so
                        // cancel(HILIFE) reaches both stages.
                        this.mManager.async(callList,
                                objects -> {
                                    // Walks results by index and skips any entry that is not a
                                    // GetProductList.Response, such as a null slot, leaving that
                                    // block's sync result unset. Example: two qualifying blocks
                                    // with results [resp, null] means only updatedBlockList index
                                    // 0 gets setSyncProductResult.
                                    for (int i = 0; i < objects.size(); i++) {

                                        if (!(objects.get(i) instanceof ApiExchange.GetProductList.Response)) {
                                            continue;
                                        }

                                        ApiExchange.GetProductList.Response response =
                                                (ApiExchange.GetProductList.Response) objects.get(i);
                                        // Stores the response body on the matching block object.
                                        // That block is also referenced from the MergeAPI body, so
                                        // the enriched data reaches the caller through
                                        // apiResponse.
                                        updatedBlockList.get(i).setSyncProductResult(response.getBody());

                                    }
                                },
                                new HBGOnOptionListener<String>() {
                                    @Override
                                    public void onExecute(String message) {
                                    }
                                },
                                completedUnused -> {
                                    // The enriched MergeAPI response is delivered to onSuccess
                                    // here, followed by onCompleted. onSuccess is nullable for
                                    // this method, hence the check.
                                    if (onSuccess != null) {
                                        onSuccess.onExecute(apiResponse);
                                    }
                                    if (onCompleted != null) {
                                        onCompleted.onExecute(null);
                                    }

                                },
                                new HBGOnMultipleTaskListener() {
                                    @Override
                                    public void onExecute(@Nullable List<Object> oldActivityData, @Nullable List<Object> responseDataList, int nextIndex) {
                                    }
                                },
                                this.mManager.mHiLifeAsyncList);
                    }, this.mManager.mHiLifeAsyncList);
        }

        /*
         * 是否有未讀訊息
         * */
        public void asyncUnreadMessage(@NonNull ApiXpert.UnreadMessage.Request request,
                                       @NonNull HBGOnOptionListener<ApiXpert.UnreadMessage.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Single Xpert call for the unread-message flag, with callbacks passed through and
            // tracked in mHiLifeAsyncList.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.UnreadMessage(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /*
         * Log上傳
         * */
        public void asyncUploadLog(@NonNull ApiXpert.UploadLog.Request request,
                                   @NonNull HBGOnOptionListener<ApiXpert.UploadLog.Response> onSuccess,
                                   @NonNull HBGOnOptionListener<String> onFailed,
                                   @Nullable HBGOnOptionListener<Void> onCompleted) {
            // The only Xpert drawer method that sends through the push-server service instead of
            // the Xpert service, still using XpertApiCall.
            this.mManager.async(new XpertApiCall<>(this.mPushServerApiService, new ApiXpert.UploadLog(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * Four Xpert calls for the home screen, each built with a third constructor argument of
         * false (the news screen passes true). Their positions 0 to 3 are the indexes read in the
         * success lambda and the step hook below.
         */
        public void asyncHomeFragment(@NonNull HomeFragment.Data.ApiRequest request,
                                      @NonNull HBGOnOptionListener<HomeFragment.Data.ApiResponse> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Arrays.asList gives a fixed-size list. The batch reads it but never adds or removes
            // calls, so the indexes stay stable.
            List<HBGBaseCall> callList = Arrays.asList(
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetBarMessage(request.getGetBarMessage()), false),
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetBanner(request.getGetBanner()), false),
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetNewsType(request.getGetNewsType()), false),
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetNewsList(request.getGetNewsList()), false)
            );

            this.mManager.async(callList,
                objects -> {
                    // Each slot is checked with instanceof before the cast, so a missing or
                    // mistyped response leaves that field of the combined ApiResponse null instead
                    // of throwing. The caller must handle partly filled results.
                    HomeFragment.Data.ApiResponse apiResponse = new HomeFragment.Data.ApiResponse();

                    if (HBGListUtils.get(objects, 0) instanceof ApiXpert.GetBarMessage.Response) {
                        apiResponse.setGetBarMessage((ApiXpert.GetBarMessage.Response) HBGListUtils.get(objects, 0));
                    }
                    if (HBGListUtils.get(objects, 1) instanceof ApiXpert.GetBanner.Response) {
                        apiResponse.setGetBanner((ApiXpert.GetBanner.Response) HBGListUtils.get(objects, 1));
                    }
                    if (HBGListUtils.get(objects, 2) instanceof ApiXpert.GetNewsType.Response) {
                        apiResponse.setGetNewsType((ApiXpert.GetNewsType.Response) HBGListUtils.get(objects, 2));
                    }
                    if (HBGListUtils.get(objects, 3) instanceof ApiXpert.GetNewsList.Response) {
                        apiResponse.setGetNewsList((ApiXpert.GetNewsList.Response) HBGListUtils.get(objects, 3));
                    }

                    onSuccess.onExecute(apiResponse);
                },
                onFailed,
                onCompleted,
                new HBGOnMultipleTaskListener() {
                    @Override
                    public void onExecute(@Nullable List<Object> oldActivityData, @Nullable List<Object> data, int nextIndex) {
                        // Runs before the call at index 1, the banner request. oldActivityData is
                        // read as the list of API request objects in call order, and data as the
                        // responses received so far. The bar-message response at index 0 supplies
                        // the UpdateTime header for the banner call.
                        if (nextIndex == 1) {
                            ApiXpert.GetBarMessage.Response response = null;
                            ApiXpert.GetBanner mapApiCall  = null;

                            Object apiCall = HBGListUtils.get(oldActivityData, 1);

                            if (HBGListUtils.get(data, 0) instanceof ApiXpert.GetBarMessage.Response) {
                                response = (ApiXpert.GetBarMessage.Response) HBGListUtils.get(data, 0);
                            }

                            if (apiCall instanceof ApiXpert.GetBanner) {
                                mapApiCall = (ApiXpert.GetBanner) apiCall;
                            }

                            // The header is set only when both the banner request and the
                            // bar-message response are present with the expected types. Otherwise
                            // the banner call runs without an UpdateTime header.
                            if (mapApiCall != null && response != null) {
                                mapApiCall.setHeaders("UpdateTime", response.getBody().getUpdateTime());
                            }
                        }
                    }
                },
                this.mManager.mXpertAsyncList);
        }



        /**
         * Two Xpert calls for the news list, built with a third argument of true, unlike the home
         * and welcome screens. Index 0 is news types and index 1 is the news list. No step hook is
         * needed because neither call depends on the other.
         */
        public void asyncNewsFragment(@NonNull NewsListFragment.Data.ApiRequest request,
                                      @NonNull HBGOnOptionListener<NewsListFragment.Data.ApiResponse> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            List<HBGBaseCall> callList = Arrays.asList(
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetNewsType(request.getGetNewsType()), true),
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetNewsList(request.getGetNewsList()), true)
            );

            this.mManager.async(callList,
                objects -> {
                    // Fields are filled by position with instanceof checks. A slot of another type
                    // leaves its field null, and onSuccess still runs.
                    NewsListFragment.Data.ApiResponse apiResponse = new NewsListFragment.Data.ApiResponse();

                    if (HBGListUtils.get(objects, 0) instanceof ApiXpert.GetNewsType.Response) {
                        apiResponse.setGetNewsType((ApiXpert.GetNewsType.Response) HBGListUtils.get(objects, 0));
                    }
                    if (HBGListUtils.get(objects, 1) instanceof ApiXpert.GetNewsList.Response) {
                        apiResponse.setGetNewsList((ApiXpert.GetNewsList.Response) HBGListUtils.get(objects, 1));
                    }

                    onSuccess.onExecute(apiResponse);
                }, onFailed, onCompleted, this.mManager.mXpertAsyncList);
        }

        /**
         * Three Xpert calls for the welcome screen: tool list, floating content and system config
         * at indexes 0, 1 and 2. They are tracked in mXpertAsyncList with no step hook.
         */
        public void asyncWelcomeFragment(@NonNull WelcomeActivity.Data.ApiRequest request,
                                         @NonNull HBGOnOptionListener<WelcomeActivity.Data.ApiResponse> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            List<HBGBaseCall> callList = Arrays.asList(
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetToolList(request.getGetToolListRequest()), false),
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetFloating(request.getGetFloatingRequest()), false),
                new XpertApiCall<>(this.mApiService, new ApiXpert.GetSystemConfig(request.getGetSystemConfigRequest()), false)
            );

            this.mManager.async(callList,
                objects -> {
                    // Builds the combined response by position. Each setter runs only when its
                    // slot holds the matching Response type, so one missing response does not
                    // block the others.
                    WelcomeActivity.Data.ApiResponse apiResponse = new WelcomeActivity.Data.ApiResponse();

                    if (HBGListUtils.get(objects, 0) instanceof ApiXpert.GetToolList.Response) {
                        apiResponse.setGetToolListResponse((ApiXpert.GetToolList.Response) HBGListUtils.get(objects, 0));
                    }

                    if (HBGListUtils.get(objects, 1) instanceof ApiXpert.GetFloating.Response) {
                        apiResponse.setGetFloatingResponse((ApiXpert.GetFloating.Response) HBGListUtils.get(objects, 1));
                    }

                    if (HBGListUtils.get(objects, 2) instanceof ApiXpert.GetSystemConfig.Response) {
                        apiResponse.setGetSystemConfigResponse((ApiXpert.GetSystemConfig.Response) HBGListUtils.get(objects, 2));
                    }

                    onSuccess.onExecute(apiResponse);

                }, onFailed, onCompleted, this.mManager.mXpertAsyncList);
        }

        /*
         * 推播訊息列表
         * */
        public void asyncGetMessageList(@NonNull ApiXpert.GetMessageList.Request request,
                                        @NonNull HBGOnOptionListener<ApiXpert.GetMessageList.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Fetches the push message list on the Xpert service, with callbacks passed through
            // unchanged.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.GetMessageList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /*
         * 設定推播訊息是否已讀
         * */
        public void asyncSetMessageIsRead(@NonNull ApiXpert.SetMessageIsRead.Request request,
                                          @NonNull HBGOnOptionListener<ApiXpert.SetMessageIsRead.Response> onSuccess,
                                          @NonNull HBGOnOptionListener<String> onFailed,
                                          @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Marks one push message as read. It is a single Xpert call tracked in
            // mHiLifeAsyncList.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.SetMessageIsRead(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /*
         * 設定多筆推播訊息已讀
         * */
        public void asyncSetMessageListIsRead(@NonNull ApiXpert.SetMessageListIsRead.Request request,
                                              @NonNull HBGOnOptionListener<ApiXpert.SetMessageListIsRead.Response> onSuccess,
                                              @NonNull HBGOnOptionListener<String> onFailed,
                                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Marks several push messages as read in one request, using the same pass-through
            // pattern as the single-message call.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.SetMessageListIsRead(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /*
         * 利害關係人名單
         * */
        public void asyncGetProvision(@NonNull ApiXpert.GetProvision.Request request,
                                      @NonNull HBGOnOptionListener<ApiXpert.GetProvision.Response> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Single Xpert call for the provision list, with results passed straight to onSuccess.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.GetProvision(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /*
         * 系統配置
         * */
        public void asyncGetSystemConfig(@NonNull ApiXpert.GetSystemConfig.Request request,
                                         @NonNull HBGOnOptionListener<ApiXpert.GetSystemConfig.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Standalone system-config request. The welcome screen batch also includes a
            // GetSystemConfig call, but in mXpertAsyncList rather than here.
            this.mManager.async(new XpertApiCall<>(this.mApiService, new ApiXpert.GetSystemConfig(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Stamp-campaign requests. All methods shown send through the Xpert service with XpertApiCall
     * and track tasks in mHiLifeAsyncList. onSuccess is nullable on every method here and is
     * forwarded as given.
     */
    public static class ApiStampDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mXpertApiService;
        private final HBGHttpService mHiLifeApiService;

        /**
         * Captures both the Xpert and HiLife service references from the manager when the drawer
         * is created.
         */
        public ApiStampDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mXpertApiService = manager.mXpertApiService;
            this.mHiLifeApiService = manager.mHiLifeApiService;
        }

        /**
         * 取得已參加的集章案件
         */
        public void asyncGetParticipateCase(@NonNull ApiStamp.GetParticipateCase.Request apiRequest,
                                            @Nullable HBGOnOptionListener<ApiStamp.GetParticipateCase.Response> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Cases the user has joined. It is one Xpert call with callbacks forwarded unchanged.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.GetParticipateCase(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得參加集章案件列表
         */
        public void asyncGetNotParticipateCase(@NonNull ApiStamp.GetNotParticipateCase.Request apiRequest,
                                               @Nullable HBGOnOptionListener<ApiStamp.GetNotParticipateCase.Response> onSuccess,
                                               @NonNull HBGOnOptionListener<String> onFailed,
                                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Cases the user has not joined, using the same single-call Xpert pattern.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.GetNotParticipateCase(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 集章案件詳情
         */
        public void asyncGetCaseDetail(@NonNull ApiStamp.GetCaseDetail.Request apiRequest,
                                       @Nullable HBGOnOptionListener<ApiStamp.GetCaseDetail.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Detail for one stamp case. The request object decides which case is fetched.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.GetCaseDetail(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 已選物品列表
         */
        public void asyncGetCaseThingsNote(@NonNull ApiStamp.GetCaseThingsNote.Request apiRequest,
                                           @Nullable HBGOnOptionListener<ApiStamp.GetCaseThingsNote.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // List of items already chosen for a case, sent as a single Xpert call.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.GetCaseThingsNote(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得禮品資訊
         */
        public void asyncGetCommodity(@NonNull ApiStamp.GetCommodity.Request apiRequest,
                                      @Nullable HBGOnOptionListener<ApiStamp.GetCommodity.Response> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Gift information request, with results forwarded unchanged to onSuccess.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.GetCommodity(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 禮品 - 兌換紀錄
         */
        public void asyncGetCommoditiesRedeemHistory(@NonNull ApiStamp.GetCommoditiesRedeemHistory.Request apiRequest,
                                                     @Nullable HBGOnOptionListener<ApiStamp.GetCommoditiesRedeemHistory.Response> onSuccess,
                                                     @NonNull HBGOnOptionListener<String> onFailed,
                                                     @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Gift redemption history, as one Xpert call tracked in mHiLifeAsyncList.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.GetCommoditiesRedeemHistory(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 禮品兌換
         */
        public void asyncRedeemCommodity(@NonNull ApiStamp.RedeemCommodity.Request apiRequest,
                                         @Nullable HBGOnOptionListener<ApiStamp.RedeemCommodity.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Gift redemption. The response is passed through without checking any result code,
            // unlike the coupon use and save calls.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiStamp.RedeemCommodity(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Coupon requests. Listing, using and saving go through the Xpert service, while cancelling
     * goes through the HiLife service with HiLifeApiCall.
     */
    public static class ApiCouponDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mXpertApiService;
        private final HBGHttpService mHiLifeApiService;

        public ApiCouponDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mXpertApiService = manager.mXpertApiService;
            this.mHiLifeApiService = manager.mHiLifeApiService;
        }

        /**
         * 取得用戶持有的優惠卷
         */
        public void asyncGetCouponList(@NonNull ApiCoupon.GetCouponList.Request apiRequest,
                                       @NonNull HBGOnOptionListener<ApiCoupon.GetCouponList.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Coupons held by the user, with the response passed through unchanged.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiCoupon.GetCouponList(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 確認優惠券選擇代碼
         */
        public void asyncUseCoupon(@NonNull ApiCoupon.UseCoupon.Request apiRequest,
                                   @Nullable HBGOnOptionListener<ApiCoupon.UseCoupon.Response> onSuccess,
                                   @NonNull HBGOnOptionListener<String> onFailed,
                                   @Nullable HBGOnOptionListener<Void> onCompleted) {

            // Success is decided from the body's result code, not only from the call finishing. A
            // null body or null result sends getErrorMsg to onFailed. RC "1" forwards the response
            // to onSuccess. Any other RC goes to onFailed as "Code <RC>: <RM>"; for example, RC
            // "2" and RM "used" give "Code 2: used".
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiCoupon.UseCoupon(apiRequest)), response -> {
                if (response.getBody() == null) {
                    onFailed.onExecute(response.getErrorMsg());
                    return;
                }

                ApiCoupon.UseCoupon.Response.Data.Result result = response.getBody().getResult();

                if (result == null) {
                    onFailed.onExecute(response.getErrorMsg());
                    return;
                }

                String code = result.getRC();
                // The message is built before the branch but only used on the failure path.
                String message = String.format("Code %s: %s", code, result.getRM());

                if (code.equals("1")) {
                    onSuccess.onExecute(response);
                } else {
                    onFailed.onExecute(message);
                }

            }, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 保留該優惠卷
         */
        public void asyncSaveSpecificCoupon(@NonNull ApiCoupon.SaveSpecificCoupon.Request request,
                                            @Nullable HBGOnOptionListener<ApiCoupon.SaveSpecificCoupon.Response> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Same result-code handling as asyncUseCoupon: only RC "1" reaches onSuccess, and
            // every other outcome reaches onFailed, either with the error message or with the
            // formatted code and text.
            this.mManager.async(new XpertApiCall<>(this.mXpertApiService, new ApiCoupon.SaveSpecificCoupon(request)), response -> {
                if (response.getBody() == null) {
                    onFailed.onExecute(response.getErrorMsg());
                    return;
                }

                ApiCoupon.SaveSpecificCoupon.Response.Data.Result result = response.getBody().getResult();

                if (result == null) {
                    onFailed.onExecute(response.getErrorMsg());
                    return;
                }

                // The RC and RM come from the nested Result. The format places the code first so
                // the caller can show both parts in one string.
                String code = result.getRC();
                String message = String.format("Code %s: %s", code, result.getRM());

                if (code.equals("1")) {
                    onSuccess.onExecute(response);
                } else {
                    onFailed.onExecute(message);
                }
            }, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取消使用該優惠卷
         */
        public void asyncCancelUseCoupon(@NonNull ApiCoupon.CancelUseCoupon.Request apiRequest,
                                         @Nullable HBGOnOptionListener<ApiCoupon.CancelUseCoupon.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // The only coupon call that uses the HiLife service and HiLifeApiCall. No result-code
            // check is applied, so the raw response goes to onSuccess.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiCoupon.CancelUseCoupon(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Member login, logout, password, registration and wallet requests. The login, logout and
     * delete flows are multi-call batches that also update the device registration on the Xpert
     * service.
     */
    public static class ApiMemberAuthenticateDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mHiLifeApiService;
        private final HBGHttpService mXpertApiService;

        public ApiMemberAuthenticateDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mHiLifeApiService = manager.mHiLifeApiService;
            this.mXpertApiService = manager.mXpertApiService;
        }

        /**
         * 登入(Login)
         * 目的：請求會員登入取出存取憑證(Access-Token)後，後續的API都需要用到Access-Token來驗證是否為登入狀態
         */
        public void asyncLogin(@NonNull ApiMemberAuthenticate.Login.Request apiRequest,
                               @NonNull HBGOnOptionListener<ApiMemberAuthenticate.Login.Response> onSuccess,
                               @NonNull HBGOnOptionListener<String> onFailed,
                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Four calls in order: Login, Logout and GetMemberProfile on the HiLife service, then
            // RegisterInfo on the Xpert service built from the login request. The step hook below
            // fills headers and flags on the later calls from earlier responses. The batch assumes
            // the calls run in list order.
            List<HBGBaseCall> callList = Arrays.asList(
                new HiLifeApiCall<>(this.mHiLifeApiService,new ApiMemberAuthenticate.Login(apiRequest)),
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.Logout(new ApiMemberAuthenticate.Logout.Request())),
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberCenter.GetMemberProfile(new ApiMemberCenter.GetMemberProfile.Request())),
                new XpertApiCall<>(this.mXpertApiService, new ApiXpert.RegisterInfo(new ApiXpert.RegisterInfo.Request(apiRequest)))
            );

            this.mManager.async(callList,
                responseDataList -> {
                    // Takes the entries at response indexes 1 and 2 with plain casts. When the
                    // profile is present, its account type is copied onto the index 1 body before
                    // that object is passed to onSuccess.
                    ApiMemberAuthenticate.Logout.Response logoutResponse = (ApiMemberAuthenticate.Logout.Response) HBGListUtils.get(responseDataList, 1);
                    ApiMemberCenter.GetMemberProfile.Response profileResponse = (ApiMemberCenter.GetMemberProfile.Response) HBGListUtils.get(responseDataList, 2);

                    if (profileResponse != null) {
                        logoutResponse.getBody().setAccountType(profileResponse.getBody().getAccountType());
                    }
                    onSuccess.onExecute(logoutResponse);
                },
                onFailed,
                onCompleted,
                new HBGOnMultipleTaskListener() {
                    @Override
                    public void onExecute(@Nullable List<Object> oldActivityData,
                                          @Nullable List<Object> responseDataList, int nextIndex) {
                        // Before call 1 (Logout) runs, the Access-Token from the Login response at
                        // index 0 is put into its headers. Without it, the Logout call would go
                        // out without the token the login returned.
                        if (nextIndex == 1) {
                            ApiMemberAuthenticate.Logout apiCall  = null;
                            ApiMemberAuthenticate.Login.Response loginResponse = null;

                            Object obj1 = HBGListUtils.get(responseDataList, 0);
                            Object obj2 = HBGListUtils.get(oldActivityData, 1);

                            if (obj1 instanceof ApiMemberAuthenticate.Login.Response) {
                                loginResponse = (ApiMemberAuthenticate.Login.Response) obj1;
                            }

                            if (obj2 instanceof ApiMemberAuthenticate.Logout) {
                                apiCall = (ApiMemberAuthenticate.Logout) obj2;
                            }

                            if (apiCall != null && loginResponse != null) {
                                // The header name is Access-Token. The value is read from the
                                // login body, so a login response with a null body would fail
                                // here.
                                apiCall.setHeaders("Access-Token", loginResponse.getBody().getAccessToken());
                            }
                        } else if (nextIndex == 2) {
                            // Before call 2 (GetMemberProfile) runs, the Access-Token header is
                            // taken from the response entry at index 1, but only when that entry
                            // is a Login.Response. Otherwise the profile call keeps the headers it
                            // was built with.
                            ApiMemberCenter.GetMemberProfile apiCall  = null;
                            ApiMemberAuthenticate.Login.Response loginResponse = null;

                            Object obj1 = HBGListUtils.get(responseDataList, 1);
                            Object obj2 = HBGListUtils.get(oldActivityData, 2);

                            if (obj1 instanceof ApiMemberAuthenticate.Login.Response) {
                                loginResponse = (ApiMemberAuthenticate.Login.Response) obj1;
                            }

                            if (obj2 instanceof ApiMemberCenter.GetMemberProfile) {
                                apiCall = (ApiMemberCenter.GetMemberProfile) obj2;
                            }

                            if (apiCall != null && loginResponse != null) {
                                apiCall.setHeaders("Access-Token", loginResponse.getBody().getAccessToken());
                            }
                        } else if (nextIndex == 3) {
                            // Before call 3 (RegisterInfo) runs, the account type from the profile
                            // response at index 2 sets the registration data's isHiLife flag.
                            ApiXpert.RegisterInfo apiCall = null;
                            ApiMemberCenter.GetMemberProfile.Response profileResponse = null;

                            Object obj1 = HBGListUtils.get(responseDataList, 2);
                            Object obj2 = HBGListUtils.get(oldActivityData, 3);

                            if (obj1 instanceof ApiMemberCenter.GetMemberProfile.Response) {
                                profileResponse = (ApiMemberCenter.GetMemberProfile.Response) obj1;
                            }

                            if (obj2 instanceof ApiXpert.RegisterInfo) {
                                apiCall = (ApiXpert.RegisterInfo) obj2;
                            }

                            if (apiCall != null && profileResponse != null) {
                                // isHiLife is true only for account type 1. Any other value, for
                                // example 0 or 2, registers the device with isHiLife false.
                                apiCall.getApiRequest().getData().setIsHiLife(profileResponse.getBody().getAccountType() == 1);
                            }
                        }
                    }
                },
                this.mManager.mXpertAsyncList);
        }

        /**
         * 登入(LoginOtp)
         * 目的：請求會員登入取出存取憑證(Access-Token)後，後續的API都需要用到Access-Token來驗證是否為登入狀態
         */
        public void asyncLoginOtp(@NonNull ApiMemberAuthenticate.LoginOtp.Request apiRequest,
                                  @NonNull HBGOnOptionListener<ApiMemberAuthenticate.Login.Response> onSuccess,
                                  @NonNull HBGOnOptionListener<String> onFailed,
                                  @Nullable HBGOnOptionListener<Void> onCompleted) {
            /// 如果沒有輸入optCode, 視為sending, 不需要走登入流程
            if (HBGStringUtils.isEmpty(apiRequest.getOtp())) {
                // Tracked in mHiLifeAsyncList, not in mXpertAsyncList where the full OTP batch
                // goes. No Logout, profile or RegisterInfo call is made on this path.
                this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.LoginOtp(apiRequest)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                return;
            }

            // Same four-step shape as asyncLogin, with LoginOtp in place of Login as call 0.
            // RegisterInfo's request is built from the OTP request.
            List<HBGBaseCall> callList = Arrays.asList(
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.LoginOtp(apiRequest)),
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.Logout(new ApiMemberAuthenticate.Logout.Request())),
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberCenter.GetMemberProfile(new ApiMemberCenter.GetMemberProfile.Request())),
                new XpertApiCall<>(this.mXpertApiService, new ApiXpert.RegisterInfo(new ApiXpert.RegisterInfo.Request(apiRequest)))
            );

            this.mManager.async(callList,
                responseDataList -> {
                    // Reports the entry at response index 1 to onSuccess, after copying the
                    // profile's account type onto it when the profile response exists.
                    ApiMemberAuthenticate.Logout.Response logoutResponse = (ApiMemberAuthenticate.Logout.Response) HBGListUtils.get(responseDataList, 1);
                    ApiMemberCenter.GetMemberProfile.Response profileResponse = (ApiMemberCenter.GetMemberProfile.Response) HBGListUtils.get(responseDataList, 2);

                    if (profileResponse != null) {
                        logoutResponse.getBody().setAccountType(profileResponse.getBody().getAccountType());
                    }
                    onSuccess.onExecute(logoutResponse);
                },
                onFailed,
                onCompleted,
                new HBGOnMultipleTaskListener() {
                    @Override
                    public void onExecute(@Nullable List<Object> oldActivityData,
                                          @Nullable List<Object> responseDataList, int nextIndex) {
                        // Same steps as asyncLogin's hook, but entries are cast directly without
                        // instanceof checks. An entry of another type throws ClassCastException,
                        // while a null entry just skips that step.
                        switch (nextIndex) {
                            case 1:{
                                ApiMemberAuthenticate.Login.Response loginResponse = (ApiMemberAuthenticate.Login.Response) HBGListUtils.get(responseDataList, 0);
                                ApiMemberAuthenticate.Logout logoutRequest = (ApiMemberAuthenticate.Logout) HBGListUtils.get(oldActivityData, 1);

                                if (logoutRequest != null && loginResponse != null) {
                                    // Copies the token returned by call 0 into the Logout call's
                                    // Access-Token header before that call runs.
                                    logoutRequest.setHeaders("Access-Token", loginResponse.getBody().getAccessToken());
                                }
                                break;
                            }
                            case 2:{
                                ApiMemberAuthenticate.Login.Response loginResponse = (ApiMemberAuthenticate.Login.Response) HBGListUtils.get(responseDataList, 1);
                                ApiMemberCenter.GetMemberProfile profileRequest = (ApiMemberCenter.GetMemberProfile) HBGListUtils.get(oldActivityData, 2);

                                if (profileRequest != null && loginResponse != null) {
                                    // Sets the profile call's Access-Token header from the entry
                                    // at response index 1, cast as a Login.Response.
                                    profileRequest.setHeaders("Access-Token", loginResponse.getBody().getAccessToken());
                                }
                                break;
                            }
                            case 3:{
                                ApiMemberCenter.GetMemberProfile.Response profileResponse = (ApiMemberCenter.GetMemberProfile.Response) HBGListUtils.get(responseDataList, 2);
                                ApiXpert.RegisterInfo apiCall = (ApiXpert.RegisterInfo) HBGListUtils.get(oldActivityData, 3);

                                if (apiCall != null && profileResponse != null) {
                                    // As in asyncLogin, account type 1 marks the registration as
                                    // isHiLife true, and any other type as false.
                                    apiCall.getApiRequest().getData().setIsHiLife(profileResponse.getBody().getAccountType() == 1);
                                }
                                break;
                            }
                        }
                    }
                },
                this.mManager.mXpertAsyncList);
        }

        /**
         * 登出(Logout)
         * 目的: 清除API使用的存取憑證(Access Token)
         */
        public void asyncLogout(@NonNull ApiXpert.RegisterInfo.Request xpertRequest,
                                @NonNull HBGOnOptionListener<ApiMemberAuthenticate.Logout.Response> onSuccess,
                                @NonNull HBGOnOptionListener<String> onFailed,
                                @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Two calls in order: Logout on the HiLife service, then RegisterInfo on the Xpert
            // service using the request the caller built. Only the logout response is reported.
            List<HBGBaseCall> callList = Arrays.asList(
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.Logout(new ApiMemberAuthenticate.Logout.Request())),
                new XpertApiCall<>(this.mXpertApiService, new ApiXpert.RegisterInfo(xpertRequest))
            );

            this.mManager.async(callList, responseDataList -> {
                    ApiMemberAuthenticate.Logout.Response logoutResponse =
                            (ApiMemberAuthenticate.Logout.Response) HBGListUtils.get(responseDataList, 0);
                    // The RegisterInfo response at index 1 is not passed on. Callers see just the
                    // Logout.Response from index 0.
                    onSuccess.onExecute(logoutResponse);

                }, onFailed,onCompleted,
                new HBGOnMultipleTaskListener() {
                @Override
                public void onExecute(@Nullable List<Object> oldActivityData,
                                      @Nullable List<Object> responseDataList, int nextIndex) {
                    // Before RegisterInfo runs, its isHiLife flag is forced to false whatever the
                    // caller put in the request and whatever the logout returned.
                    if (nextIndex == 1) {
                        ApiXpert.RegisterInfo xpertCall  = null;
                        Object obj2 = HBGListUtils.get(oldActivityData, 1);

                        if (obj2 instanceof ApiXpert.RegisterInfo) {
                            xpertCall = (ApiXpert.RegisterInfo) obj2;
                        }

                        if (xpertCall != null) {
                            xpertCall.getApiRequest().getData().setIsHiLife(false);
                        }
                    }
                }
            }, this.mManager.mXpertAsyncList);
        }

        /**
         * 修改密碼(ChangePassword)
         * 目的: 修改用戶密碼
         */
        public void asyncChangePassword(@NonNull ApiMemberAuthenticate.ChangePassword.Request request,
                                        @NonNull HBGOnOptionListener<ApiMemberAuthenticate.ChangePassword.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Password change on the HiLife service, with callbacks passed through unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.ChangePassword(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 忘記密碼寄驗證碼(ResetPasswordSendSms)
         * 目的: 輸入EC帳號後到對應的手機號發送驗證碼
         */
        public void asyncResetPasswordSendSms(@NonNull ApiMemberAuthenticate.ResetPasswordSendSms.Request request,
                                              @NonNull HBGOnOptionListener<ApiMemberAuthenticate.ResetPasswordSendSms.Response> onSuccess,
                                              @NonNull HBGOnOptionListener<String> onFailed,
                                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Sends the reset-password SMS code. It is a single HiLife call tracked in
            // mHiLifeAsyncList.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.ResetPasswordSendSms(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 忘記密碼重新發送驗證碼(ResetPasswordResendSms)
         * 目的: 忘記密碼重新發送驗證碼
         */
        public void asyncResetPasswordResendSms(@NonNull ApiMemberAuthenticate.ResetPasswordResendSms.Request request,
                                                @NonNull HBGOnOptionListener<ApiMemberAuthenticate.ResetPasswordResendSms.Response> onSuccess,
                                                @NonNull HBGOnOptionListener<String> onFailed,
                                                @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Resends the reset-password code, using the same pass-through pattern as the first
            // send.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.ResetPasswordResendSms(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 忘記密碼輸入驗證碼(ResetPasswordVerify)
         * 目的: 忘記密碼輸入驗證碼
         */
        public void asyncResetPasswordVerify(@NonNull ApiMemberAuthenticate.ResetPasswordVerify.Request request,
                                             @NonNull HBGOnOptionListener<ApiMemberAuthenticate.ResetPasswordVerify.Response> onSuccess,
                                             @NonNull HBGOnOptionListener<String> onFailed,
                                             @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Submits the reset-password verification code. The server response goes straight to
            // onSuccess.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.ResetPasswordVerify(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 註冊(Register)
         * 目的: 新用戶會員註冊
         */
        public void asyncRegister(@NonNull ApiMemberAuthenticate.Register.Request request,
                                  @NonNull HBGOnOptionListener<ApiMemberAuthenticate.Register.Response> onSuccess,
                                  @NonNull HBGOnOptionListener<String> onFailed,
                                  @Nullable HBGOnOptionListener<Void> onCompleted) {
            // New member registration as one HiLife call. It does not update the device
            // registration, unlike login.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.Register(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 註冊輸入驗證碼(RegisterEnterVerification)
         * 目的: 註冊輸入驗證碼
         */
        public void asyncRegisterEnterVerification(@NonNull ApiMemberAuthenticate.RegisterEnterVerification.Request request,
                                                   @NonNull HBGOnOptionListener<ApiMemberAuthenticate.RegisterEnterVerification.Response> onSuccess,
                                                   @NonNull HBGOnOptionListener<String> onFailed,
                                                   @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Submits the registration verification code, with callbacks forwarded unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.RegisterEnterVerification(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 註冊重新發送驗證碼(RegisterResendVerification)
         * 目的: 註冊重新發送驗證碼
         */
        public void asyncRegisterResendVerification(@NonNull ApiMemberAuthenticate.RegisterResendVerification.Request request,
                                                    @NonNull HBGOnOptionListener<ApiMemberAuthenticate.RegisterResendVerification.Response> onSuccess,
                                                    @NonNull HBGOnOptionListener<String> onFailed,
                                                    @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Resends the registration verification code as one HiLife call.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.RegisterResendVerification(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得電子錢包的錢與點數(GetWallet)
         */
        public void asyncGetWallet(@NonNull ApiMemberAuthenticate.GetWallet.Request request,
                                   @NonNull HBGOnOptionListener<ApiMemberAuthenticate.GetWallet.Response> onSuccess,
                                   @NonNull HBGOnOptionListener<String> onFailed,
                                   @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Wallet balance and points request on the HiLife service.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.GetWallet(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 發送會員資訊給HiATM
         */
        public void asyncSendMemberInfoToHiATM(@NonNull ApiMemberAuthenticate.SendMemberInfoToHiATM.Request request,
                                               @NonNull HBGOnOptionListener<ApiMemberAuthenticate.SendMemberInfoToHiATM.Response> onSuccess,
                                               @NonNull HBGOnOptionListener<String> onFailed,
                                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Sends member information on the HiLife service, with the response passed through.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.SendMemberInfoToHiATM(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 刪除帳戶
         */
        public void asyncDeleteAccount(@NonNull ApiXpert.RegisterInfo.Request request,
                                       @NonNull HBGOnOptionListener<ApiMemberAuthenticate.DeleteAccount.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Two calls in order: DeleteAccount on the HiLife service with an empty request, then
            // RegisterInfo on the Xpert service with the caller's request. Only the delete
            // response reaches onSuccess.
            List<HBGBaseCall> callList = Arrays.asList(
                new HiLifeApiCall<>(this.mHiLifeApiService, new ApiMemberAuthenticate.DeleteAccount(new ApiMemberAuthenticate.DeleteAccount.Request())),
                new XpertApiCall<>(this.mXpertApiService, new ApiXpert.RegisterInfo(request))
            );

            this.mManager.async(callList, responseDataList -> {
                ApiMemberAuthenticate.DeleteAccount.Response deleteResponse =
                        (ApiMemberAuthenticate.DeleteAccount.Response) HBGListUtils.get(responseDataList, 0);
                // The entry at index 0 is cast to DeleteAccount.Response, the first call's type.
                // The RegisterInfo result at index 1 is dropped.
                onSuccess.onExecute(deleteResponse);

            }, onFailed,onCompleted,
                new HBGOnMultipleTaskListener() {
                    @Override
                    public void onExecute(@Nullable List<Object> oldActivityData,
                                          @Nullable List<Object> responseDataList, int nextIndex) {
                        // Same as logout: before RegisterInfo runs, isHiLife is forced to false,
                        // so the device is registered as not belonging to a HiLife member after
                        // deletion.
                        if (nextIndex == 1) {
                            ApiXpert.RegisterInfo xpertCall  = null;
                            Object obj2 = HBGListUtils.get(oldActivityData, 1);

                            if (obj2 instanceof ApiXpert.RegisterInfo) {
                                xpertCall = (ApiXpert.RegisterInfo) obj2;
                            }

                            if (xpertCall != null) {
                                xpertCall.getApiRequest().getData().setIsHiLife(false);
                            }
                        }
                    }
                }, this.mManager.mXpertAsyncList);
        }
    }

    /**
     * Ticket order requests, all sent to the HiLife service and tracked in mHiLifeAsyncList.
     */
    public static class ApiTransportDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiTransportDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mApiService = manager.mHiLifeApiService;
        }

        /**
         * 車票付款准備
         */
        public void asyncAddForm(@NonNull ApiTransport.AddForm.Request request,
                                 @NonNull HBGOnOptionListener<ApiTransport.AddForm.Response> onSuccess,
                                 @NonNull HBGOnOptionListener<String> onFailed,
                                 @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Creates a single ticket order form with HiLifeApiCall.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiTransport.AddForm(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得單一訂單明細 (付款前)
         */
        public void asyncGetUnpaidFromList(@NonNull ApiTransport.GetUnpaidFromList.Request request,
                                           @NonNull HBGOnOptionListener<ApiTransport.GetUnpaidFromList.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Fetches unpaid order detail for a single form, with the response passed through.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiTransport.GetUnpaidFromList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 車票付款准備
         */
        public void asyncAddMultipleForm(@NonNull ApiTransport.AddMultipleForm.Request request,
                                         @NonNull HBGOnOptionListener<ApiTransport.AddMultipleForm.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // The only transport call that uses HiLifeTransportOnlineApiCall instead of
            // HiLifeApiCall. The service and tracking list stay the same.
            this.mManager.async(new HiLifeTransportOnlineApiCall<>(this.mApiService, new ApiTransport.AddMultipleForm(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得單一訂單明細 (付款前)
         */
        public void asyncGetUnpaidMultipleFromList(@NonNull ApiTransport.GetUnpaidMultipleFromList.Request request,
                                                   @NonNull HBGOnOptionListener<ApiTransport.GetUnpaidMultipleFromList.Response> onSuccess,
                                                   @NonNull HBGOnOptionListener<String> onFailed,
                                                   @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Unpaid detail for the multiple-form flow, using the plain HiLifeApiCall wrapper.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiTransport.GetUnpaidMultipleFromList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得單一訂單明細 (付款後)
         */
        public void asyncGetPaidFromList(@NonNull ApiTransport.GetPaidFromList.Request request,
                                         @NonNull HBGOnOptionListener<ApiTransport.GetPaidFromList.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Paid order detail, as one HiLife call with callbacks passed through.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiTransport.GetPaidFromList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得交易歷史狀態列表
         */
        public void asyncGetStatusList(@NonNull ApiTransport.GetStatusList.Request request,
                                       @NonNull HBGOnOptionListener<ApiTransport.GetStatusList.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Transaction status history list on the HiLife service.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiTransport.GetStatusList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Product code entry, bound to the stock query service rather than the HiLife service.
     */
    public static class ApiScanCodeDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiScanCodeDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mApiService = manager.mLifeShopPrdStockQueryApiService;
        }

        /**
         *  商品碼輸入
         */
        public void asyncUpload(@NonNull ApiScanCode.EnterCode.Request request,
                                @NonNull HBGOnOptionListener<ApiScanCode.EnterCode.Response> onSuccess,
                                @NonNull HBGOnOptionListener<String> onFailed,
                                @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Wraps EnterCode in HiLifeApiCall but sends it to the stock query base URL, because
            // this drawer's service field holds that service.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiScanCode.EnterCode(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Point gifting and history requests on the HiLife service.
     */
    public static class ApiPointsDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiPointsDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mApiService = manager.mHiLifeApiService;
        }

        /**
         * 點數贈送
         */
        public void asyncGive(@NonNull ApiPoints.Give.Request request,
                              @NonNull HBGOnOptionListener<ApiPoints.Give.Response> onSuccess,
                              @NonNull HBGOnOptionListener<String> onFailed,
                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Gives points. It is one HiLife call whose response is passed through.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiPoints.Give(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 累積歷程
         */
        public void asyncGetAccumulateHistory(@NonNull ApiPoints.GetIncomeList.Request request,
                                              @NonNull HBGOnOptionListener<ApiPoints.GetIncomeList.Response> onSuccess,
                                              @NonNull HBGOnOptionListener<String> onFailed,
                                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Method name and request type differ: accumulation history is fetched with
            // GetIncomeList.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiPoints.GetIncomeList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 兌換歷程
         */
        public void asyncGetExchangeHistory(@NonNull ApiPoints.GetSpentList.Request request,
                                            @NonNull HBGOnOptionListener<ApiPoints.GetSpentList.Response> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Exchange history is fetched with GetSpentList.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiPoints.GetSpentList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Point product listing, detail, search and exchange requests, all on the HiLife service and
     * tracked in mHiLifeAsyncList.
     */
    public static class ApiExchangeDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiExchangeDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mApiService = manager.mHiLifeApiService;
        }

        /**
         * 取得點數明細
         */
        public void asyncGetFreeDetail(@NonNull ApiExchange.GetFreeDetail.Request request,
                                       @NonNull HBGOnOptionListener<ApiExchange.GetFreeDetail.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Detail for a free-points item, with callbacks forwarded unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetFreeDetail(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得兌換明細
         */
        public void asyncGetSpentDetail(@NonNull ApiExchange.GetSpentDetail.Request request,
                                        @NonNull HBGOnOptionListener<ApiExchange.GetSpentDetail.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Detail for a spend-points item.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetSpentDetail(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得點數專區搜尋頁
         */
        public void asyncGetSearchFreeList(@NonNull ApiExchange.GetSearchFreeList.Request request,
                                           @NonNull HBGOnOptionListener<ApiExchange.GetSearchFreeList.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Search page data for free-points items.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetSearchFreeList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得點數兌換搜尋頁
         */
        public void asyncGetSearchSpentList(@NonNull ApiExchange.GetSearchSpentList.Request request,
                                            @NonNull HBGOnOptionListener<ApiExchange.GetSearchSpentList.Response> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Search page data for spend-points items.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetSearchSpentList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 點數專區搜尋_列表顯示
         */
        public void asyncGetFreeList(@NonNull ApiExchange.GetFreeList.Request request,
                                     @NonNull HBGOnOptionListener<ApiExchange.GetFreeList.Response> onSuccess,
                                     @NonNull HBGOnOptionListener<String> onFailed,
                                     @Nullable HBGOnOptionListener<Void> onCompleted) {
            // List view for free-points search results.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetFreeList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 點數搜尋_列表顯示
         */
        public void asyncGetSpentList(@NonNull ApiExchange.GetSpentList.Request request,
                                      @NonNull HBGOnOptionListener<ApiExchange.GetSpentList.Response> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            // List view for spend-points results. This is the same GetSpentList type the merge
            // flow's product lists are not built from; those use GetProductList.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetSpentList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 點數兌換_顯示選單
         */
        public void asyncGetDeliveryDate(@NonNull ApiExchange.GetDeliveryDate.Request request,
                                         @NonNull HBGOnOptionListener<ApiExchange.GetDeliveryDate.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Delivery date options shown before an exchange.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.GetDeliveryDate(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 常態兌換
         */
        public void asyncExchangeNormal(@NonNull ApiExchange.ExchangeNormal.Request request,
                                        @NonNull HBGOnOptionListener<ApiExchange.ExchangeNormal.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Normal exchange, as one HiLife call with the response passed through.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.ExchangeNormal(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 預約兌換
         */
        public void asyncExchangeReservation(@NonNull ApiExchange.ExchangeReservation.Request request,
                                             @NonNull HBGOnOptionListener<ApiExchange.ExchangeReservation.Response> onSuccess,
                                             @NonNull HBGOnOptionListener<String> onFailed,
                                             @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Reservation exchange, sent the same way as the normal one.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiExchange.ExchangeReservation(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Welfare card login, verification, binding and relative-card requests, all single HiLife
     * calls.
     */
    public static class ApiWelfareDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiWelfareDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mApiService = manager.mHiLifeApiService;
        }

        /**
         * 登入輸入手機
         */
        public void asyncLogin(@NonNull ApiWelfare.Login.Request request,
                               @NonNull HBGOnOptionListener<ApiWelfare.Login.Response> onSuccess,
                               @NonNull HBGOnOptionListener<String> onFailed,
                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Phone-number login step, with callbacks forwarded unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.Login(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 重新取得驗證碼
         */
        public void asyncResendAuthCode(@NonNull ApiWelfare.ResendAuthCode.Request request,
                                        @NonNull HBGOnOptionListener<ApiWelfare.ResendAuthCode.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Requests a new verification code.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.ResendAuthCode(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 輸入驗證碼
         */
        public void asyncEnterAuthCode(@NonNull ApiWelfare.EnterAuthCode.Request request,
                                       @NonNull HBGOnOptionListener<ApiWelfare.EnterAuthCode.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Submits the verification code.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.EnterAuthCode(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 輸入卡號 (已有設定密碼)
         */
        public void asyncEnterAuthPassword(@NonNull ApiWelfare.EnterAuthPassword.Request request,
                                           @NonNull HBGOnOptionListener<ApiWelfare.EnterAuthPassword.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Card entry for accounts that already have a password set.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.EnterAuthPassword(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 查詢綁定狀態
         */
        public void asyncQueryBindStatus(@NonNull ApiWelfare.QueryBindStatus.Request request,
                                         @NonNull HBGOnOptionListener<ApiWelfare.QueryBindStatus.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Binding status query.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.QueryBindStatus(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得個人資訊
         */
        public void asyncGetPayInfo(@NonNull ApiWelfare.GetPayInfo.Request request,
                                    @NonNull HBGOnOptionListener<ApiWelfare.GetPayInfo.Response> onSuccess,
                                    @NonNull HBGOnOptionListener<String> onFailed,
                                    @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Personal payment information.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.GetPayInfo(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得綁定歷史
         */
        public void asyncGetHistory(@NonNull ApiWelfare.GetHistory.Request request,
                                    @NonNull HBGOnOptionListener<ApiWelfare.GetHistory.Response> onSuccess,
                                    @NonNull HBGOnOptionListener<String> onFailed,
                                    @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Binding history.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.GetHistory(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得卡友清單
         */
        public void asyncGetRelativeList(@NonNull ApiWelfare.GetRelativeList.Request request,
                                         @NonNull HBGOnOptionListener<ApiWelfare.GetRelativeList.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // List of linked relatives' cards.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.GetRelativeList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 新增卡友
         */
        public void asyncAddRelative(@NonNull ApiWelfare.AddRelative.Request request,
                                     @NonNull HBGOnOptionListener<ApiWelfare.AddRelative.Response> onSuccess,
                                     @NonNull HBGOnOptionListener<String> onFailed,
                                     @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Adds a relative's card.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.AddRelative(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 刪除卡友
         */
        public void asyncRemoveRelative(@NonNull ApiWelfare.RemoveRelative.Request request,
                                        @NonNull HBGOnOptionListener<ApiWelfare.RemoveRelative.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Removes a relative's card, as one HiLife call tracked in mHiLifeAsyncList.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiWelfare.RemoveRelative(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Member profile, spending, e-invoice, device and payment-application requests on the HiLife
     * service.
     */
    public static class ApiMemberCenterDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiMemberCenterDrawer(@NonNull ApiManager manager) {
            this.mManager = manager;
            this.mApiService = manager.mHiLifeApiService;
        }

        /**
         * 取得個人資訊
         */
        public void asyncGetMemberProfile(@NonNull ApiMemberCenter.GetMemberProfile.Request request,
                                          @NonNull HBGOnOptionListener<ApiMemberCenter.GetMemberProfile.Response> onSuccess,
                                          @NonNull HBGOnOptionListener<String> onFailed,
                                          @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Profile fetch as a standalone call. Login batches also send GetMemberProfile, but
            // through their own token-filling hook.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetMemberProfile(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 編輯個人資料
         */
        public void asyncEditMemberProfile(@NonNull ApiMemberCenter.EditMemberProfile.Request request,
                                           @NonNull HBGOnOptionListener<ApiMemberCenter.EditMemberProfile.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Saves profile edits, with the response passed through.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.EditMemberProfile(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 會員累積消費頁面
         */
        public void asyncGetMemberAccumulateMoney(@NonNull ApiMemberCenter.GetMemberAccumulateMoney.Request request,
                                                  @NonNull HBGOnOptionListener<ApiMemberCenter.GetMemberAccumulateMoney.Response> onSuccess,
                                                  @NonNull HBGOnOptionListener<String> onFailed,
                                                  @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Accumulated spending page data.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetMemberAccumulateMoney(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 個人平均月,年消費
         */
        public void asyncGetMemberCollectionCount(@NonNull ApiMemberCenter.GetMemberCollectionCount.Request request,
                                                  @NonNull HBGOnOptionListener<ApiMemberCenter.GetMemberCollectionCount.Response> onSuccess,
                                                  @NonNull HBGOnOptionListener<String> onFailed,
                                                  @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Average monthly and yearly spending figures.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetMemberCollectionCount(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 個人消費明細_歷程
         */
        public void asyncGetMemberCollectionHistory(@NonNull ApiMemberCenter.GetMemberCollectionHistory.Request request,
                                                    @NonNull HBGOnOptionListener<ApiMemberCenter.GetMemberCollectionHistory.Response> onSuccess,
                                                    @NonNull HBGOnOptionListener<String> onFailed,
                                                    @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Spending history detail.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetMemberCollectionHistory(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得電子發票設定
         */
        public void asyncGetEInvoiceSetting(@NonNull ApiMemberCenter.GetEInvoiceSetting.Request request,
                                            @NonNull HBGOnOptionListener<ApiMemberCenter.GetEInvoiceSetting.Response> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Reads e-invoice settings.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetEInvoiceSetting(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 編輯電子發票設定
         */
        public void asyncEditEInvoiceSetting(@NonNull ApiMemberCenter.EditEInvoiceSetting.Request request,
                                             @NonNull HBGOnOptionListener<ApiMemberCenter.EditEInvoiceSetting.Response> onSuccess,
                                             @NonNull HBGOnOptionListener<String> onFailed,
                                             @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Saves e-invoice settings.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.EditEInvoiceSetting(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 清空電子發票設定明細
         */
        public void asyncClearEInvoiceSetting(@NonNull ApiMemberCenter.ClearEInvoiceSetting.Request request,
                                              @NonNull HBGOnOptionListener<ApiMemberCenter.ClearEInvoiceSetting.Response> onSuccess,
                                              @NonNull HBGOnOptionListener<String> onFailed,
                                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Clears e-invoice setting detail.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.ClearEInvoiceSetting(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 記錄裝置資訊
         */
        public void asyncMemberDeviceInfo(@NonNull ApiMemberCenter.MemberDeviceInfo.Request request,
                                          @NonNull HBGOnOptionListener<ApiMemberCenter.MemberDeviceInfo.Response> onSuccess,
                                          @NonNull HBGOnOptionListener<String> onFailed,
                                          @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Records device information on the HiLife service.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.MemberDeviceInfo(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 中獎發票列表
         */
        public void asyncGetInvoiceList(@NonNull ApiMemberCenter.GetInvoiceList.Request request,
                                        @NonNull HBGOnOptionListener<ApiMemberCenter.GetInvoiceList.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Winning invoice list.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetInvoiceList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 發票兌獎
         */
        public void asyncGetMemberPrizeInvoice(@NonNull ApiMemberCenter.GetMemberPrizeInvoice.Request request,
                                               @NonNull HBGOnOptionListener<ApiMemberCenter.GetMemberPrizeInvoice.Response> onSuccess,
                                               @NonNull HBGOnOptionListener<String> onFailed,
                                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Invoice prize redemption.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetMemberPrizeInvoice(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得申辦Hi支付狀態
         */
        public void asyncGetHiPayStatus(@NonNull ApiMemberCenter.GetHiPayStatus.Request request,
                                        @NonNull HBGOnOptionListener<ApiMemberCenter.GetHiPayStatus.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Payment application status.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.GetHiPayStatus(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 存入申辦Hi支付訊息
         */
        public void asyncCreateHiPayComment(@NonNull ApiMemberCenter.CreateHiPayComment.Request request,
                                            @NonNull HBGOnOptionListener<ApiMemberCenter.CreateHiPayComment.Response> onSuccess,
                                            @NonNull HBGOnOptionListener<String> onFailed,
                                            @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Stores a payment application message, as one HiLife call with callbacks forwarded.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCenter.CreateHiPayComment(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Member card barcode, registration, submission and level requests on the HiLife service.
     */
    public static class ApiMemberCardDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiMemberCardDrawer(@NonNull ApiManager apiManager) {
            this.mManager = apiManager;
            this.mApiService = apiManager.mHiLifeApiService;
        }

        /**
         * 查詢條碼資料
         */
        public void asyncGet(@NonNull ApiMemberCard.Get.Request request,
                             @NonNull HBGOnOptionListener<ApiMemberCard.Get.Response> onSuccess,
                             @NonNull HBGOnOptionListener<String> onFailed,
                             @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Barcode data query, with callbacks forwarded unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCard.Get(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 欲註冊會員卡
         */
        public void asyncAdd(@NonNull ApiMemberCard.Add.Request request,
                             @NonNull HBGOnOptionListener<ApiMemberCard.Add.Response> onSuccess,
                             @NonNull HBGOnOptionListener<String> onFailed,
                             @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Starts member card registration.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCard.Add(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 提交會員卡
         */
        public void asyncEdit(@NonNull ApiMemberCard.Edit.Request request,
                              @NonNull HBGOnOptionListener<ApiMemberCard.Edit.Response> onSuccess,
                              @NonNull HBGOnOptionListener<String> onFailed,
                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Submits the member card.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCard.Edit(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 查詢會員卡等級
         */
        public void asyncLevel(@NonNull ApiMemberCard.GetMemberLevel.Request request,
                               @NonNull HBGOnOptionListener<ApiMemberCard.GetMemberLevel.Response> onSuccess,
                               @NonNull HBGOnOptionListener<String> onFailed,
                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Member level query, wrapped as GetMemberLevel.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiMemberCard.GetMemberLevel(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }

    /**
     * Card and barcode payment requests. Most go to the HiPay service, while spending history goes
     * to the HiLife service. Calls that differ by bank use the request's bank group: 0, 1 or 2.
     */
    public static class ApiHiPayDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mHiPayApiService;
        private final HBGHttpService mHiLifeApiService;

        public ApiHiPayDrawer(@NonNull ApiManager apiManager) {
            this.mManager = apiManager;
            this.mHiPayApiService = apiManager.mHiPayApiService;
            this.mHiLifeApiService = apiManager.mHiLifeApiService;
        }

        /**
         * 取得綁定信用卡列表(GetCardList)
         */
        public void asyncGetCardList(@NonNull ApiHiPay.GetCardList_Tappay.Request request,
                                           @NonNull HBGOnOptionListener<ApiHiPay.GetCardList_Tappay.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Three card-list calls on the HiPay service, one per bank group in order 0, 1, 2.
            // Each is set not to throw on execute exceptions and given a handler that stores a
            // substitute response. That lets the batch still reach the merge below when one bank's
            // request fails.
            List<HBGBaseCall> callList = Arrays.asList(
                new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetCardList_Tappay(request))
                    .setIsThrowExecuteException(false)
                    .setOnExecuteException(new HBGOnOptionListener<HiLifeApiCall<ApiHiPay.GetCardList_Tappay.Request, ApiHiPay.GetCardList_Tappay.Response>>() {
                        @Override
                        public void onExecute(HiLifeApiCall<ApiHiPay.GetCardList_Tappay.Request, ApiHiPay.GetCardList_Tappay.Response> data) {
                            ApiHiPay.GetCardList_Tappay.Response
                                    response = new ApiHiPay.GetCardList_Tappay.Response();
                            // The substitute carries a fixed maintenance notice and an empty
                            // Results body but no status code. The merge below therefore counts it
                            // as not "1" and picks up its message.
                            response.setStatusMessage("銀行系統維修中,維護期間無法使用銀行交易,造成您的不便敬請見諒！");
                            response.setBody(new ApiHiPay.GetCardList_Tappay.Response.Results());
                            data.setResponse(response);
                        }
                    }),
                new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetCardList_TC(request))
                    .setIsThrowExecuteException(false)
                    .setOnExecuteException(new HBGOnOptionListener<HiLifeApiCall<ApiHiPay.GetCardList_Tappay.Request, ApiHiPay.GetCardList_Tappay.Response>>() {
                        @Override
                        public void onExecute(HiLifeApiCall<ApiHiPay.GetCardList_Tappay.Request, ApiHiPay.GetCardList_Tappay.Response> data) {
                            ApiHiPay.GetCardList_Tappay.Response
                                    response = new ApiHiPay.GetCardList_Tappay.Response();
                            // Same substitute as group 0, but with the notice text for group 1.
                            response.setStatusMessage("台新銀行系統維修中,維護期間無法使用銀行交易,造成您的不便敬請見諒！");
                            response.setBody(new ApiHiPay.GetCardList_Tappay.Response.Results());
                            data.setResponse(response);
                        }
                    }),
                new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetCardList_KT(request))
                   .setIsThrowExecuteException(false)
                   .setOnExecuteException(new HBGOnOptionListener<HiLifeApiCall<ApiHiPay.GetCardList_Tappay.Request, ApiHiPay.GetCardList_Tappay.Response>>() {
                       @Override
                       public void onExecute(HiLifeApiCall<ApiHiPay.GetCardList_Tappay.Request, ApiHiPay.GetCardList_Tappay.Response> data) {
                           ApiHiPay.GetCardList_Tappay.Response
                                   response = new ApiHiPay.GetCardList_Tappay.Response();
                           // Same substitute for group 2, again with its own notice text.
                           response.setStatusMessage("國泰銀行系統維修中,維護期間無法使用銀行交易,造成您的不便敬請見諒！");
                           response.setBody(new ApiHiPay.GetCardList_Tappay.Response.Results());
                           data.setResponse(response);
                       }
                   })
            );

            this.mManager.async(
                callList,
                responseList -> {
                    List<HiPayCardDetail> cardDetailList = new ArrayList<>();
                    // List position maps to the bank group stamped on each card: position 0 is
                    // group 0, and so on. These are the same numbers the barcode, bind and unbind
                    // switches use to pick their call variant.
                    int[] bankGroups = new int[] {0, 1, 2};
                    String message = "";
                    for (int i = 0; i < bankGroups.length; i++) {
                        ApiHiPay.GetCardList_Tappay.Response response
                                = (ApiHiPay.GetCardList_Tappay.Response) responseList.get(i);

                        // A null slot is skipped, contributing no cards and no message.
                        if(response == null) continue;
                        // message keeps the last non-empty status message whose code is not "1".
                        // For example, if group 1 was substituted and group 2 succeeded, group 1's
                        // notice is reported even though cards from the other groups are listed.
                        if (!HBGStringUtils.isEmpty(response.getStatusMessage()) && !"1".equals(response.getStatusCode()))
                            message = response.getStatusMessage();

                        // getNoNull treats a null card list as empty. The body itself is expected
                        // to be present, which the substitute handlers ensure for failed calls.
                        List<HiPayCardDetail> detailList = HBGListUtils.getNoNull(response.getBody().getCardData());
                        for (HiPayCardDetail detail : detailList) {
                            // Every card is tagged with its group, so later barcode, bind or
                            // unbind requests built from a card can route to the matching bank
                            // variant.
                            detail.setBankGroup(bankGroups[i]);
                        }
                        cardDetailList.addAll(detailList);
                    }

                    // The merged response always carries status "1", the cards of all groups in
                    // order 0, 1, 2, and the collected message. onSuccess receives it even when
                    // some banks returned maintenance notices.
                    ApiHiPay.GetCardList_Tappay.Response response = new ApiHiPay.GetCardList_Tappay.Response();
                    response.setStatusMessage(message);
                    response.setStatusCode("1");
                    response.setBody(new ApiHiPay.GetCardList_Tappay.Response.Results());
                    response.getBody().setCardData(cardDetailList);
                    onSuccess.onExecute(response);
                },
                onFailed,
                onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 提供線下支付條碼(GetPayBarcode)
         */
        public void asyncGetPayBarcode(@NonNull ApiHiPay.GetPayBarcode_Tappay.Request request,
                                       @NonNull HBGOnOptionListener<ApiHiPay.GetPayBarcode_Tappay.Response> onSuccess,
                                       @NonNull HBGOnOptionListener<String> onFailed,
                                       @Nullable HBGOnOptionListener<Void> onCompleted) {
            // The bank group picks the call variant. A value other than 0, 1 or 2 matches no case,
            // so no request starts and no listener is called.
            switch (request.getBankGroup()) {
                case 0:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetPayBarcode_Tappay(request)), response -> {
                        // onSuccess is declared NonNull, so this early return only guards against
                        // a null being passed anyway.
                        if (onSuccess == null) {
                            return;
                        }

                        ApiHiPay.GetPayBarcode_Tappay.Response.Results.BarcodeData barcodeData =
                                response.getBody() != null ? response.getBody().getBarcodeData() : null;

                        // Group 0 barcodes are prefixed with the bank id. For example, bank id
                        // "AB" and barcode "123" become "AB123". The response object is changed in
                        // place before it is passed on.
                        if (barcodeData != null) {
                            String barcode = barcodeData.getBarcode();
                            barcodeData.setBarcode(String.format("%s%s", barcodeData.getBankId(), barcode));
                        }

                        onSuccess.onExecute(response);
                    }, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
                case 1:
                    // Group 1 uses the plain pass-through: the barcode reaches onSuccess exactly
                    // as the server sent it.
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetPayBarcode_TC(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
                case 2:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetPayBarcode_KT(request)), response -> {
                        if (onSuccess == null) {
                            return;
                        }

                        ApiHiPay.GetPayBarcode_Tappay.Response.Results.BarcodeData barcodeData =
                                response.getBody() != null ? response.getBody().getBarcodeData() : null;

                        if (barcodeData != null) {
                            // Group 2 barcodes become prefix + points flag + barcode. The prefix
                            // is HU or HC when the bank name contains one of two specific bank
                            // names, and empty otherwise. The flag is "1" when getUsingPoints is
                            // true and "0" when false. Example: prefix HC, points used, barcode
                            // "555" gives "HC1555". getNoNull keeps null values out of the string.
                            String barcode = HBGStringUtils.getNoNull(barcodeData.getBarcode());
                            String bankName = HBGStringUtils.getNoNull(request.getBankName());
                            barcodeData.setBarcode(String.format("%s%s%s",
                                    bankName.contains("聯邦") ? "HU" : bankName.contains("國泰") ? "HC" : "",
                                    request.getUsingPoints() ? "1" : "0", barcode));
                        }

                        onSuccess.onExecute(response);

                    }, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
            }
        }

        /**
         * 交易歷史(GetSpentRecord)
         */
        public void asyncSpentRecord(@NonNull ApiHiPay.GetSpentRecord.Request request,
                                     @NonNull HBGOnOptionListener<ApiHiPay.GetSpentRecord.Response> onSuccess,
                                     @NonNull HBGOnOptionListener<String> onFailed,
                                     @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Spending history goes to the HiLife service, not the HiPay service used by the other
            // payment calls.
            this.mManager.async(new HiLifeApiCall<>(this.mHiLifeApiService, new ApiHiPay.GetSpentRecord(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 綁定信用卡(GetBindCardUrl)
         */
        public void asyncGetBindCardUrl(@NonNull ApiHiPay.GetBindCardUrl_Tappay.Request request,
                                              @NonNull HBGOnOptionListener<ApiHiPay.GetBindCardUrl_Tappay.Response> onSuccess,
                                              @NonNull HBGOnOptionListener<String> onFailed,
                                              @Nullable HBGOnOptionListener<Void> onCompleted) {

            // Routes by bank group to the matching bind-card URL request. Other values start
            // nothing.
            switch (request.getBankGroup()) {
                case 0:
                    // The group 0 variant, with the response passed straight to onSuccess.
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetBindCardUrl_Tappay(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
                case 1:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetBindCardUrl_TC(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
                case 2:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.GetBindCardUrl_KT(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
            }
        }

        /**
         * 解除綁定信用卡(UnbindCard)
         */
        public void asyncUnbindCard(@NonNull ApiHiPay.UnbindCard_Tappay.Request request,
                                          @NonNull HBGOnOptionListener<ApiHiPay.UnbindCard_Tappay.Response> onSuccess,
                                          @NonNull HBGOnOptionListener<String> onFailed,
                                          @Nullable HBGOnOptionListener<Void> onCompleted) {

            // Routes by bank group to the matching unbind request. Groups outside 0 to 2 are
            // ignored with no callback.
            switch (request.getBankGroup()) {
                case 0:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.UnbindCard_Tappay(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
                case 1:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.UnbindCard_TC(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
                case 2:
                    this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.UnbindCard_KT(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
                    break;
            }
        }

        /**
         * 線下密碼驗證
         */
        public void asyncAuthPasswordEnter(@NonNull ApiHiPay.AuthenticatePassword.Request request,
                                                 @NonNull HBGOnOptionListener<ApiHiPay.AuthenticatePassword.Response> onSuccess,
                                                 @NonNull HBGOnOptionListener<String> onFailed,
                                                 @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Offline payment password check on the HiPay service.
            this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.AuthenticatePassword(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 線下密碼檢查是否存在
         */
        public void asyncAuthPasswordExist(@NonNull ApiHiPay.AuthenticatePasswordExist.Request request,
                                           @NonNull HBGOnOptionListener<ApiHiPay.AuthenticatePasswordExist.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Checks whether an offline payment password exists.
            this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.AuthenticatePasswordExist(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 線下密碼設定
         */
        public void asyncAuthPasswordSet(@NonNull ApiHiPay.AuthenticatePasswordSet.Request request,
                                               @NonNull HBGOnOptionListener<ApiHiPay.AuthenticatePasswordSet.Response> onSuccess,
                                               @NonNull HBGOnOptionListener<String> onFailed,
                                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Sets the offline payment password.
            this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.AuthenticatePasswordSet(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 線下密碼設定發送SMS
         */
        public void asyncAuthPasswordSendSms(@NonNull ApiHiPay.AuthenticatePasswordSendSms.Request request,
                                                     @NonNull HBGOnOptionListener<ApiHiPay.AuthenticatePasswordSendSms.Response> onSuccess,
                                                     @NonNull HBGOnOptionListener<String> onFailed,
                                                     @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Sends the SMS for setting the offline password, as one HiPay call tracked in
            // mHiLifeAsyncList.
            this.mManager.async(new HiLifeApiCall<>(this.mHiPayApiService, new ApiHiPay.AuthenticatePasswordSendSms(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

    }

    /**
     * Store list, map settings, events and inventory requests. Store data comes from the HiLife
     * service and product stock from the stock query service.
     */
    public static class ApiStoreMapDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;
        private final HBGHttpService mLifeShopPrdStockQueryApiService;

        public ApiStoreMapDrawer(@NonNull ApiManager apiManager) {
            this.mManager = apiManager;
            this.mApiService = apiManager.mHiLifeApiService;
            this.mLifeShopPrdStockQueryApiService = apiManager.mLifeShopPrdStockQueryApiService;
        }

        /**
         * 取得分店列表
         */
        public void asyncGetStoreList(@NonNull ApiStoreMap.GetStoreList.Request request,
                                      @NonNull HBGOnOptionListener<ApiStoreMap.GetStoreList.Response> onSuccess,
                                      @NonNull HBGOnOptionListener<String> onFailed,
                                      @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Store list, with callbacks forwarded unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiStoreMap.GetStoreList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得地圖顯示設定
         */
        public void asyncGetStoreEquipmentSort(@NonNull ApiStoreMap.GetStoreEquipmentSort.Request request,
                                               @NonNull HBGOnOptionListener<ApiStoreMap.GetStoreEquipmentSort.Response> onSuccess,
                                               @NonNull HBGOnOptionListener<String> onFailed,
                                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Map display ordering settings.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiStoreMap.GetStoreEquipmentSort(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得分店郵遞區號
         */
        public void asyncGetZipCodeList(@NonNull ApiStoreMap.GetZipCodeList.Request request,
                                        @NonNull HBGOnOptionListener<ApiStoreMap.GetZipCodeList.Response> onSuccess,
                                        @NonNull HBGOnOptionListener<String> onFailed,
                                        @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Store zip code list.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiStoreMap.GetZipCodeList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得分店活動列表
         */
        public void asyncGetStoreEventList(@NonNull ApiStoreMap.GetStoreEventList.Request request,
                                           @NonNull HBGOnOptionListener<ApiStoreMap.GetStoreEventList.Response> onSuccess,
                                           @NonNull HBGOnOptionListener<String> onFailed,
                                           @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Store event list. It is also the first call of asyncInquiryProductQuantity, whose
            // request supplies the shop id there.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiStoreMap.GetStoreEventList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 取得店內商品庫存列表
         */
        public void asyncGetStoreProductList(@NonNull ApiStoreMap.GetStoreProductList.Request request,
                                             @NonNull HBGOnOptionListener<ApiStoreMap.GetStoreProductList.Response> onSuccess,
                                             @NonNull HBGOnOptionListener<String> onFailed,
                                             @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Product stock list, sent to the stock query service with HiLifeApiCall.
            this.mManager.async(new HiLifeApiCall<>(this.mLifeShopPrdStockQueryApiService, new ApiStoreMap.GetStoreProductList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        /**
         * 店內商品庫存列表查詢
         */
        public void asyncInquiryProductQuantity(@NonNull ApiStoreMap.GetStoreEventList.Request eventRequest,
                                                @NonNull HBGOnOptionListener<ProductInventoryListFragment.Data.ApiResponse> onSuccess,
                                                @NonNull HBGOnOptionListener<String> onFailed,
                                                @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Two calls in order: the event list on the HiLife service, then the product list on
            // the stock query service with an empty request. The step hook fills in the empty
            // request before the second call runs.
            List<HBGBaseCall> callList = Arrays.asList(
                new HiLifeApiCall<>(this.mApiService, new ApiStoreMap.GetStoreEventList(eventRequest)),
                new HiLifeApiCall<>(this.mLifeShopPrdStockQueryApiService, new ApiStoreMap.GetStoreProductList(new ApiStoreMap.GetStoreProductList.Request()))
            );

            this.mManager.async(
                callList,
                callListDataList -> {
                    Log.d("", "");
                },
                onFailed,
                onCompleted,
                new HBGOnMultipleTaskListener() {
                    @Override
                    public void onExecute(@Nullable List<Object> oldActivityData, @Nullable List<Object> data, int nextIndex) {
                        // Before the product call runs, the shop id is copied from the event
                        // request at index 0 into the product request. For example, an event
                        // request for shop "S01" makes the product query ask for shop "S01".
                        if (nextIndex == 1) {
                            ApiStoreMap.GetStoreProductList productRequestApiCall  = null;

                            // The entry at index 0 is cast without an instanceof check. This
                            // relies on the first call in callList always being GetStoreEventList.
                            ApiStoreMap.GetStoreEventList.Request eventRequest =
                                    ((ApiStoreMap.GetStoreEventList) HBGListUtils.get(oldActivityData, 0)).getApiRequest();

                            // With no event request there is no shop id to copy, so the product
                            // call keeps its empty request.
                            if (eventRequest == null) {
                                return;
                            }

                            Object obj2 = HBGListUtils.get(oldActivityData, 1);

                            if (obj2 instanceof ApiStoreMap.GetStoreProductList) {
                                productRequestApiCall = (ApiStoreMap.GetStoreProductList) obj2;
                            }

                            String eventRequestId = eventRequest.getShopId();
                            if (productRequestApiCall != null) {
                                // Modifies the request object already held by the pending product
                                // call, so the change takes effect when that call executes.
                                productRequestApiCall.getApiRequest().setShopId(eventRequestId);
                            }
                        }
                    }
                },
                this.mManager.mXpertAsyncList
            );
        }
    }

    /**
     * Deep link data and redeem comment requests on the HiLife service.
     */
    public static class ApiHiLifeOtherDrawer {

        private final ApiManager mManager;
        private final HBGHttpService mApiService;

        public ApiHiLifeOtherDrawer(@NonNull ApiManager apiManager) {
            this.mManager = apiManager;
            this.mApiService = apiManager.mHiLifeApiService;
        }

        /**
         * 請求AppDeeplink所需資料
         */
        public void asyncGetDeepLinkList(@NonNull ApiHiLifeOther.GetDeepLinkList.Request request,
                                         @NonNull HBGOnOptionListener<ApiHiLifeOther.GetDeepLinkList.Response> onSuccess,
                                         @NonNull HBGOnOptionListener<String> onFailed,
                                         @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Data for app deep links, with callbacks forwarded unchanged.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiHiLifeOther.GetDeepLinkList(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        public void asyncGetRedeemCommentInfo(@NonNull ApiHiLifeOther.GetRedeemCommentInfo.Request request,
                                              @NonNull HBGOnOptionListener<ApiHiLifeOther.GetRedeemCommentInfo.Response> onSuccess,
                                              @NonNull HBGOnOptionListener<String> onFailed,
                                              @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Reads redeem comment information, as one HiLife call tracked in mHiLifeAsyncList.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiHiLifeOther.GetRedeemCommentInfo(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }

        public void asyncEditRedeemCommentInfo(@NonNull ApiHiLifeOther.EditRedeemCommentInfo.Request request,
                                               @NonNull HBGOnOptionListener<ApiHiLifeOther.EditRedeemCommentInfo.Response> onSuccess,
                                               @NonNull HBGOnOptionListener<String> onFailed,
                                               @Nullable HBGOnOptionListener<Void> onCompleted) {
            // Saves redeem comment information, with the response passed straight to onSuccess.
            this.mManager.async(new HiLifeApiCall<>(this.mApiService, new ApiHiLifeOther.EditRedeemCommentInfo(request)), onSuccess, onFailed, onCompleted, this.mManager.mHiLifeAsyncList);
        }
    }
}
