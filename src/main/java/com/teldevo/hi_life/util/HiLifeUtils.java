/*
 * Static helpers used across the app's screens: drawing QR and CODE_128 bitmaps, showing a
 * countdown, filling login markers in web URLs, routing tool items and push messages to in-app
 * screens, browsers or other apps, and building an SSL context from a certificate asset. Routing
 * flows through buildFeatureFragment, which maps a tool item to a result map holding "fragment",
 * "dataRequest" or "error". The two startFeature overloads and clickPushMessage read that map,
 * after handling external links and a few special links themselves. Login state comes from the
 * application's manager through getLoginUser, and it decides both URL marker substitution and the
 * push topic chosen in registerFCMSubscribe.
 */
package com.teldevo.hi_life.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.custom.view.VerticalTextView;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.UpLoadLogRequestDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.detail.XpertToolDetail;
import com.teldevo.hi_life.feature.exchange.ExchangeFragment;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberInfoFragment;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.feature.news.NewsListFragment;
import com.teldevo.hi_life.feature.notification.NotificationListFragment;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.feature.store_map.StoreMapFragment;
import com.teldevo.hi_life.feature.transport.TransportFragment;
import com.teldevo.hi_life.feature.web.WebFragment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import priv.liten.v3_hbg_utils.HBGBitmapUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;

public class HiLifeUtils {

