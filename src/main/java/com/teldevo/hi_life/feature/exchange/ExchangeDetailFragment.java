/*
 * Shows one redeemable product and walks the logged-in user through redeeming it. loadData copies
 * the product id and type from the incoming request and fetches the product detail: type 0 uses
 * GetFreeDetail and type 1 uses GetSpentDetail. loadExchangeDetailUI then fills the views, sets
 * the exchange button state and loads a terms page into the web view. The exchange button opens
 * one of two bottom dialogs, chosen by the product's preOrder flag: a plain one that asks only for
 * a quantity, or a reservation one that also needs a store (picked in a web page opened with
 * request code 11) and a delivery date fetched for that store. Both end in a confirmation dialog
 * whose confirm button calls ExchangeNormal or ExchangeReservation, opens ExchangeSuccessFragment,
 * and refetches the detail when that screen returns RESULT_OK; every choice lives in the shared
 * mData request and clearSelectData resets it when a flow ends or is abandoned.
 */
package com.teldevo.hi_life.feature.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.ExchangeProductDetail;
import com.teldevo.hi_life.data.detail.ExchangeRedeemDetail;
import com.teldevo.hi_life.data.detail.StoreDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * Every dialog built below reads from and writes to mData. They are chained by click listeners
 * rather than by return values.
 */
public class ExchangeDetailFragment extends HiLifeSubFragment {
    /**
     * Request code for ExchangeSuccessFragment. When that screen returns RESULT_OK,
     * onFragmentResult fetches the product detail again, so the stock and remaining count shown
     * come from a fresh response.
     */
    public static final int REQUEST_EXCHANGE_SUCCESS = 100;
    private HBGTextView mChannelView;
    private HBGTextView mSpecView;
    private HBGTextView mDateView;
    private HBGTextView mPointView;
    private HBGTextView mMoneyView;
    private HBGTextView mTitleView;
    private HiLifeWebView mWebView;
    private HBGButton mExchangeButton;
    private HBGImageView mProductView;
    private HBGLinearLayout mMoneyLayout;
    /**
     * Fallback picker bounds for showAmountDialog. VALUE_MIN is used when the product's minimum
     * order is 0; VALUE_MAX is used when both the remaining count and the maximum order are 0.
     */
    private static final int VALUE_MIN = 1;
    private static final int VALUE_MAX = 9;
    /**
     * Holds the selected product, the user's choices (count, store, date) and the fetched detail.
     * All dialogs share this one instance, so a choice made in one dialog is seen by the next.
     */
    private Data mData = new Data();

    /* -------------------------------------------------- */
    /* Status ~ Created */
    /* -------------------------------------------------- */

