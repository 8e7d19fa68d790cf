/*
 * Tests the app's web pages. Tool pages load URLs carrying the member's token, some links leave
 * the WebView or ask for a login first, tool 26 hands over the device once, and page script can
 * request a QR scan whose text is sent back as javascript. Scans are fed by calling onQRCodeScan
 * with a detection built by detection(). Activities started outside the main activity are built
 * from the application's next started intent, and their results are passed back by hand.
 */
package com.teldevo.hi_life.feature.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.news.NewsTest;
import com.teldevo.hi_life.util.HiLifeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends AppTest {

    /** What the camera's barcode detector hands on when it sees a code. */
    static SparseArray<Barcode> detection(String text) {
        // Only displayValue is set; the scan pages read the text from that field.
        Barcode code = new Barcode();
        code.displayValue = text;
        SparseArray<Barcode> detected = new SparseArray<>();
        detected.put(0, code);
        return detected;
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns from the queue, so calling it also
        // drains earlier launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void webToolPutsTheMembersTokenInItsUrl() throws Exception {
        startApp();
        openTool(21);
        login("0912345678", "Aa123456");
        WebFragment page = waitForPage(WebFragment.class);
        WebView view = page.getView().findViewById(R.id.webview);
        String token = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getToken();
        // The token in the URL must equal the one the logged-in user holds after the login prompt.
        assertEquals(mServer.url("hilife/web/my_items?token=" + token), shadowOf(view).getLastLoadedUrl());
        assertTrue(loadedPage(view).contains("會員：王小明"));
    }

    @Test
    public void linksOfAPage() {
        startApp();
        openTool(26);
        WebFragment page = waitForPage(WebFragment.class);
        WebView view = page.getView().findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        // Drains any intent started while the page opened, so the reads below see only the link
        // launches.
        nextStarted();

        // tel: and mailto: go to the system
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:0800000000"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0800000000"), dial.getData());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:service@example.com"));
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

        // a link that needs a member asks for login, then opens with the token
        String link = mServer.url("hilife/web/sell?token=#tokenstring@");
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, link));
        login("0912345678", "Aa123456");
        String token = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getToken();
        waitFor(() -> mServer.url("hilife/web/sell?token=" + token).equals(web.getLastLoadedUrl()));
    }

    @Test
    public void atmToolHandsOverTheDeviceOnce() {
        startApp();
        // The device id is set after startApp and before the tool opens, so the hand-over sends
        // this value.
        HiLifeConfig.ApiProperty.DEVICE_ID = "a1b2c3d4e5f60718"; // Robolectric's device has no ANDROID_ID
        clickTab(MainActivity.TAB_TOOLS);
        loginAs("0912345678", "Aa123456");
        openTool(26);
        waitForPage(WebFragment.class);
        JsonObject device = waitFor(() -> (JsonObject) mServer.state().object("hiAtmDevices").get("0912345678"));
        assertEquals(HiLifeConfig.ApiProperty.DEVICE_ID, device.get("device_token").getAsString());
        String time = device.get("device_token_time").getAsString(); // recorded by the first start
        // The hand-over time is formatted as yyyy/MM/dd HH:mm:ss and must equal the first-open
        // time held by the manager.
        assertTrue(time.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d") && time.equals(HiLifeApplication.instance().getHiLifeManager().getAppFirstOpenTime()));
        // Waits until the manager holds device info, which the second part relies on to skip the
        // hand-over.
        waitFor(() -> HiLifeApplication.instance().getHiLifeManager().getDeviceInfoDetail());

        // already handed over: not sent again
        mServer.state().object("hiAtmDevices").remove("0912345678");
        clickTab(MainActivity.TAB_TOOLS);
        openTool(26);
        waitForPage(WebFragment.class);
        idle(500);
        assertNull(mServer.state().object("hiAtmDevices").get("0912345678"));
    }

    @Test
    public void pageAsksForAQrScanAndGetsTheText() {
        startApp();
        // The deep link reuses the notification URI's scheme with type=redirect and arg=scan,
        // which opens a web page.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(mMain, new Intent(Intent.ACTION_VIEW,
                Uri.parse(Uri.parse(HiLifeConfig.PushMessageType.NOTIFICATION).getScheme() + "://open?type=redirect&arg=scan")));
        WebFragment page = waitForPage(WebFragment.class);
        WebView view = page.getView().findViewById(R.id.webview);
        ((WebFragment.WebAppInterface) shadowOf(view).getJavascriptInterface("AnalyticsWebInterface"))
                .postMessage("{\"event\":\"startQRcode\"}");

        WebCallScanCodeFragment scan = waitForPage(WebCallScanCodeFragment.class);
        // Spaces and the trailing newline are stripped, so HL-2024 0001 plus newline arrives as
        // HL-20240001.
        scan.onQRCodeScan(detection("HL-2024 0001\n"));

        // The scan page closes itself. The web page is back on top before the javascript call is
        // checked.
        waitFor(() -> topPage() == page);
        waitFor(() -> "javascript:receiveData(\"HL-20240001\")".equals(shadowOf(view).getLastEvaluatedJavascript()));
    }

    @Test
    public void webActivityPageGetsItsScanBackToo() {
        startApp();
        // Drains launches from startup so that the next intent read is the WebActivity start.
        nextStarted();
        WebActivity.startActivity(mMain, HiLifeUtils.createWebRequest("掃碼兌換", mServer.url("hilife/web/scan")));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, nextStarted()).setup().get();
        WebView view = activity.getWebView();
        assertEquals(mServer.url("hilife/web/scan"), shadowOf(view).getLastLoadedUrl());
        ((WebActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("AnalyticsWebInterface"))
                .postMessage("{\"event\":\"startQRcode\"}");

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // WebActivity asks for the scan with request code 9876 and takes the text from the result.
        assertEquals(9876, request.requestCode);
        WebCallScanCodeActivity scan = Robolectric.buildActivity(WebCallScanCodeActivity.class, request.intent).setup().get();
        scan.onQRCodeScan(detection("HL-2024 0002"));
        waitFor(scan::isFinishing);
        // The hand-built scanner is not linked to WebActivity, so its result is handed back with
        // the request intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("javascript:receiveData(\"HL-20240002\")", shadowOf(view).getLastEvaluatedJavascript());
    }
}
