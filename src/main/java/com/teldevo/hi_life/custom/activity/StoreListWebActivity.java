/*
 * The caller starts the picker through startActivity with a WebFragment.Data.Request. onCreate
 * finds the views, sets a WebViewClient that sees each navigation, and then passes the request
 * read from the intent to loadData, which sets the title and opens the page. When the page
 * navigates to the confirm URL, onStoreSelected makes that the activity's result and closes it.
 */
package com.teldevo.hi_life.custom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.view.FixedWebView;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.StoreDetail;
import com.teldevo.hi_life.feature.web.WebFragment;

import priv.liten.v3_hbg_utils.HBGStringUtils;

/**
 * Store picker: shows the store-list page of a tool, and returns the store chosen there as a
 * StoreDetail in JSON under "KEY_JSON". The page hands the choice over by opening
 * URL_STORE_CONFIRM with the store's "storeid" and "storename".
 */
public class StoreListWebActivity extends HiLifeActivity<WebFragment.Data.Request> {

    private FixedWebView mWebView;
    private Toolbar mToolbar;

    /**
     * With a null requestCode the picker starts without a result, so the chosen store never
     * reaches the caller.
     */
    public static void startActivity(HiLifeActivity<?> activity, WebFragment.Data.Request request, Integer requestCode) {
        startActivity(activity, StoreListWebActivity.class, request, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mToolbar = findViewById(R.id.toolbar);
        mWebView = findViewById(R.id.webview);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        mToolbar.setOnButtonClickListener(v -> finish());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL returns false, so the WebView loads it as usual; the prefix test
                // lets the confirm URL carry its query string.
                if (!url.startsWith(HiLifeConfig.ApiProperty.URL_STORE_CONFIRM)) {
                    return false;
                }
                onStoreSelected(Uri.parse(url));
                // True stops the WebView from loading the confirm URL itself.
                return true;
            }
        });

        // This must follow the lookups above, since loadData writes to mToolbar and mWebView.
        loadData(readIntentRequest(WebFragment.Data.Request.class));
    }

    @Override
    public void loadData(WebFragment.Data.Request request) {
        // A missing KEY_JSON extra gives a null request: a toast shows, the page stays blank and
        // the picker stays open.
        if (request == null) {
            showToast(getString(R.string.msg_data_fail));
            return;
        }
        mToolbar.setTitle(HBGStringUtils.getNoNull(request.getTitle()));
        mWebView.loadUrl(HBGStringUtils.getNoNull(request.getUrl()));
    }

    /**
     * Returns the store named by the confirm URL to the caller.
     */
    protected void onStoreSelected(Uri uri) {
        StoreDetail storeDetail = new StoreDetail();
        // A missing parameter gives null, which is stored as is.
        storeDetail.setShopId(uri.getQueryParameter("storeid"));
        storeDetail.setShopName(uri.getQueryParameter("storename"));
        Intent data = new Intent();
        data.putExtra("KEY_JSON", new Gson().toJson(storeDetail));
        setResult(RESULT_OK, data);
        finish();
    }
}
