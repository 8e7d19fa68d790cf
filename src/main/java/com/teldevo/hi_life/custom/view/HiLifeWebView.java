package com.teldevo.hi_life.custom.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.fragment.HBGFragment;

public class HiLifeWebView extends FixedWebView {

    /**
     * Each listener is optional; a null one makes its branch fall through or be skipped.
     */
    private HBGOnIOListener<HiLifeWebView, Boolean> mOnCancelListener;
    private HBGOnIOListener<HiLifeWebView, Boolean> mOnConfirmListener;
    private HBGOnUrlLoadingListener mOnUrlLoadingListener;
    private HBGOnOptionListener<Boolean> mOnLoadingChangeListener;
    private HBGOnOptionListener<String> mOnTitleChangeListener;
    private HBGOnOptionListener<String> mOnLinePayListener;

    /**
     * Branches that launch another app reset this to "", so tapping the same link again still
     * works.
     */
    public String oldUrl = "";

    /**
     * The pair is matched as the query parameter target=outside; any page URL carrying it is
     * opened outside this view.
     */
    static String PARAMETER_KEY_TARGET = "target";
    static String PARAMETER_VALUE_BROWSER = "outside";

    /**
     * When this is null, an SSL error only cancels the load and shows no alert.
     */
    private HBGFragment mHBGFragment;

    /**
     * The context is fixed here and again in the two-argument constructor, so on API 21–22 it is
     * wrapped twice.
     */
    public HiLifeWebView(Context context) {
        this(getFixedContext(context), null);
    }

    public HiLifeWebView(final Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);

        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // The client captures the caller's original context, not the fixed one, and uses it to
        // start activities.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // The load is always cancelled, so a page with a certificate error is never shown;
                // the alert only reports it.
                handler.cancel();// Android默认的处理方式

                if( mHBGFragment != null){

                    mHBGFragment.showAlert(  R.string.n_alert , mHBGFragment.getString( R.string.msg_device_to_old_can_not_use_ssl_plz_update_android_version ) );


                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL equal to the last one seen skips every check below and gets default
                // handling, so the same status: link is not acted on twice in a row.
                if (oldUrl.equals(url)) {

                    return super.shouldOverrideUrlLoading(view, url);

                } else {

                    oldUrl = url;
                }

                if (url.startsWith("status://")) {

                    if (url.startsWith("1", 9) && mOnConfirmListener != null) {
                        return mOnConfirmListener.onExecute(HiLifeWebView.this);
                    } else if (url.startsWith("0", 9) && mOnCancelListener != null) {
                        return mOnCancelListener.onExecute(HiLifeWebView.this);
                    }
                }

                if (url.startsWith("tel:")) {

                    oldUrl = "";
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {

                    oldUrl = "";
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (url.startsWith("intent:")) {

                    // Any exception from parsing or starting an activity shows a message, and the URL
                    // is still reported as handled.
                    try {

                        // Payment intent links get a browser scheme prefixed and are launched
                        // without a resolve check. Other intent links start only when some
                        // activity resolves them.
                        if (url.startsWith("intent://pay/payment")) {
                            String cleanUrl = "googlechrome://navigate?url=" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cleanUrl));
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "找不到合適的應用程式", Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "找不到合適的應用程式", Toast.LENGTH_SHORT ).show();
                    }

                    return true;
                } else if (url.startsWith("https://web-pay.line.me")) {
                    String linePayUrl = "line://pay/payment/" + Uri.parse(url).getQueryParameter("transactionReserveId");

                    return shouldOverrideUrlLoading(view, linePayUrl);
                } else if (url.startsWith("line://pay/payment/")) {

                    // The URL counts as handled even without a listener, so the view never tries
                    // to load it.
                    if (mOnLinePayListener != null) {
                        mOnLinePayListener.onExecute(url);
                    }
                    return true;
                }


                // Reached only by URLs not handled above, including status links that no listener
                // took.
                Uri text = Uri.parse(url);

                if (text != null) {

                    String targetParameter = text.getQueryParameter(PARAMETER_KEY_TARGET);
                    if (targetParameter != null && targetParameter.equals(PARAMETER_VALUE_BROWSER)) {
                        oldUrl = "";
                        Intent intent = new Intent(Intent.ACTION_VIEW, text);
                        context.startActivity(intent);
                        return true;
                    }
                }


                // The listener's return value is the final answer; true keeps the view from
                // loading the URL itself.
                if (mOnUrlLoadingListener != null) {
                    return mOnUrlLoadingListener.execute(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The title is cleared at start, so a listener shows nothing until the new page's
                // title is known.
                super.onPageStarted(view, url, favicon);

                if (mOnLoadingChangeListener != null) {
                    mOnLoadingChangeListener.onExecute(true);
                }

                if (mOnTitleChangeListener != null) {
                    mOnTitleChangeListener.onExecute("");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Injects a script that passes the page's markup to a JavaScript object named
                // HTMLOUT; this works only if such an interface has been added to this view.
                HiLifeWebView.this.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");


                if (mOnLoadingChangeListener != null) {
                    mOnLoadingChangeListener.onExecute(false);
                }

                if (mOnTitleChangeListener != null) {
                    mOnTitleChangeListener.onExecute(view.getTitle()); // load 完成後才取得 view title
                }

                // Clears the cache, disk files included, after every page, so cached resources are
                // not reused by the next load.
                view.clearCache(true);

            }
        });

        setWebChromeClient(new WebChromeClient());
    }

    public void setHBGFragment( HBGFragment hbgFragment){

        this.mHBGFragment = hbgFragment;
    }


    /**
     * In the layout editor this draws the word WEB instead of web content. x centres the text
     * width, and y halves the height plus the negative ascent; for example, a height of 200 and an
     * ascent of -45 give a baseline of 77.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (isInEditMode()) {
            Paint p = new Paint();
            p.setTextSize(48);
            p.setColor(Color.GRAY);

            String title = "WEB";

            int x = ( getWidth() - (int) p.measureText(title) ) >> 1;
            int y = ( getHeight() + (int)p.ascent()) >> 1;

            canvas.drawText( title, x, y, p);
            return;
        }


        super.onDraw(canvas);
    }

    public void setOnCancelListener(HBGOnIOListener<HiLifeWebView, Boolean> onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    public void setOnConfirmListener(HBGOnIOListener<HiLifeWebView, Boolean> onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    public void setOnUrlLoadingListener(HBGOnUrlLoadingListener onUrlLoadingListener) {
        this.mOnUrlLoadingListener = onUrlLoadingListener;
    }

    public void setOnLoadingChangeListener(HBGOnOptionListener<Boolean> onLoadingChangeListener) {
        this.mOnLoadingChangeListener = onLoadingChangeListener;
    }

    public void setOnTitleChangeListener(HBGOnOptionListener<String> onTitleChangeListener) {
        mOnTitleChangeListener = onTitleChangeListener;
    }

    public void setOnLinePayListener(HBGOnOptionListener<String> onLinePayListener) {
        mOnLinePayListener = onLinePayListener;
    }

    /**
     * Duplicates FixedWebView's helper, which is private and so cannot be called from here.
     */
    private static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) ? context.createConfigurationContext(new Configuration()) : context;
    }

    /**
     * Gets the last word on URLs that no built-in branch handles; returning true stops the view
     * from loading them.
     */
    public interface HBGOnUrlLoadingListener {
        boolean execute(WebView view, String url);
    }
}