    // 把文字轉成QRCode圖形
    public static Bitmap createQRCodeImage(String content, int qrW, int qrH) {

        // The output is always square, and each side is at least 128 pixels. For qrW=300 and
        // qrH=100 the side is min(300, 128) = 128.
        QRCodeWriter writer = new QRCodeWriter();
        int size = Math.min(Math.max(qrW, 128),Math.max(qrH, 128));
        try {
            // data is content itself, and the encoder turns it into UTF-8 as the hint below sets. A
            // null content throws while encoding and the method returns null.
            String data = content;
            // QR Code設定編碼
            Map<EncodeHintType, Object> h = new HashMap<>();
            // Error correction H keeps the code readable while the centre logo covers part of it;
            // MARGIN 0 drops the quiet zone, so the modules fill the bitmap edge to edge.
            h.put(EncodeHintType.CHARACTER_SET, "utf-8");
            h.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            h.put(EncodeHintType.MARGIN, 0);

            // Asking for size by size makes the writer scale the modules into that square, so
            // get(x, y) below can be read for every pixel up to size-1.
            BitMatrix bit = writer.encode(data, BarcodeFormat.QR_CODE, size, size, h);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

            int width = size;
            int height = size;
            // 映射顏色
            int[] pixels = new int[width * height];
            // Each matrix cell maps to one pixel in row-major order: pixels[y * width + x], with
            // set cells black and clear ones white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bit.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 設定LOGO
            Canvas canvas = new Canvas(bitmap);
            // The logo is scaled to about one eighth of the side. For size 128 that is 16 pixels,
            // which stays small enough for level H correction to recover what it hides.
            Bitmap logo = HBGBitmapUtils.compressBitmap(
                    HiLifeApplication.instance(),
                    R.drawable.ic_hilife,size >> 3, size >> 3);
            if (logo != null) {
                // Halving the leftover space centres the logo. A 16-pixel logo on a 128 side is
                // offset by (128-16)>>1 = 56 on each axis.
                canvas.translate( (size -logo.getWidth()) >> 1, (size -logo.getHeight()) >> 1 );
                canvas.drawBitmap(logo, new Matrix(), new Paint());
                // The logo is recycled once it has been drawn onto the canvas, because the QR
                // bitmap keeps its own copy of the pixels.
                logo.recycle();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when encoding or drawing throws, including when content is null; callers get
        // null rather than an exception.
        return null;

    }


    public static Bitmap createBarCodeImage(String content, int barCodeW, int barCodeH){

        // Empty content returns null at once, before the writer is asked to encode anything.
        if (HBGStringUtils.isEmpty(content)){
            return null;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        //生成條形碼
        try {
            // The code is encoded at height 1 because a one-dimensional code is the same in every
            // row. The loop below copies row 0 down all barCodeH rows.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, barCodeW, 1);

            int[] pixels = new int[barCodeW* barCodeH];
            // Each column is filled top to bottom with the colour of its single matrix cell, which
            // is why the outer loop runs over x.
            for(int x=0;x<barCodeW;x++){
                int color = bitMatrix.get(x, 0) ? Color.BLACK : Color.WHITE;
                for(int y = 0; y< barCodeH; y++){
                    pixels[y * barCodeW + x] = color;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(barCodeW, barCodeH, Bitmap.Config.RGB_565);

            bitmap.setPixels(pixels, 0, barCodeW, 0, 0, barCodeW, barCodeH);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * The value is handed to CountDownTimer as its total duration, and the view is refreshed on
     * each 1000 ms tick. No handle to the timer is returned, so the caller cannot cancel it.
     */
    public static void startCountDownTime(long timeInSeconds, final VerticalTextView tvTime) {
        new CountDownTimer(timeInSeconds, 1000) {
            @Override
            public void onTick(long millSec) {

                // Each unit is taken from totalSec. For millSec 90061000, totalSec is 90061, which
                // gives day 1, hour 3661/3600 = 1, minute 61/60 = 1 and second 1.
                long totalSec = millSec / 1000;

                int day = (int) totalSec / 86400;
                int hour = 0;
                // The plain division is used only when every larger unit is zero. In that case
                // totalSec already lies below the next modulus, so both forms give the same value.
                if (day > 0) {
                    hour = (int) (totalSec % 86400 / 3600);
                } else {
                    hour = (int) (totalSec / 3600);
                }
                int minute = 0;
                if (day > 0 || hour > 0) {
                    minute = (int) (totalSec % 86400 % 3600 / 60);
                } else {
                    minute = (int) (totalSec / 60);
                }
                int second = 0;
                if (day > 0 || hour > 0 || minute > 0) {
                    second = (int) (totalSec % 86400 % 3600 % 60);
                } else {
                    second = (int) totalSec;
                }

                // Every unit is always shown, including zeros. With 59 seconds left the text reads
                // 0天0時0分59秒.
                String tmpTimeString = day + "天" + hour + "時" + minute + "分" + second + "秒";
                tvTime.setText(tmpTimeString);
            }
            @Override
            public void onFinish() {
                // When the timer finishes, the label is cleared instead of being left at zero.
                tvTime.setText("");
            }

        }.start();
    }



    //webUrl
    public static String TOKEN_ACCOUNT = "#accstring@";
    /**
     * Each marker comes in two forms, with and without '#'. createWebUrl puts the login user's
     * account and token in their place.
     */
    public static String TOKEN_ACCOUNT_TYPE_TWD = "accstring@";
    public static String TOKEN_STRING = "#tokenstring@";
    public static String TOKEN_STRING_TYPE_TWO = "tokenstring@";

    public static WebFragment.Data.Request createWebRequest(Object resMsgOrTitle, String url){
        WebFragment.Data.Request webRequest = new WebFragment.Data.Request();
        // An Integer is taken as a string resource id. Any other value goes through
        // String.valueOf, so a null argument becomes the text "null" rather than an empty title.
        if (resMsgOrTitle instanceof Integer){
            webRequest.setTitle(HiLifeApplication.instance().getString((Integer)resMsgOrTitle));
        } else {
            webRequest.setTitle(HBGStringUtils.getNoNull(String.valueOf(resMsgOrTitle)));
        }
        // Markers are filled at build time, so the request holds the account and token of whoever
        // is logged in right now.
        String webUrl = createWebUrl(url);
        webRequest.setUrl(webUrl);
        return webRequest;
    }

    public static WebFragment.Data.Request createWebRequest(XpertToolDetail toolDetail){
        WebFragment.Data.Request webRequest = new WebFragment.Data.Request();
        if (toolDetail != null){

            // A value that cannot be parsed falls back to -1. It then counts as a web type, not as
            // the in-app type 0.
            int contentType = HBGValueParseUtils.getInteger(toolDetail.getContentType(), -1);
            // Only contentType 0 counts as an in-app feature here. Every other value fills the
            // request from the tool item and is shown as a web page.
            if (contentType != 0) {
                String url = HBGStringUtils.getNoNull(toolDetail.getUrl());
                webRequest.from(toolDetail);
                // Login is required only for the token markers; a URL holding only an account
                // marker does not set it.
                boolean needLogin = url.contains(TOKEN_STRING) || url.contains(TOKEN_STRING_TYPE_TWO);
                webRequest.setNeedLogin(needLogin);
            } else {
                // In-app items cannot be shown as a web page, so the title carries an error text
                // and the URL is left unset.
                webRequest.setTitle(String.format("Error Type: App %s",toolDetail.getTitle()));
                webRequest.setNeedLogin(false);
            }
        } else {
            // A null tool item produces a request whose title is the not-found message.
            webRequest.setTitle(HiLifeApplication.instance().getString(R.string.msg_no_found_feature));
            webRequest.setNeedLogin(false);
        }

        return webRequest;
    }

    /**
     * Returns null for empty input. With no logged-in user, the markers are replaced with empty
     * strings.
     */
    public static String createWebUrl(String url){
        String webUrl = null;
        if(HBGStringUtils.isEmpty(url) == false){
            String account = "";
            String token = "";
            // The login user is read on each call, so the result follows login and logout without
            // any caching.
            UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (userDetail != null) {
                account = HBGStringUtils.getNoNull(userDetail.getAccount());
                token = HBGStringUtils.getNoNull(userDetail.getToken());
            }
            webUrl = url;

            // The '#' form is checked first because it contains the short form. Replacing the
            // short form first would leave a stray '#'. For "p?t=#tokenstring@" and token X, the
            // result is "p?t=X".
            if (webUrl.contains(TOKEN_STRING)) {
                webUrl = webUrl.replace(TOKEN_STRING, token);
            } else if (webUrl.contains(TOKEN_STRING_TYPE_TWO)) {
                webUrl = webUrl.replace(TOKEN_STRING_TYPE_TWO, token);
            }
            // Only one form of each marker is replaced: if the '#' form is present, any bare form
            // elsewhere in the URL stays as it is.
            if (webUrl.contains(TOKEN_ACCOUNT)) {
                webUrl = webUrl.replace(TOKEN_ACCOUNT, account);
            } else if (webUrl.contains(TOKEN_ACCOUNT_TYPE_TWD)) {
                webUrl = webUrl.replace(TOKEN_ACCOUNT_TYPE_TWD, account);
            }
        }
        return webUrl;
    }

    public static boolean needLoginWebUrl(String webUrl){
        if (webUrl == null) {return false;}
        // All four marker forms are checked, unlike the token-only checks in createWebRequest and
        // startFeature.
        return HBGStringUtils.containsList(webUrl,
                TOKEN_ACCOUNT, TOKEN_ACCOUNT_TYPE_TWD,
                TOKEN_STRING, TOKEN_STRING_TYPE_TWO
        );
    }


    public static String toThousandsString(int i){
        // The pattern groups digits by three, using the default locale's separator: 1234567
        // becomes 1,234,567 with a comma.
        DecimalFormat df = new DecimalFormat("###,###");
        String result = df.format(i);
        return result;
    }

    public static String decodeUrl(String url){
        String decodeUrl = url;
        try {
            // Percent escapes and '+' are decoded, so "a%20b+c" becomes "a b c".
            decodeUrl = URLDecoder.decode(url,"UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If decoding throws, for example on a malformed escape, the input is returned unchanged.
        return decodeUrl;
    }

    // 只保留第一個小數點, 轉成數字
    public static double versionNameToDouble(String versionName){
        // Null or empty input gives 0.
        double versionNumber = 0;

        if (versionName != null && versionName.isEmpty() == false) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < versionName.length(); i++) {
                String s = String.valueOf(versionName.charAt(i));
                // Only the first '.' is kept and later ones are dropped, so "1.2.3" becomes "1.23"
                // and parses to 1.23.
                if (s.equals(".")) {
                    if (sb.toString().contains(".") == false) {
                        sb.append(s);
                    }
                } else {
                    sb.append(s);
                }
            }
            String tempVersionName = sb.toString();
            // Any other character is passed through, so a name such as "1.0-beta" makes
            // parseDouble throw NumberFormatException to the caller.
            versionNumber = Double.parseDouble(tempVersionName);
        }
        return versionNumber;
    }
    public static void Log(String tag, Object log){
    }
    public static String getIPv4() {
        WifiManager wm = (WifiManager) HiLifeApplication.instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Obtain WiFi connection information
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // Get local IP addresses
        int ip = wifiInfo.getIpAddress();
        String ipv4 = "";
        try {
            // WifiInfo gives the address with its first octet in the low byte. Writing the int
            // little-endian puts the octets back in order: 0x0501A8C0 becomes 192.168.1.5. On
            // failure the result stays "".
            ipv4 = InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ip).array()).getHostAddress();
        } catch (Throwable e) {

        }
        return ipv4;
    }

    // 外開網頁
    public static void openBrowser(String url){
        // The activity is started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        HiLifeApplication.instance().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    // 開app
    public static void startApplication(String packageName, Context ctx){
        // Looks for the package among launcher activities. The first match is started, and
        // otherwise, or if anything throws, the store page is opened.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            PackageManager pm = ctx.getPackageManager();
            // Only activities with a launcher entry are listed. A package without one is treated
            // as not installed and goes to the store.
            List<ResolveInfo> lis = pm.queryIntentActivities(intent, 0);

            for (ResolveInfo info : lis) {
                // Package names are compared ignoring case.
                if (info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    launchComponent(info.activityInfo.packageName, info.activityInfo.name, ctx);
                    return;
                }
            }
            showInMarket(packageName, ctx);
        } catch (Exception e) {
            showInMarket(packageName, ctx);
        }
    }
    private static void launchComponent(String packageName, String name, Context ctx){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, name));
        // NEW_TASK is set because ctx need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
    /**
     * Fails quietly: a null context, a null package manager or no app that can show the store link
     * all return without an error.
     */
    private static void showInMarket(String packageName, Context ctx){
        if (ctx == null) {
            return ;
        }
        PackageManager manager = ctx.getPackageManager();
        if (manager == null) {
            return ;
        }
        // The store link uses the market: scheme with the package name as the id query parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when nothing handles the link.
        if (intent.resolveActivity(manager) == null) { // 找不到
            return ;
        }
        ctx.startActivity(intent);
    }



    public static void reStartApp(HiLifeActivity srcActivity){
        if (srcActivity == null){return ;}
        String packageName = srcActivity.getPackageName();
        Intent launchIntent = srcActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        // CLEAR_TOP returns to the launcher activity and clears those above it. Finishing the
        // source activity then removes the current screen.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        srcActivity.startActivity(launchIntent);
        srcActivity.finish();
    }

    //開啟功能 創建fragment
    public static Map<String, Object> buildFeatureFragment(XpertToolDetail toolDetail){
        // The result holds either "fragment" and "dataRequest", or only "error" with a message to
        // show. Callers check "fragment" first and fall back to "error".
        final HashMap<String, Object> featureData = new HashMap<>();
        if (toolDetail == null) {
            featureData.put("error","開啟資料不可為空");
            return featureData;
        }
        String url = toolDetail.getUrl();
        if (HBGStringUtils.isEmpty(url)) {
            featureData.put("error","後台尚未設定網址");
            return featureData;
        }
        // Types 0 to 3 are handled and anything else is an error. Type 3 is only marked as an
        // error here, so callers must handle external links before calling.
        int contentType = toolDetail.getContentType();
        switch (contentType){
            case 0:{
                if (url.contains("hilifeapp://pushlist")) {
                    featureData.put("fragment", new NotificationListFragment());
                    featureData.put("dataRequest", null);
                } else if (url.contains("hilifeapp://pointredeem?")) {
                    ExchangeFragment.Data.Request request = new ExchangeFragment.Data.Request();
                    if (url.contains("point_type=0")) {
                        request.setMode(0);
                    } else {
                        request.setMode(1);
                    }
                    featureData.put("fragment", new ExchangeFragment());
                    featureData.put("dataRequest", request);
                } else if (url.contains("hilifeapp://profileedit")) {
                    featureData.put("fragment", new MemberInfoFragment());
                    featureData.put("dataRequest", null);
                } else if (url.contains("hilifeapp://pointrecord?")) {
                    MemberPointsFragment.Data.Request request = new MemberPointsFragment.Data.Request();
                    if (url.contains("record_type=0")) {
                        request.setRecordType(0);
                    } else {
                        request.setRecordType(1);
                    }
                    featureData.put("fragment", new MemberPointsFragment());
                    featureData.put("dataRequest", request);
                } else if (url.contains("hilifeapp://delivery_search")) {
                    featureData.put("fragment", new TransportFragment());
                    featureData.put("dataRequest", null);
                } else if (url.contains("hilifeapp://newslist?")) {
                    NewsListFragment.Data.Request request = new NewsListFragment.Data.Request();
                    // The id query parameter becomes the news type. It is null when the link has
                    // no id.
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    request.setNewsType(id);
                    featureData.put("fragment", new NewsListFragment());
                    featureData.put("dataRequest", request);
                } else if (url.contains("hilifeapp://store")) {
                    featureData.put("fragment", new StoreMapFragment());
                    featureData.put("dataRequest", null);
                } else {
                    featureData.put("error","查無對應APP功能");
                }
            } break;
            // Types 1 and 2 both open the web screen, with markers and the login flag filled by
            // createWebRequest.
            case 1:
            case 2:{
                featureData.put("fragment", WebFragment.create());
                WebFragment.Data.Request webRequest = createWebRequest(toolDetail);
                featureData.put("dataRequest", webRequest);
            } break;
            case 3:{
                featureData.put("error","外開網頁");
            } break;
            default:{
                featureData.put("error","ContentType設定異常");
            }
        }
        return featureData;
    }

    // 功能開啟流程
    public static void startFeature(HiLifeTabFragment tabFragment, XpertToolDetail toolDetail, boolean isOpenByToolId){
        // Opening by tool id shows the tools tab at its root and stores the id on the manager;
        // this method does not open the tool itself.
        if (isOpenByToolId){
            Integer willOpenIDX = toolDetail.getIDX();
            if (willOpenIDX == null){
                return ;
            }
            MainActivity mainActivity = (MainActivity) tabFragment.getActivity();
            if (mainActivity == null){
                return ;
            }
            mainActivity.setTab(HiLifeConfig.MainPageTab.TOOLS);
            mainActivity.getTabFragment(HiLifeConfig.MainPageTab.TOOLS).backRoot();
            HiLifeApplication.instance().getHiLifeManager().setWillOpenToolId(willOpenIDX);
        } else {
            String url = toolDetail.getUrl();
            if (HBGStringUtils.isEmpty(url)) {
                tabFragment.showAlert(R.string.n_alert, "後台尚未設定網址");
                return;
            }
            // The touch cool-down starts before the screen opens, so a quick second tap does not
            // start the feature twice.
            tabFragment.setTouchCoolDown(500);

            int contentType = toolDetail.getContentType();
            if (contentType == 3){// 外開網頁
                // Only the '#' marker forms are checked, so a URL with just the short forms opens
                // without asking for login.
                boolean needLogin = url.contains(TOKEN_STRING) || url.contains(TOKEN_ACCOUNT);
                if (!needLogin || HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {//外開網址(簡易)
                    // Markers are filled just before the browser opens, using the current login
                    // user.
                    tabFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createWebUrl(url))));
                } else {
                    tabFragment.startFragment(new MemberLoginFragment(), null);
                }
            } else {

                // The map is built before the special links are checked. Those links use neither
                // its fragment nor its error.
                Map<String, Object> featureMap = buildFeatureFragment(toolDetail);
                // Discount and shopping-list links are not in buildFeatureFragment's table, so
                // they are handled here before the map is read.
                if (url.contains("hilifeapp://discountevent")) {
                    MainActivity mainActivity = (MainActivity) tabFragment.getActivity();
                    if (mainActivity == null) {
                        return;
                    }
                    mainActivity.setTab(HiLifeConfig.MainPageTab.COUPON);
                    mainActivity.getTabFragment(HiLifeConfig.MainPageTab.COUPON).backRoot();
                } else if (url.contains("hilifeapp://hibuyingorderlist")) {//打開購物車list
                    MainActivity mainActivity = (MainActivity) tabFragment.getActivity();
                    if (mainActivity == null) {
                        return;
                    }
                    // The shop page is pushed onto the tab that is showing now, not onto
                    // tabFragment.
                    HiLifeTabFragment work = mainActivity.getTabFragment(mainActivity.mTab);
                    if (work == null) {
                        return;
                    }
                    // This URL always contains the short token marker. needLoginWebUrl therefore
                    // marks it as needing login, and the marker is filled later from the request.
                    String webUrl = HiLifeConfig.ApiProperty.URL_SHOP_PRD_STOCK_QUERY + "TCShopping/v20200125/appbuy.aspx?uri=https://shop.example/MemberSite/order_list&access-token=tokenstring@";
                    WebFragment.Data.Request webRequest = new WebFragment.Data.Request();
                    webRequest.setTitle("萊購物");
                    webRequest.setUrl(webUrl);
                    webRequest.setNeedLogin(needLoginWebUrl(webUrl));
                    work.startFragment(WebFragment.create(), webRequest);
                } else {
                    // The cast expects every fragment in the map to be a HiLifeSubFragment.
                    HiLifeSubFragment fragment = (HiLifeSubFragment) featureMap.get("fragment");
                    if (fragment != null) {
                        tabFragment.startFragment(fragment, featureMap.get("dataRequest"));
                    } else {
                        String alertMsg = String.valueOf(featureMap.get("error"));
                        tabFragment.showAlert(R.string.n_alert, alertMsg);
                    }
                }
            }
        }
    }

    // 功能開啟流程
    public static void startFeature(HiLifeSubFragment subFragment, XpertToolDetail toolDetail, boolean isOpenByToolId){
        // Same flow as the tab overload, except that the tools tab is reached through
        // getToolsFragment. Discount and shopping-list links get no special routing here, so they
        // end in buildFeatureFragment's error.
        if (isOpenByToolId){
            Integer willOpenIDX = toolDetail.getIDX();
            if (willOpenIDX == null){
                return ;
            }

            MainActivity mainActivity = (MainActivity) subFragment.getActivity();
            if (mainActivity == null){
                return ;
            }
            mainActivity.setTab(HiLifeConfig.MainPageTab.TOOLS);
            mainActivity.getToolsFragment().backRoot();
            HiLifeApplication.instance().getHiLifeManager().setWillOpenToolId(willOpenIDX);
        } else {
            String url = toolDetail.getUrl();
            if (HBGStringUtils.isEmpty(url)) {
                subFragment.showAlert(R.string.n_alert, "後台尚未設定網址");
                return;
            }
            subFragment.setTouchCoolDown(500);

            int contentType = toolDetail.getContentType();
            if (contentType == 3){// 外開網頁
                boolean needLogin = url.contains(TOKEN_STRING) || url.contains(TOKEN_ACCOUNT);
                if (!needLogin || HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {//外開網址(簡易)
                    subFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createWebUrl(url))));
                } else {
                    subFragment.startFragment(new MemberLoginFragment(), null);
                }
            } else {
                // Types 0, 1 and 2 and any unknown type go through the map; its error text is
                // shown as the alert when no fragment is set.
                Map<String, Object> featureMap = buildFeatureFragment(toolDetail);
                HiLifeSubFragment fragment = (HiLifeSubFragment) featureMap.get("fragment");
                if (fragment != null) {
                    subFragment.startFragment(fragment, featureMap.get("dataRequest"));
                } else {
                    String alertMsg = String.valueOf(featureMap.get("error"));
                    subFragment.showAlert(R.string.n_alert, alertMsg);
                }
            }
        }
    }