    public ExchangeDetailFragment() {
        super(R.layout.fragment_exchange_detail);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        /* UI */
        mChannelView = (HBGTextView) findViewById(R.id.text_channel);
        mSpecView = (HBGTextView) findViewById(R.id.text_spec);
        mDateView = (HBGTextView) findViewById(R.id.text_date);
        mPointView = (HBGTextView) findViewById(R.id.text_points);
        mMoneyView = (HBGTextView) findViewById(R.id.text_money);
        mTitleView = (HBGTextView) findViewById(R.id.text_title);
        mExchangeButton = (HBGButton) findViewById(R.id.button_exchange);
        mProductView = (HBGImageView) findViewById(R.id.image_product);
        mMoneyLayout = (HBGLinearLayout) findViewById(R.id.layout_money);
        mWebView = (HiLifeWebView) findViewById(R.id.webview);
        // Attaches the web view to this fragment before loadExchangeDetailUI loads a terms URL
        // into it.
        mWebView.setHBGFragment(ExchangeDetailFragment.this);

        // This is the same view as mExchangeButton. loadExchangeDetailUI replaces this listener
        // with null when the product is out of stock or the redemption limit is used up.
        findViewById(R.id.button_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExchangeClick();
            }
        });

        // Opens the web tool stored under -10002. After both listeners are set, the request from
        // readDataRequest goes to loadData, which starts the first fetch.
        findViewById(R.id.button_mything).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThingsClick();
            }
        });

        /* Load Data */
        loadData(readDataRequest());
    }

    /* -------------------------------------------------- */
    /* Status ~ Fragment Result */
    /* -------------------------------------------------- */

    @Override
    public void onFragmentResult(final int REQUEST_FRAGMENT, final int RESULT_CODE, final Intent RESULT_DATA) {
        super.onFragmentResult(REQUEST_FRAGMENT, RESULT_CODE, RESULT_DATA);
        // Two request codes are handled: 11 from the store picker opened by onStoreClick, and
        // REQUEST_EXCHANGE_SUCCESS from the success screen. Any other code only reaches the base
        // class.
        switch (REQUEST_FRAGMENT) {
            case 11: // 選擇門市
                // A cancelled or empty store pick returns here without reopening any dialog.
                // Earlier choices stay as they were, and the reservation dialog was already
                // dismissed when its store row was tapped.
                if (Activity.RESULT_OK != RESULT_CODE) {
                    return;
                }
                if (RESULT_DATA == null) {
                    return;
                }
                // The web page returns the chosen store as JSON under KEY_JSON. A missing string
                // makes Gson return null, after which getWebStoreDetail hands out a fresh empty
                // StoreDetail.
                String webStoreDetailJson = RESULT_DATA.getStringExtra("KEY_JSON");
                StoreDetail storeDetail = new Gson().fromJson(webStoreDetailJson, StoreDetail.class);
                mData.getRequest().setWebStoreDetail(storeDetail);
                // Delivery dates are fetched per store in onDialogDateClick, so a date chosen for
                // a previous store is dropped. Setting isResult to false stops the reopened dialog
                // from popping the amount picker again.
                mData.getRequest().setExchangeDate(null);
                mData.getRequest().setIsResult(false);
                // Reopens the reservation dialog with the earlier count in its amount field. For
                // example, if the user picked 3 before tapping the store row, "3" is shown.
                showExchangeExpectedDialog(mData.getRequest().getExchangeCount());
                break;
            case REQUEST_EXCHANGE_SUCCESS:
                if (Activity.RESULT_OK != RESULT_CODE) {
                    return;
                }
                // Does the same fetch as loadData, but any type other than 0 takes the
                // GetSpentDetail branch. The response replaces the stored detail and the whole
                // screen is redrawn.
                if (mData.getRequest().getExchangeType() == 0) {
                    mMoneyLayout.setVisibility(View.INVISIBLE);
                    /* Load Request */
                    setLoading(true);

                    /* Load API */
                    ApiExchange.GetFreeDetail.Request request = new ApiExchange.GetFreeDetail.Request();
                    request.setId(mData.getRequest().getProductId());
                    HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetFreeDetail(
                            request,
                            new HBGOnOptionListener<ApiExchange.GetFreeDetail.Response>() {
                                @Override
                                public void onExecute(ApiExchange.GetFreeDetail.Response response) {
                                    // A null body leaves the previously stored detail and the
                                    // views unchanged.
                                    if (response.getBody() == null) {
                                        return;
                                    }
                                    mData.getResponse().setExchangeProductDetail(response.getBody());
                                    loadExchangeDetailUI();
                                }
                            },
                            new HBGOnOptionListener<String>() {
                                @Override
                                public void onExecute(String errorMessage) {
                                    showNoTitleNoCancelDialog(errorMessage);
                                }
                            },
                            new HBGOnOptionListener<Void>() {
                                // The third listener clears the loading state that was set before
                                // the call.
                                @Override
                                public void onExecute(Void unused) {
                                    setLoading(false);
                                }
                            }
                    );
                } else {
                    /* Load Request */
                    setLoading(true);

                    /* Load API */
                    ApiExchange.GetSpentDetail.Request request = new ApiExchange.GetSpentDetail.Request();
                    request.setId(mData.getRequest().getProductId());
                    HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetSpentDetail(
                            request,
                            new HBGOnOptionListener<ApiExchange.GetSpentDetail.Response>() {
                                @Override
                                public void onExecute(ApiExchange.GetSpentDetail.Response response) {
                                    if (response.getBody() == null) {
                                        return;
                                    }
                                    mData.getResponse().setExchangeProductDetail(response.getBody());
                                    loadExchangeDetailUI();
                                }
                            },
                            new HBGOnOptionListener<String>() {
                                @Override
                                public void onExecute(String errorMessage) {
                                    showNoTitleNoCancelDialog(errorMessage);
                                }
                            },
                            new HBGOnOptionListener<Void>() {
                                @Override
                                public void onExecute(Void unused) {
                                    setLoading(false);
                                }
                            }
                    );
                }
                break;
        }
    }

    /* -------------------------------------------------- */
    /* UI Listener */
    /* -------------------------------------------------- */

    protected void onExchangeClick() {
        // Does nothing until a detail with a non-null preOrder flag is stored. preOrder false
        // opens the quantity-only dialog; true opens the reservation dialog with no preset amount.
        ExchangeProductDetail exchangeProductDetail = mData.getResponse().getExchangeProductDetail();
        if (exchangeProductDetail == null) {
            return;
        }
        if (exchangeProductDetail.getPreOrder() == null) {
            return;
        }
        if (!mData.getResponse().getExchangeProductDetail().getPreOrder()) {
            showExchangeNormalDialog();
        } else {
            showExchangeExpectedDialog(null);
        }
    }

    protected void onThingsClick() {
        // HiLifeUtils turns the tool at index -10002 into a web request, which is shown in a new
        // WebFragment. No request code is passed, so no result comes back to onFragmentResult.
        WebFragment.Data.Request request = HiLifeUtils.createWebRequest(
                HiLifeApplication.instance().getHiLifeManager().getTool(-10002));
        startFragment(WebFragment.create(), request);
    }

    /* -------------------------------------------------- */
    /* Event Listener */
    /* -------------------------------------------------- */

    protected void onStoreClick(ExchangeProductDetail exchangeProductDetail) {
        // Opens the store-picker web tool (index -100) with request code 11, so onFragmentResult
        // receives the chosen store. The same index is also set as the request's IDX.
        WebFragment.Data.Request request = HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-100));
        request.setIDX(-100);
        startFragment(request, 11);
    }

    protected void onExchangeCheckClick() {
        // Needs a logged-in user, because that user's password is sent with the exchange request.
        // Without one the click does nothing.
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (userDetail == null) {
            return;
        }
        // preOrder false redeems at once using the count and product id. True makes a reservation
        // that also carries the chosen delivery date and the store id.
        if (!mData.getResponse().getExchangeProductDetail().getPreOrder()) {
            /* Load Request */
            setLoading(true);
            /* Load API */
            ApiExchange.ExchangeNormal.Request apiRequest = new ApiExchange.ExchangeNormal.Request();
            // The count is the string picked in showAmountDialog, "1" unless the user changed it.
            apiRequest.setCount(mData.getRequest().getExchangeCount());
            apiRequest.setPassword(userDetail.getPassword());
            apiRequest.setProductId(mData.getResponse().getExchangeProductDetail().getPrdId());

            HiLifeApplication.instance().getApiManager().callApiExchange().asyncExchangeNormal(
                    apiRequest,
                    new HBGOnOptionListener<ApiExchange.ExchangeNormal.Response>() {
                        @Override
                        public void onExecute(ApiExchange.ExchangeNormal.Response response) {
                            // Choices are reset before leaving, so a later dialog starts from
                            // count "1" with no store or date. The success screen receives the
                            // redeem result and the preOrder flag, and its result comes back under
                            // REQUEST_EXCHANGE_SUCCESS.
                            clearSelectData();
                            ExchangeRedeemDetail exchangeRedeemDetail = response.getBody();
                            ExchangeSuccessFragment.Data data = new ExchangeSuccessFragment.Data();
                            data.getRequest().setExchangeRedeemDetail(exchangeRedeemDetail);
                            data.getRequest().setPreOrder(mData.getResponse().getExchangeProductDetail().getPreOrder());
                            startFragment(new ExchangeSuccessFragment(), data, REQUEST_EXCHANGE_SUCCESS);
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String errorMessage) {
                            showNoTitleNoCancelDialog(errorMessage);
                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void unused) {
                            setLoading(false);
                        }
                    }
            );
        } else {
            /* Load Request */
            setLoading(true);

            /* Load API */
            ApiExchange.ExchangeReservation.Request apiRequest = new ApiExchange.ExchangeReservation.Request();
            apiRequest.setCount(mData.getRequest().getExchangeCount());
            apiRequest.setPassword(userDetail.getPassword());
            apiRequest.setProductId(mData.getResponse().getExchangeProductDetail().getPrdId());
            // The date and store come from showDateDialog and the store picker.
            // showExchangeExpectedDialog only reaches the confirmation once both a shop id and a
            // date are set.
            apiRequest.setDeliveryDate(mData.getRequest().getExchangeDate());
            apiRequest.setStoreId(mData.getRequest().getWebStoreDetail().getShopId());
            HiLifeApplication.instance().getApiManager().callApiExchange().asyncExchangeReservation(
                    apiRequest,
                    new HBGOnOptionListener<ApiExchange.ExchangeReservation.Response>() {
                        @Override
                        public void onExecute(ApiExchange.ExchangeReservation.Response response) {
                            clearSelectData();
                            ExchangeRedeemDetail exchangeRedeemDetail = response.getBody();
                            ExchangeSuccessFragment.Data data = new ExchangeSuccessFragment.Data();
                            data.getRequest().setExchangeRedeemDetail(exchangeRedeemDetail);
                            data.getRequest().setPreOrder(mData.getResponse().getExchangeProductDetail().getPreOrder());
                            startFragment(new ExchangeSuccessFragment(), data, REQUEST_EXCHANGE_SUCCESS);
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String errorMessage) {
                            showNoTitleNoCancelDialog(errorMessage);
                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void unused) {
                            setLoading(false);
                        }
                    }
            );
        }
    }

    protected void onDialogDateClick(HBGTextView dateTextView) {
        // Fetches the dates on which the product can be delivered to the chosen store for the
        // chosen count. A missing product id, shop id or count is sent as an empty string rather
        // than null; for example, before any store is picked, the store id is "".
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (userDetail == null) {
            return;
        }
        /* Load Request */
        setLoading(true);

        /* Process Data */
        String prdId = "";
        if (mData.getResponse().getExchangeProductDetail().getPrdId() != null) {
            prdId = mData.getResponse().getExchangeProductDetail().getPrdId();
        }
        String shopId = "";
        StoreDetail webStoreDetail = mData.getRequest().getWebStoreDetail();
        if (webStoreDetail != null && webStoreDetail.getShopId() != null) {
            shopId = webStoreDetail.getShopId();
        }
        String count = "";
        if (mData.getRequest().getExchangeCount() != null) {
            count = mData.getRequest().getExchangeCount();
        }

        /* Load API */
        ApiExchange.GetDeliveryDate.Request apiRequest = new ApiExchange.GetDeliveryDate.Request();
        apiRequest.setStoreId(shopId);
        apiRequest.setProductId(prdId);
        apiRequest.setCount(count);
        // The returned list feeds showDateDialog, which writes the picked date into dateTextView
        // and into mData.
        HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetDeliveryDate(
                apiRequest,
                new HBGOnOptionListener<ApiExchange.GetDeliveryDate.Response>() {
                    @Override
                    public void onExecute(ApiExchange.GetDeliveryDate.Response response) {
                        showDateDialog(dateTextView, response.getBody());
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String errorMessage) {
                        showNoTitleNoCancelDialog(errorMessage);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void unused) {
                        setLoading(false);
                    }
                }
        );
    }

    /* -------------------------------------------------- */
    /* Method */
    /* -------------------------------------------------- */

    @Override
    public void loadData(Object DATA) {
        // DATA must be this class's Data.Request. Its product id and type are copied before the
        // login check, so they are kept even when no user is logged in and nothing is fetched.
        Data.Request mExchangeItemData = (Data.Request) DATA;
        mData.getRequest().setProductId(mExchangeItemData.getProductId());
        mData.getRequest().setExchangeType(mExchangeItemData.getExchangeType());
        /* 判斷登入 */
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (userDetail == null) {
            return;
        }
        // Type 0 hides the money row and calls GetFreeDetail. Type 1 keeps the row and calls
        // GetSpentDetail. Any other value fetches nothing.
        switch (mData.getRequest().getExchangeType()) {
            case 0:
                mMoneyLayout.setVisibility(View.INVISIBLE);
                /* Load Request */
                setLoading(true);

                /* Load API */
                ApiExchange.GetFreeDetail.Request request = new ApiExchange.GetFreeDetail.Request();
                request.setId(mData.getRequest().getProductId());
                HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetFreeDetail(
                        request,
                        response -> {
                            // A null body keeps whatever detail was stored before and leaves the
                            // views as they are.
                            if (response.getBody() == null) {
                                return;
                            }
                            mData.getResponse().setExchangeProductDetail(response.getBody());
                            loadExchangeDetailUI();
                        },
                        errorMessage -> showNoTitleNoCancelDialog(errorMessage),
                        unused -> setLoading(false)
                );
                break;
            case 1:
                /* Load Request */
                setLoading(true);

                /* Load API */
                ApiExchange.GetSpentDetail.Request requestEntity = new ApiExchange.GetSpentDetail.Request();
                requestEntity.setId(mData.getRequest().getProductId());
                HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetSpentDetail(
                        requestEntity,
                        response -> {
                            if (response.getBody() == null) {
                                return;
                            }
                            mData.getResponse().setExchangeProductDetail(response.getBody());
                            loadExchangeDetailUI();
                        },
                        errorMessage -> showNoTitleNoCancelDialog(errorMessage),
                        unused -> setLoading(false)
                );
                break;
        }
    }

    protected void loadExchangeDetailUI() {
        // Reads the detail stored in mData. Null string fields are shown as empty text.
        ExchangeProductDetail exchangeProductDetail = mData.getResponse().getExchangeProductDetail();
        /* 通路 */
        String channel = exchangeProductDetail.getChannel() == null ? "" : exchangeProductDetail.getChannel();
        mChannelView.setText(channel);
        /* 規格 */
        String spec = exchangeProductDetail.getSpec() == null ? "" : exchangeProductDetail.getSpec();
        mSpecView.setText(spec);
        /* 效期 */
        String redeemDate1 = exchangeProductDetail.getRedeemStartDate();
        String redeemDate2 = exchangeProductDetail.getRedeemEndDate();
        String useDate;
        // The validity range is shown only when both ends exist: "A" and "B" give "A~B", while a
        // missing end date gives an empty text.
        if ((redeemDate1 == null && redeemDate2 == null) || (redeemDate1 == null || redeemDate2 == null)) {
            useDate = "";
        } else {
            useDate = exchangeProductDetail.getRedeemStartDate() + "~" + exchangeProductDetail.getRedeemEndDate();
        }
        mDateView.setText(useDate);
        /* Hi 點 */
        int hiPoint = exchangeProductDetail.getRedeemPoints();
        mPointView.setText(String.valueOf(hiPoint));
        /* 加價 */
        int price = exchangeProductDetail.getRedeemMoney();
        mMoneyView.setText(String.valueOf(price));
        /* 商品圖片 */
        if (exchangeProductDetail.getExchangeFeatureImageDetail() != null &&
                exchangeProductDetail.getExchangeFeatureImageDetail().getUrl() != null &&
                !exchangeProductDetail.getExchangeFeatureImageDetail().getUrl().isEmpty()) {
            String imageURL = exchangeProductDetail.getExchangeFeatureImageDetail().getUrl();
            mProductView.setImageUrl(imageURL);
            mProductView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        /* 商品標題（名稱） */
        String title = exchangeProductDetail.getTitle() == null ? "" : exchangeProductDetail.getTitle();
        mTitleView.setText(title);

        /* 兌換按鈕 */
        Boolean inStock = exchangeProductDetail.getInStock();
        Boolean redeemLimit = exchangeProductDetail.getRedeemLimit();
        int redeemRemainingCount = exchangeProductDetail.getRedeemRemainingCount();

        if (inStock) {// 有/沒有庫存
            if (redeemLimit) {//有兌換次數限制
                if (redeemRemainingCount < 1) {//無可兌換次數
                    mExchangeButton.setText(R.string.n_exchange_saturation_reached);
                    mExchangeButton.setOnClickListener(null);
                    mExchangeButton.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    String str = getString(R.string.n_can_exchange_more) + redeemRemainingCount + getString(R.string.n_frequency);
                    mExchangeButton.setText(str);
                }
            }
        } else {
            mExchangeButton.setBackgroundColor(getResources().getColor(R.color.gray));
            mExchangeButton.setText(R.string.n_products_is_empty);
            mExchangeButton.setOnClickListener(null);
        }

        // The terms page depends on preOrder: code 4_18 is requested when it is false and 4_17
        // when it is true. The URL in the response is loaded into the web view.
        if (!exchangeProductDetail.getPreOrder()) {
            /* Load Request */
            setLoading(true);

            /* Load API GetProvision */
            ApiXpert.GetProvision.Request requestMode = new ApiXpert.GetProvision.Request();
            ApiXpert.GetProvision.Request.Data requestData = new ApiXpert.GetProvision.Request.Data();
            requestData.setTerm_Code("4_18");//條款代碼
            requestMode.setData(requestData);
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(
                    requestMode,
                    new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                        @Override
                        public void onExecute(ApiXpert.GetProvision.Response response) {
                            String url = response.getBody().getTermsURL();
                            mWebView.loadUrl(url);
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        // Errors are ignored here: no dialog is shown and the web view keeps its
                        // previous content.
                        @Override
                        public void onExecute(String errorMessage) {
                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void unused) {
                            setLoading(false);
                        }
                    }
            );
        } else {
            /* Load Request */
            setLoading(true);

            /* Load API GetProvision */
            ApiXpert.GetProvision.Request requestMode = new ApiXpert.GetProvision.Request();
            ApiXpert.GetProvision.Request.Data requestData = new ApiXpert.GetProvision.Request.Data();
            requestData.setTerm_Code("4_17");//條款代碼
            requestMode.setData(requestData);
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(
                    requestMode,
                    new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                        @Override
                        public void onExecute(ApiXpert.GetProvision.Response response) {
                            String url = response.getBody().getTermsURL();
                            mWebView.loadUrl(url);
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String errorMessage) {
                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void unused) {
                            setLoading(false);
                        }
                    }
            );
        }

    }

    public void showExchangeNormalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_exchange_normal, null);
        builder.setView(view);
        AlertDialog mdialog = builder.create();
        // The bottom gravity and transparent window let only the inflated layout's own background
        // show, anchored to the screen bottom.
        mdialog.getWindow().setGravity(Gravity.BOTTOM);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.show();

        HBGTextView mAmountView = (HBGTextView) view.findViewById(R.id.text_amount);
        HBGTextView mTitleView = (HBGTextView) view.findViewById(R.id.text_title);
        // The amount picker opens on top straight away, so a count is asked for as soon as this
        // dialog appears. Tapping the amount text opens the picker again.
        showAmountDialog(mAmountView);
        String title = "";
        if (mData.getResponse().getExchangeProductDetail().getTitle() != null) {
            title = mData.getResponse().getExchangeProductDetail().getTitle();
        }
        mTitleView.setText(title);
        // Cancelling (back key or touching outside) resets count, store and date. The dismiss()
        // calls below do not trigger this listener.
        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                clearSelectData();
            }
        });
        mAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAmountDialog(mAmountView);
            }
        });
        view.findViewById(R.id.button_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null count shows a toast and keeps the dialog open. Otherwise the confirmation
                // dialog opens and this one closes.
                if (mData.getRequest().getExchangeCount() == null) {
                    showToast("請選擇數量");
                    return;
                }
                showExchangeCheckNormalDialog();
                mdialog.dismiss();
            }
        });
    }

    /**
     * When amount is not null, it is shown as the already chosen count. onExchangeClick passes
     * null, and the store-picker result passes the stored count.
     */
    public void showExchangeExpectedDialog(String amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_exchange_expected, null);
        builder.setView(view);
        AlertDialog mdialog = builder.create();
        mdialog.getWindow().setGravity(Gravity.BOTTOM);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.show();

        HBGTextView mTitleView = (HBGTextView) view.findViewById(R.id.text_title);
        HBGTextView mAmountView = (HBGTextView) view.findViewById(R.id.text_amount);
        HBGTextView mStoreView = (HBGTextView) view.findViewById(R.id.text_store);
        HBGTextView mDateView = (HBGTextView) view.findViewById(R.id.text_date);
        final ExchangeProductDetail exchangeProductDetail = mData.getResponse().getExchangeProductDetail();
        String str = "";
        if (mData.getResponse().getExchangeProductDetail().getTitle() != null) {
            str = mData.getResponse().getExchangeProductDetail().getTitle();
        }
        mTitleView.setText(str);
        if (amount != null) {
            mAmountView.setText(amount);
        }
        // getWebStoreDetail never returns null. Before a store is picked the name is empty, so the
        // n_plz_select text is shown in its place.
        StoreDetail mStoreDetail = mData.getRequest().getWebStoreDetail();
        String shopName = mStoreDetail.getShopName();//店名
        if (shopName == null || shopName.isEmpty()) {
            mStoreView.setText(getString(R.string.n_plz_select));
        } else {
            mStoreView.setText(shopName);
        }
        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                clearSelectData();
            }
        });
        mAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAmountDialog(mAmountView);
            }
        });
        // This dialog closes as the store page opens; onFragmentResult later builds a new one with
        // the chosen store. The count survives because dismiss does not fire the cancel listener.
        mStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStoreClick(exchangeProductDetail);
                mdialog.dismiss();
            }
        });
        // Dates are requested from the server each time this row is tapped, using the store and
        // count chosen so far.
        mDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogDateClick(mDateView);
            }
        });
        view.findViewById(R.id.button_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the choices in the order count, shop id, date. The first one missing
                // shows its own toast and keeps the dialog open.
                if (mData.getRequest().getExchangeCount() == null) {
                    showToast(getString(R.string.msg_plz_select_amount));
                    return;
                }
                if (mData.getRequest().getWebStoreDetail().getShopId() == null) {
                    showToast(getString(R.string.msg_plz_select_store));
                    return;
                }
                if (mData.getRequest().getExchangeDate() == null) {
                    showToast(getString(R.string.msg_plz_select_date));
                    return;
                }
                // The reservation flow reuses the plain flow's confirmation dialog;
                // onExchangeCheckClick picks the API by the preOrder flag.
                showExchangeCheckNormalDialog();
                mdialog.dismiss();
            }
        });
        // A click on layout_parent is treated as leaving the flow: choices are reset and the
        // dialog closes.
        view.findViewById(R.id.layout_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectData();
                mdialog.dismiss();
            }
        });
        // isResult starts true, so the first opening pops the amount picker. After a store pick it
        // is false, and the dialog shows the earlier count instead.
        if (mData.getRequest().isResult()) {
            showAmountDialog(mAmountView);
        }
    }

    /**
     * Max is the remaining redemption count; if that is 0, it is the product's maximum order, or 9
     * if that is also 0. Min is the minimum order, or 1 if it is 0. For example, remaining 0, max
     * order 0 and min order 0 give 1..9, while remaining 3 and min order 2 give 2..3.
     */
    public void showAmountDialog(final HBGTextView mAmountTextView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_exchange_amount_select, null);
        builder.setView(view);
        final AlertDialog mdialog = builder.create();
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.show();
        final NumberPicker mAmountPicker = (NumberPicker) view.findViewById(R.id.picker_amount);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values are
        // chosen by scrolling rather than typing.
        mAmountPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final ExchangeProductDetail exchangeProductDetail = mData.getResponse().getExchangeProductDetail();
        int redeemRemainingCount = exchangeProductDetail.getRedeemRemainingCount();
        int valueMax = redeemRemainingCount;
        int valueMin = exchangeProductDetail.getMinOrder();
        if (redeemRemainingCount == 0) {//無剩餘兌換次數時，最大值取最大訂購量
            if (exchangeProductDetail.getMaxOrder() == 0) {
                valueMax = VALUE_MAX;//最大值9
            } else {
                valueMax = exchangeProductDetail.getMaxOrder();
            }
        } else {
            valueMax = redeemRemainingCount;
        }
        if (valueMin == 0) {//判斷是否有兌換下限，無，最小值為1
            valueMin = VALUE_MIN;
        }
        mAmountPicker.setMaxValue(valueMax);
        mAmountPicker.setMinValue(valueMin);
        view.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is stored as a string: picking 4 stores "4", which
                // showExchangeCheckNormalDialog later parses back to an int.
                String result = String.valueOf(mAmountPicker.getValue());
                mAmountTextView.setText(result);
                mData.getRequest().setExchangeCount(result);
                mdialog.dismiss();
            }
        });
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
            }
        });
    }

    public void showDateDialog(final HBGTextView mDateTextView, List<String> list) {
        // A null or empty list returns before any dialog is built, so tapping the date row then
        // shows nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_exchange_amount_select, null);
        builder.setView(view);
        final AlertDialog mdialog = builder.create();
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mdialog.show();
        final NumberPicker mDatePicker = (NumberPicker) view.findViewById(R.id.picker_amount);
        final String[] arr = list.toArray(new String[0]);
        mDatePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Reuses the amount picker layout. The picker moves over indexes 0..n-1 while displaying
        // the date strings; for example, three dates give indexes 0 to 2, and the chosen index
        // maps back into arr.
        mDatePicker.setDisplayedValues(arr);
        mDatePicker.setMaxValue(arr.length - 1);
        mDatePicker.setMinValue(0);
        view.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date string itself, not its index, is stored, and it is later sent as the
                // delivery date.
                String result = String.valueOf(arr[mDatePicker.getValue()]);
                mDateTextView.setText(result);
                mData.getRequest().setExchangeDate(result);
                mdialog.dismiss();
            }
        });
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
    }

    /**
     * Shown for both flows before the exchange call. It lists the title, the count and the total
     * cost.
     */
    public void showExchangeCheckNormalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.view_dialog_exchange_check_normal, null);
        builder.setView(view);
        AlertDialog mdialog = builder.create();
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.show();
        HBGTextView mCostView = (HBGTextView) view.findViewById(R.id.text_cost);
        HBGTextView mTitleView = (HBGTextView) view.findViewById(R.id.text_product);
        HBGTextView mAmountView = (HBGTextView) view.findViewById(R.id.text_amount);
        ExchangeProductDetail exchangeProductDetail = mData.getResponse().getExchangeProductDetail();
        //商品名稱
        String title = "";
        if (exchangeProductDetail.getTitle() != null) {
            title = exchangeProductDetail.getTitle();
        }
        mTitleView.setText(title);

        //購買數量
        String count = "";
        if (mData.getRequest().getExchangeCount() != null) {
            count = mData.getRequest().getExchangeCount();
        }
        mAmountView.setText(count);
        // The count must be a numeric string; trim allows surrounding spaces.
        int exchangeCount = Integer.parseInt(count.trim());//將字串轉換成數字
        //換後公式(加價+Hi點)
        String cost = "兌換後將扣除Hi點";
        // Total cost is the per-item points and money times the count. For example, 50 points and
        // 10 money per item with count 3 put 150 and 30 into the text.
        int costPoint = exchangeProductDetail.getRedeemPoints() * exchangeCount;
        cost += String.valueOf(costPoint);
        cost += "點加價";
        int cashMoney = exchangeProductDetail.getRedeemMoney() * exchangeCount;
        cost += String.valueOf(cashMoney);
        cost += "元";
        mCostView.setText(cost);
        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                clearSelectData();
            }
        });
        view.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the exchange call, then closes. Choices are cleared later by the success
                // callback, not here.
                onExchangeCheckClick();
                mdialog.dismiss();
            }
        });
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choices are reset here because dismiss does not fire the cancel listener set
                // above.
                mdialog.dismiss();
                clearSelectData();
            }
        });
    }

    /**
     * Restores the Data.Request defaults except isResult: count "1", no date, and no store, so
     * getWebStoreDetail then returns a fresh empty one.
     */
    protected void clearSelectData() {
        mData.getRequest().setExchangeCount("1");
        mData.getRequest().setExchangeDate(null);
        mData.getRequest().setWebStoreDetail(null);

    }

    /* -------------------------------------------------- */
    /* Override */
    /* -------------------------------------------------- */

    @Override
    public boolean needLogin() {
        return true;
    }

    /* -------------------------------------------------- */
    /* Data */
    /* -------------------------------------------------- */

    public static class Data extends FeatureData<Data.Request, Data.Response> {
        /**
         * Both halves are set here, so the fragment's getRequest() and getResponse() calls have
         * objects to work on from the start.
         */
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            /**
             * In loadData, 0 selects GetFreeDetail and 1 selects GetSpentDetail.
             */
            private int mExchangeType;
            private String mProductId;
            private String mExchangeDate;
            /**
             * When true, showExchangeExpectedDialog opens the amount picker on its own. The
             * store-picker result sets it to false.
             */
            private Boolean mIsResult = true;
            /**
             * The chosen quantity is kept as a string, the type the exchange requests and text
             * views take here. It defaults to "1".
             */
            private String mExchangeCount = "1";
            private StoreDetail mWebStoreDetail;

            public int getExchangeType() {
                return mExchangeType;
            }

            public void setExchangeType(int type) {
                this.mExchangeType = type;
            }

            public String getProductId() {
                return mProductId;
            }

            public void setProductId(String productId) {
                this.mProductId = productId;
            }

            public Boolean isResult() {
                return mIsResult;
            }

            public void setIsResult(Boolean result) {
                this.mIsResult = result;
            }

            public String getExchangeCount() {
                return mExchangeCount;
            }

            public void setExchangeCount(String exchangeCount) {
                this.mExchangeCount = exchangeCount;
            }

            public String getExchangeDate() {
                return mExchangeDate;
            }

            public void setExchangeDate(String exchangeDate) {
                this.mExchangeDate = exchangeDate;
            }

            /**
             * Creates an empty StoreDetail on first use, so callers can read shop id and name
             * without a null check. setWebStoreDetail(null) only makes the next call create a new
             * one.
             */
            public StoreDetail getWebStoreDetail() {
                if (mWebStoreDetail == null) {
                    mWebStoreDetail = new StoreDetail();
                }
                return mWebStoreDetail;
            }

            public void setWebStoreDetail(StoreDetail webStoreDetail) {
                this.mWebStoreDetail = webStoreDetail;
            }
        }

        public static class Response {
            /**
             * Starts with an empty detail, so code that runs before the first fetch reads fields
             * of a blank object rather than null.
             */
            private ExchangeProductDetail mExchangeProductDetail = new ExchangeProductDetail();

            public ExchangeProductDetail getExchangeProductDetail() {
                return mExchangeProductDetail;
            }

            public void setExchangeProductDetail(ExchangeProductDetail exchangeProductDetail) {
                this.mExchangeProductDetail = exchangeProductDetail;
            }
        }
    }
}
