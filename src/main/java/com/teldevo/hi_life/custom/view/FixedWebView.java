/*
 * A WebView base that, on API levels 21 and 22, builds itself from a context carrying a fresh
 * blank Configuration instead of the caller's. It also offers a static helper that wipes all
 * cookies. Of the four constructors, only the two-argument one calls clearCookies, so a view built
 * through it starts with an empty cookie store while the others keep existing cookies.
 */
package com.teldevo.hi_life.custom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class FixedWebView extends WebView {

    public FixedWebView(Context context){
        super(getFixedContext(context));
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);

        clearCookies(context);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Outside API 21–22 the caller's context is returned unchanged; inside that range, a new
     * context is derived from it with an empty Configuration.
     */
    private static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) ?
                context.createConfigurationContext(new Configuration()) : context;
    }

    /**
     * From API 22, removal runs with no completion callback and flush then persists the store.
     * Older levels wrap removal in CookieSyncManager start and stop calls and finish with sync.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