    // 通知換頁
    public static void clickPushMessage(HiLifeTabFragment tabFragment, PushMessageDetail messageDetail){
        // A missing or blank content type ignores the message silently. A non-numeric one throws
        // NumberFormatException, which the catch at the end prints.
        if (messageDetail.getContentType() == null){
            return ;
        }
        String strContentType = messageDetail.getContentType().trim();
        if (strContentType.isEmpty()){
            return ;
        }
        String targetUrl = HBGStringUtils.getNoNull( messageDetail.getTargetUrl() );
        try {
            int contentType = Integer.parseInt(strContentType);
            switch (contentType){
                // -10 marks a message that opens nothing.
                case -10: {
                    // 不處理
                } break;
                // Cases 0 and 1 fall through on purpose. A link not handled by its own case moves
                // on to the next, and any link that is not a discount or shopping-list link ends
                // in case 2.
                case 0:{
                    if (targetUrl.contains("hilifeapp://discountevent")) {
                        MainActivity mainActivity = (MainActivity) tabFragment.getActivity();
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.setTab(HiLifeConfig.MainPageTab.COUPON);
                        mainActivity.getTabFragment(HiLifeConfig.MainPageTab.COUPON).backRoot();
                        return ;
                    }
                } // NO break !!!!!;
                // The shopping-list check also runs for type 0 messages, because of the
                // fall-through.
                case 1:{
                    if (targetUrl.contains("hilifeapp://hibuyingorderlist")) {                    //打開購物車list
                        MainActivity mainActivity = (MainActivity) tabFragment.getActivity();
                        if (mainActivity == null) {
                            return;
                        }

                        HiLifeTabFragment work = mainActivity.getTabFragment(mainActivity.mTab);
                        if (work == null) {
                            return;
                        }
                        String webUrl = HiLifeConfig.ApiProperty.URL_SHOP_PRD_STOCK_QUERY + "TCShopping/v20200125/appbuy.aspx?uri=https://shop.example/MemberSite/order_list&access-token=tokenstring@";
                        WebFragment.Data.Request webRequest = new WebFragment.Data.Request();
                        webRequest.setTitle("萊購物");
                        webRequest.setUrl(webUrl);
                        webRequest.setNeedLogin(needLoginWebUrl(webUrl));
                        work.startFragment(WebFragment.create(), webRequest);
                        return;
                    }
                } // NO break !!!!!;
                case 2:{
                    XpertToolDetail wrapToolDetail = new XpertToolDetail();
                    // Forcing type 0 means buildFeatureFragment never opens a web page for a push,
                    // even for type 1 or 2.
                    wrapToolDetail.setContentType(0);
                    wrapToolDetail.setTitle(  messageDetail.getTitle() );
                    wrapToolDetail.setUrl(targetUrl);

                    Map<String, Object> featureMap = buildFeatureFragment(wrapToolDetail);
                    HiLifeSubFragment fragment = (HiLifeSubFragment) featureMap.get("fragment");
                    if (fragment != null) {
                        tabFragment.startFragment(fragment, featureMap.get("dataRequest"));
                    } else {
                        String alertMsg = String.valueOf(featureMap.get("error"));
                        tabFragment.showAlert(R.string.n_alert, alertMsg);
                    }
                } break;

                // An empty target returns early, before Uri.parse and startActivity are reached.
                case 3:{
                    if (targetUrl.isEmpty()){return;}
                    //簡易外開網址
                    boolean needLogin = targetUrl.contains(TOKEN_STRING) || targetUrl.contains(TOKEN_ACCOUNT);
                    if (!needLogin || HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {
                        tabFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(createWebUrl(targetUrl))));
                        // Here the cool-down starts only after the browser has been started, and
                        // only on that branch.
                        tabFragment.setTouchCoolDown(500);
                    } else {
                        tabFragment.startFragment(new MemberLoginFragment(), null);
                    }
                } break;

                // Unknown numeric types show the content-type error alert.
                default:{
                    tabFragment.showAlert(R.string.n_alert, "ContentType設定異常");
                }
            }

        } catch (Exception exception) {
            // Any exception from parsing or navigation is printed and dropped, so a bad push
            // message does nothing visible.
            exception.printStackTrace();
        }

    }

    /**
     * Subscribes to the topic for the current login state and unsubscribes from the other. Calling
     * it after login or logout moves the device from one topic to the other.
     */
    public static void registerFCMSubscribe(){
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {
            FirebaseMessaging.getInstance().subscribeToTopic("Systex_ToIsLogin");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Systex_ToUnLogin");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("Systex_ToUnLogin");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Systex_ToIsLogin");
        }
    }

    public static void insertLogRequestToDb(FragmentActivity activity, String FunctionType, Integer OPType, Integer MsgIDX){
        double latitude, longitude;
        // activity must be a MainActivity or null, because any other type fails this cast.
        MainActivity mainAcvitity = (MainActivity)activity;
        if(mainAcvitity == null){
            latitude = HiLifeConfig.UploadLogApi.Location.LATITUDE_DEFAULT;
            longitude = HiLifeConfig.UploadLogApi.Location.LONGITUDE_DEFAULT;
        } else {
            latitude = mainAcvitity.getLatitude();
            longitude = mainAcvitity.getLongitude();
            // (0, 0) is taken as no location fix and replaced with the default coordinates, as for
            // a null activity.
            if (latitude == 0.0 && longitude == 0.0) {
                latitude = HiLifeConfig.UploadLogApi.Location.LATITUDE_DEFAULT;
                longitude = HiLifeConfig.UploadLogApi.Location.LONGITUDE_DEFAULT;
            }
        }

        UpLoadLogRequestDetail logRequestDetail = new UpLoadLogRequestDetail();
        logRequestDetail.setFunctionType(FunctionType);
        logRequestDetail.setOPType(OPType);
        logRequestDetail.setMsgIDX(MsgIDX);
        logRequestDetail.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
        // Coordinates are stored as their String.valueOf text, for example 25.03 becomes "25.03".
        logRequestDetail.setLongitude(String.valueOf(longitude));
        logRequestDetail.setLatitude(String.valueOf(latitude));
        // The record is only written to the local upload-log table here; nothing in this method
        // sends it.
        HiLifeApplication.instance().getDbManager().getUploadLogIO().insert(logRequestDetail);
    }

    /**
     * Builds an in-memory keystore holding one trusted certificate read from an asset. Any failure
     * is logged and null is returned.
     */
    private static KeyStore getKeyStore(Context context, String certificateFileName) {
        KeyStore keyStore = null;
        try {
            AssetManager assetManager = context.getAssets();
            X509Certificate ca;
            CertificateFactory cf =  CertificateFactory.getInstance("X.509");
            // The asset stream is closed in the finally block even when parsing fails, and the
            // cast needs the file to hold an X.509 certificate.
            InputStream cert = assetManager.open(certificateFileName);
            try {
                ca = (X509Certificate) cf.generateCertificate(cert);
                Log.d("SslUtils", "ca=" + ca.getSubjectDN());
            } finally {
                cert.close();
            }
            String keyStoreType = KeyStore.getDefaultType();
            keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null sets up an empty keystore, and setCertificateEntry throws on a
            // keystore that has not been loaded.
            keyStore.load(null, null);
            // The certificate is stored as a trusted entry under the fixed alias "ca", the only
            // entry in the store.
            keyStore.setCertificateEntry("ca", ca);
        } catch (Exception e) {
            Log.e("SslUtils", "Error during getting keystore", e);
        }



        return keyStore;
    }

    // 取得SSL連線資訊
    public static SSLContext getSslContextForCertificateFile(Context context, String cerFileName) {
        // The trust managers come from the asset keystore, so the context trusts the certificate
        // in that file.
        try {
            KeyStore keyStore = getKeyStore(context, cerFileName
            );

            SSLContext sslContext = SSLContext.getInstance("SSL");

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Passing null key managers means no client certificate is offered; a new SecureRandom
            // seeds the context.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            Log.e("SslUtils", "Error during creating SslContext for certificate from assets", e);
            // Every failure becomes an unchecked exception. The original cause is only logged, not
            // attached.
            throw new RuntimeException("Error during creating SslContext for certificate from assets");
        }
    }

    // 清空WebView cache data
    public static void clearWebViewCache(Context context) {
        // The path names the WebView's HTTP cache folder inside the app's cache directory, and
        // nothing is done when it does not exist.
        File file = new File(context.getCacheDir(), "WebView/Default/HTTP Cache/Cache_Data");
        if (file.exists()) {
            deleteRecursive(file);
        }
    }
    private static void deleteRecursive(File file) {
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed is skipped without
        // notice.
        file.delete();
    }
}
