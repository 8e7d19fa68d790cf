/*
 * Tests two-way messaging between the app and a page in a HiLifeWebView. The button sends fixed
 * text to the page's receiveData function. A page call to postMessage whose JSON has an "event"
 * key opens WebCallScanCodeFragment. That fragment's result, under the key "scan_web_qrcode",
 * comes back through the fragment result listener and is passed on to the page with onSendToWeb.
 */
package com.teldevo.hi_life.feature.web;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentResultListener;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.view.HiLifeWebView;

import org.json.JSONException;
import org.json.JSONObject;

import priv.liten.v3_hbg_widget.button.HBGButton;

public class TestWebCommunicateWebFragment extends WebFragment {
    public String qrcode = null;
    private HiLifeWebView mWebView;
    private ViewGroup mBackCardsLayout;
    private HBGButton mButton;

    public TestWebCommunicateWebFragment() {
        super(R.layout.fragment_hipay_add_card);
    }

    public static TestWebCommunicateWebFragment create() {
        return new TestWebCommunicateWebFragment();
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mWebView = findViewById(R.id.webview);
        mBackCardsLayout = findViewById(R.id.layout_back_cards);
        mButton = findViewById(R.id.button_back_cards);
        mButton.setText("傳值");
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendToWeb("我是從Android來的");
            }
        });
        // Exposes postMessage to page scripts under the name AnalyticsWebInterface.
        mWebView.addJavascriptInterface(new WebAppInterface(getContext()), "AnalyticsWebInterface");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view's lifecycle, so the listener is removed when this view is destroyed
        // and is registered again with each new view.
        getParentFragmentManager().setFragmentResultListener("scan_web_qrcode", getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                String resultStr = result.getString("qrcode_string");
                onSendToWeb(resultStr);
            }
        });
    }

    /**
     * Shows the back-cards layout on every navigation, then loads the address in this same web
     * view and returns true.
     */
    @Override
    public boolean onUrlLoading(WebView webview, String url) {
        // 呼叫 loadUrl() 讓無論如何連結都可以在當前 webview 瀏覽網頁
        mBackCardsLayout.setVisibility(View.VISIBLE);
        webview.loadUrl(url);
        return true;
    }

    public void onSendToWeb(String value) {
        // Does nothing until onStatusCreated has found the web view. For example, the value a"b is
        // sent as receiveData("a\"b").
        if (mWebView != null) {
            // 以 JSON 字串常值傳入，避免內容被當成腳本執行
            mWebView.evaluateJavascript("javascript:receiveData(" + JSONObject.quote(value) + ")", null);
        }
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void postMessage(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                // Only checks that "event" exists. Its value is ignored, and a missing key throws
                // JSONException, so the scan screen is not opened.
                obj.getString("event");
                // Every well-formed message that has an event opens the scan fragment, whatever
                // the event is.
                startFragment(new WebCallScanCodeFragment(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
