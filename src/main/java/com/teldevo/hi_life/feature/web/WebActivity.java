/*
 * Shows one web page full-screen, using a WebFragment.Data.Request read from the Intent: a title,
 * a URL and whether the back/forward bar is visible. Every link opens inside the same
 * FixedWebView, caching is off, and the cache is cleared on create and on pause. A
 * WebViewCacheObserver is started on a single background thread, which onDestroy shuts down. Page
 * scripts call postMessage with {"event":"startQRcode"} to open WebCallScanCodeActivity with
 * request code 9876. onActivityResult sends the scanned string back into the page's receiveData
 * function.
 */
package com.teldevo.hi_life.feature.web;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.view.FixedWebView;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.util.HiLifeUtils;
import com.teldevo.hi_life.util.WebViewCacheObserver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;

public class WebActivity extends HiLifeActivity<WebFragment.Data.Request> {
    private WebFragment.Data.Request dataRequest = null;
    private FixedWebView mWebView;
    private HBGImageButton mWebBackButton;
    private HBGImageButton mWebNextButton;
    private HBGLinearLayout mBottomLayout;
    private Toolbar mToolbar;
    private ExecutorService executor;

    /**
     * Starts the activity without a request code.
     */
    public static void startActivity(HiLifeActivity activity, WebFragment.Data.Request request) {
        startActivity(activity, WebActivity.class, request, null);
    }
    /**
     * Use this overload when the caller needs the result set by onBackActivityClick.
     */
    public static void startActivity(HiLifeActivity activity, WebFragment.Data.Request request, int requestCode) {
        startActivity(activity, WebActivity.class, request, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Pads the root below the status bar and keeps its bottom padding at zero. For example,
        // with a 24 px top inset and top padding 0, the top padding becomes 24.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_parent), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // setPadding is called only when the value differs, so repeated inset passes with
                // the same insets change nothing.
                if (view.getPaddingTop() != systemBarsInsets.top) {
                    view.setPadding(view.getPaddingLeft(), systemBarsInsets.top, view.getPaddingRight(), view.getPaddingBottom());
                }
                if (view.getPaddingBottom() != 0) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                }
                // The insets are returned, not consumed, so child views still receive them.
                return insets;
            }
        });

        mToolbar = findViewById(R.id.toolbar);
        mWebView = findViewById(R.id.webview);
        mWebBackButton = findViewById(R.id.button_web_back);
        mWebNextButton = findViewById(R.id.button_web_next);
        mBottomLayout = findViewById(R.id.layout_bottom);
        // Cleared before the first load, and again in onPause.
        HiLifeUtils.clearWebViewCache(this);
        // 設定 WebView 可以縮放網頁，但把內建縮放工具取消，所以實際上不能縮放
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setJavaScriptEnabled(true);
        // 關閉webView的快取
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 创建一个独立的线程来执行
        executor = Executors.newSingleThreadExecutor();
        // startWatching runs on the executor's single thread, and shutdownExecutorService stops
        // that thread in onDestroy.
        executor.execute(() -> new WebViewCacheObserver(this).startWatching());

        mToolbar.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActivityClick();
            }
        });

        getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled on any SSL error, and the user is told that the device is
                // too old.
                handler.cancel();
                showAlert(R.string.n_alert, getString(R.string.msg_device_to_old_can_not_use_ssl_plz_update_android_version));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both callbacks delegate to the activity's own public methods, so the button
                // icons and link handling live outside this anonymous client.
                WebActivity.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebActivity.this.shouldOverrideUrlLoading(view, url);
            }
        });


        findViewById(R.id.button_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebBackClick();
            }
        });

        findViewById(R.id.button_web_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebNextClick();
            }
        });

        // Page scripts reach postMessage under the name AnalyticsWebInterface. It is added before
        // the first load, as a page sees only the interfaces added before it loads.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "AnalyticsWebInterface");

        // If the Intent holds no request, loadData shows a toast and no page is loaded.
        loadData(readIntentRequest(WebFragment.Data.Request.class));
    }

    public FixedWebView getWebView() {
        return mWebView;
    }

    public HBGImageButton getWebBackButton() {
        return mWebBackButton;
    }

    public HBGImageButton getWebNextButton() {
        return mWebNextButton;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The cache is cleared each time the activity leaves the foreground.
        HiLifeUtils.clearWebViewCache(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shutdownExecutorService(); // 安全地关闭 ExecutorService
    }
    protected void onBackActivityClick() {
        // Only this toolbar path sets RESULT_OK. The system back key finishes without setting a
        // result, so the caller gets the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    protected void onWebNextClick() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    protected void onWebBackClick() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void onPageFinished(WebView view, String url) {

        // Icons are updated only when a page finishes loading, so after a back or forward tap they
        // reflect the new history once that page is done.
        if (view.canGoBack()) {
            getWebBackButton().setBackgroundResource(R.drawable.ic_back_blue);
        } else {
            getWebBackButton().setBackgroundResource(R.drawable.ic_back_gray);
        }

        if (view.canGoForward()) {
            getWebNextButton().setBackgroundResource(R.drawable.ic_next_blue);
        } else {
            getWebNextButton().setBackgroundResource(R.drawable.ic_next_white);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 呼叫 loadUrl() 讓無論如何連結都可以在當前 webview 瀏覽網頁
        view.loadUrl(url);
        return true;
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    private void shutdownExecutorService() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown(); // 启动 ExecutorService 的正常关闭过程
            try {
                // 等待最多1秒钟，执行任务完成
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow(); // 如果超过1秒 ExecutorService 还未关闭，强制关闭
                }
            } catch (InterruptedException e) {
                // 如果线程在等待结束时被中断，强制关闭
                executor.shutdownNow();
                Thread.currentThread().interrupt(); // 重新设置中断标志
            }
        }
    }

    @Override
    public void loadData(WebFragment.Data.Request request) {
        // Without a request the toolbar title and bottom bar are left as the layout defines them,
        // and no URL is loaded.
        if (request == null) {
            showToast(getString(R.string.msg_data_fail));
            return;
        }

        // 保存設定
        dataRequest = request;

        // The back/forward bar appears only when the request asks for web navigation. Otherwise it
        // takes no space.
        mBottomLayout.setVisibility(request.isWebNavigation() ? View.VISIBLE : View.GONE);
        mToolbar.setTitle(HBGStringUtils.getNoNull(request.getTitle()));
        mWebView.loadUrl(HBGStringUtils.getNoNull(request.getUrl()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 9876 matches the code that postMessage uses to start the scan. A cancelled scan, or one
        // with no data, sends nothing to the page.
        if (requestCode == 9876){
            if(data !=null && resultCode == RESULT_OK){
                String resultStr = data.getStringExtra("qrcode_string");
                // 以 JSON 字串常值傳入，避免掃描內容被當成腳本執行
                if (mWebView != null) { mWebView.evaluateJavascript("javascript:receiveData(" + JSONObject.quote(resultStr) + ")", null);}
            }
        }
    }

    /**
     * Runs for page scripts through the name registered in onCreate.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {mContext = c;}
        @JavascriptInterface
        public void postMessage(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                String resultStr = obj.getString("event");
                // Only the event "startQRcode" does anything. Other events are ignored, and bad
                // JSON or a missing "event" key is only printed.
                if(resultStr.equals("startQRcode")) {
                    Intent intent = new Intent(WebActivity.this, WebCallScanCodeActivity.class);
                    startActivityForResult(intent, 9876);
                }
            } catch (JSONException e) {e.printStackTrace();}
        }
    }
}
