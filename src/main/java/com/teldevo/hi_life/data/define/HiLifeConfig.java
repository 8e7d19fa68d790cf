/*
 * Holds app-wide constants in nested static classes: feature and tool codes, tab indexes, request
 * codes, deep-link strings, provision codes, server and web addresses, code sizes, timings and
 * extra keys. Apart from the arithmetic in Time, the only values worked out at run time are three
 * WebUrl addresses, picked once from BuildConfig.IS_GOOGLE_PLAY, and FAVORITE_FEATURE, which is
 * built from FeatureID values. Most groups are static final compile-time constants. FunctionType,
 * MainPageTab, ApiProperty, Time and three WebUrl entries are plain static fields, so any code can
 * reassign them and every later reader sees the new value.
 */
package com.teldevo.hi_life.data.define;

import com.teldevo.hi_life.BuildConfig;

import java.util.Arrays;
import java.util.List;

public class HiLifeConfig {

    /**
     * Fixed-size list from Arrays.asList. set works, but add or remove throw
     * UnsupportedOperationException. As a static field it is one list shared by all callers. It
     * holds eight FeatureID codes in this order, starting with POINTS_EXCHANGE (13) and ending
     * with FORGET_PASSWORD (20).
     */
    public static final List<Integer> FAVORITE_FEATURE = Arrays.asList(FeatureID.POINTS_EXCHANGE, FeatureID.NEWS, FeatureID.MEMBER_CENTER, FeatureID.TRANSPORT, FeatureID.ABOUT_US,FeatureID.STORE_MAP,FeatureID.WELFARE_LOGIN,FeatureID.FORGET_PASSWORD);

    public static class BroadcastAction {
        public static final String LOGIN = "BroadcastAction_LOGIN";
        public static final String LOGOUT = "BroadcastAction_LOGOUT";
    }

    /**
     * Three distinct int codes, 0 to 2; a new group needs an unused value so it stays
     * distinguishable from these.
     */
    public static class HiPayBankGroup {
        public static final int TAPPAY = 0;
        public static final int TC = 1;
        public static final int KT = 2;
    }

    public static class UploadLogApi {
        /**
         * Fallback coordinates for upload logging. They differ from Map.Location's defaults, so
         * the two pairs are not interchangeable.
         */
        public static class Location {
            /** 預設座標 */
            public static final Double LATITUDE_DEFAULT = 25.040102D;
            public static final Double LONGITUDE_DEFAULT = 121.51191D;
        }

        /**
         * Boxed Integer constants: compare them with equals or after unboxing, because == on boxed
         * values compares references. == only happens to work for 1 to 3 because Integer.valueOf
         * caches small values.
         */
        public static class OpType {
            public static final Integer TYPE_APPEAR = 1;
            public static final Integer TYPE_SET_FAVORITE = 2;
            public static final Integer TYPE_CLICK = 3;
        }

        /**
         * These strings are not final, so they are not compile-time constants: they cannot be
         * switch case labels, and any assignment changes the label for every later reader.
         */
        public static class FunctionType {
            public static String BUTTON = "APP功能";
            public static String BANNER = "Banner";
            public static String NOTIFICATION = "訊息中心";
            public static String NEWS = "最新消息";
            public static String BAR_MESSAGE = "輪播訊息";
        }
    }

    /**
     * Tab indexes run 0 to 4 without gaps. Because they are not final, they cannot be used as
     * switch case labels and could be reassigned at run time.
     */
    public static class MainPageTab {
        public static int HOME = 0;
        public static int COUPON = 1;
        public static int HIPAY = 2;
        public static int WELFARE_SCAN = 3;
        public static int TOOLS = 4;
    }

    /**
     * Negative codes mark the special detail and discount types, and NONE (-999) stands for no
     * feature; positive codes are the regular entries. Every value in this class is distinct.
     * COUPON (-21) and BONUS_EXCHANGE (-22) sit next to each other, so check new codes for clashes
     * before adding one.
     */
    public static final class FeatureID {
        public static final int NONE = -999;

        /** 特殊type，明細資訊*/
        public static final int GET_POINTS_EXCHANGE_STORE = -100; // 點數換購商品
        public static final int GET_MEMBER_STORE = -101;
        public static final int GET_TRANSPORT_STORE = -102;
        public static final int GET_RECOMMEND_STORE = -103;
        public static final int COUPON = -21;

        public static final int DISCOUNT_COUPON = -10001;             // 特惠商品-促銷活動與展覽（圖文版）
        public static final int DISCOUNT_POINTS_EXCHANGE = -10002;    // 特惠商品-點數優惠活動
        public static final int DISCOUNT_STAMP_EXCHANGE = -10003;     // 特惠商品-集點換購活動


        public static final int HI_STAMP = 81;                          // Hi點卡

        /** 類型:歡迎頁&我的裝置*/
        public static final int NEWS = 14;                              // 最新消息
        public static final int POINTS = 12;                            // 點數銀行
        public static final int MEMBER_CENTER = 15;
        public static final int ABOUT_US = 17;                          // 關於我們
        public static final int APP_SETTING = 30;                       // APP設定
        public static final int MORE_SERVICE = 32;                      // 更多服務

        /** 類型:搜尋器*/
        public static final int THINGS = 21;                            // 新鮮商品
        public static final int BONUS_BUY = 22;                         // 超值特賣
        public static final int BUY = 23;                               // 購
        public static final int SELL = 24;                              // 賣
        public static final int GAME = 25;                              // 遊
        public static final int TRANSPORT = 16;                         // 宅配
        public static final int ATM = 26;                               // ATM服務
        public static final int PRINTER = 27;                           // 列印數位內文
        public static final int HI_PAY = 28;                            // HiPay功能
        public static final int ADD_VALUE = 29;                         // 電子票證加值單
        public static final int BILL = 31;                              // 繳款

        /** 類型:Gcm事件用*/
        public static final int FORGET_PASSWORD = 20;                     // 忘記密碼

        /** 類型:福利查詢*/
        public static final int WELFARE_LOGIN = 19;                     // 商業登入畫面
        public static final int POINTS_EXCHANGE = 13;                   // 可換購的商品
        public static final int STORE_MAP = 18;                         // 商店定位
        public static final int BONUS_EXCHANGE = -22;                   // 紅利折抵
    }

    /**
     * NONE is -1, the four opening kinds run 0 to 3, and PUSH_MESSAGE is set apart at -10 so it
     * cannot collide with them.
     */
    public static final class ToolType {
        public static final int NONE= -1;
        public static final int APP = 0;
        public static final int WEB_FRAGMENT = 1;
        public static final int WEB_ACTIVITY = 2;
        public static final int BROWSER = 3;
        public static final int PUSH_MESSAGE = -10;        // 最新消息
    }

    public static final class FCMSubscribe {
        public static final String KEY_TO_ALL_USER = "Systex_ToAllUser";
        public static final String KEY_TO_IS_LOGIN = "Systex_ToIsLogin";
        public static final String KEY_TO_UN_LOGIN = "Systex_ToUnLogin";
    }

    /**
     * Deep-link strings in the custom hilifeapp scheme. The entries ending in '?' are prefixes for
     * a query. For example, appending CLASS_MEMBER_POINT.TAB_SPENT to MEMBER_POINTS puts
     * record_type=1 right after the '?'.
     */
    public static final class PushMessageType {
        public static final String NOTIFICATION = "hilifeapp://pushlist";             //訊息中心
        public static final String TRANSPORT_PROGRESS_SEARCH = "hilifeapp://delivery_search"; //宅配進度查詢

        public static final String MAP_STORE = "hilifeapp://store";                   //地圖分店

        public static final String NEWS_LIST = "hilifeapp://newslist?";               //最新消息(舊)
        public static final String MEMBER_POINTS = "hilifeapp://pointrecord?";        //會員點數異動(舊)

        public static final String EXCHANGE_LIST = "hilifeapp://pointredeem?";        //點數換購商品(舊)
        public static final String MEMBER_INFO = "hilifeapp://profileedit";          //個人資料

        /**
         * key=value fragments with no leading '?' or '&', so they fit directly after the '?' that
         * ends MEMBER_POINTS.
         */
        public static final class CLASS_MEMBER_POINT {
            public static final String TYPE_INCOME = "record_type=0";
            public static final String TAB_SPENT = "record_type=1";
        }

        /**
         * Same form as CLASS_MEMBER_POINT. Appending MODE_FREE to EXCHANGE_LIST places
         * point_type=0 after its '?'.
         */
        public static final class CLASS_EXCHANGE_LIST {
            public static final String MODE_FREE = "point_type=0";        //可換購的商品
            public static final String MODE_SPENT = "point_type=1";        //已兌換的商品
        }
    }

    /**
     * The device fields are not final. Assigning one replaces the value for every later reader
     * across the app.
     */
    public static final class ApiProperty {
        public static String DEVICE_PLATFORM = "Android";

        public static String DEVICE_MODEL = "";
        public static String DEVICE_ID = "";
        public static String OS_VERSION = "";
        public static String APP_VERSION = "";
        public static String DEVICE_TOKEN = "";

        /**
         * The base addresses above and below end in '/', so a relative path can be appended
         * directly. URL_STORE_CONFIRM has no trailing slash, so anything appended to it would join
         * without a separator.
         */
        public static String URL_HILIFE = "https://appapi.conv-store.example/";

        public static String URL_HIPAY = "https://appapi.conv-store.example/wallet/V2/";

        public static String URL_XPERT = "https://vipapp-backend.conv-store.example/api/data/";

        public static String URL_SHOP_PRD_STOCK_QUERY = "https://apptcapi.conv-store.example/";

        public static String URL_PUSH_SERVER = "https://vipapp-pushnotify.conv-store.example/api/data/";

        public static String URL_STORE_CONFIRM = "https://vipapp-backend.conv-store.example/HiLifeAppCount/APPWhite";

    }

    /**
     * OFFICIAL_WEBSITE, CUSTOMER_SERVICE and the three RECEIPT entries are final. The other three
     * are set once, when WebUrl is first initialized.
     */
    public static final class WebUrl {
        public static final String OFFICIAL_WEBSITE = "https://www.conv-store.example";
        /**
         * If BuildConfig.IS_GOOGLE_PLAY is true, the backend host is chosen; if false, the -dev
         * host is chosen. INVOICE_QA and POINTS_ACCUMULATION follow the same rule, and in every
         * case only the host differs while the path stays the same.
         */
        public static String MEMBER_RIGHT_HELP = BuildConfig.IS_GOOGLE_PLAY ?
                "https://vipapp-backend.conv-store.example/Terms/APPView?id=28" : "https://vipapp-backend-dev.conv-store.example/Terms/APPView?id=28";

        public static String INVOICE_QA = BuildConfig.IS_GOOGLE_PLAY ?
                "https://vipapp-backend.conv-store.example/BillQandA/APPView" : "https://vipapp-backend-dev.conv-store.example/BillQandA/APPView";

        public static String POINTS_ACCUMULATION = BuildConfig.IS_GOOGLE_PLAY ?
                "https://vipapp-backend.conv-store.example/Terms/APPView?id=29" : "https://vipapp-backend-dev.conv-store.example/Terms/APPView?id=29";

        public static final String CUSTOMER_SERVICE = "https://www.conv-store.example/contactUs_consumer.aspx";
        public static final String RECEIPT_SEARCH = "https://www.einvoice.nat.gov.tw/"; //電子發票查詢網站
        public static final String RECEIPT_RESET_PASSWORD = "https://www.einvoice.nat.gov.tw/APCONSUMER/BTC511W/"; //財政部發票載具密碼查詢
        public static final String RECEIPT_REGISTER = "https://www.einvoice.nat.gov.tw/APMEMBERVAN/GeneralCarrier/generalCarrier!apply"; //財政部電子發票會員載具註冊
    }

    public static final class IntentAction {
        public static final String UPDATE_FAVORITE_TOOL = "UPDATE_FAVORITE_TOOL";
    }

    /**
     * The two barcode sizes do not share a shape: 320x100 is 3.2:1 and 500x150 is about 3.33:1.
     * The QR size is square at 128.
     */
    public static final class ItemSize {
        public static final int WIDTH_BARCODE_128 = 320;
        public static final int HEIGHT_BARCODE_128 = 100;

        public static final int WIDTH_QRCODE = 128;
        public static final int HEIGHT_QRCODE = 128;

        public static final int WIDTH_BARCODE_128_LARGE = 500;
        public static final int HEIGHT_BARCODE_128_LARGE = 150;

        public static class Scanner {
            public static final int WIDTH = 300;
            public static final int HEIGHT = 300;
        }
    }

    /**
     * The codes 10, 11, 12, 13, 1001 and 800 are all distinct, so any two of them can be told
     * apart when compared.
     */
    public static final class RequestCode {
        public static final int TRANSPORT = 12;
        public static final int TRANSPORT_TYPE_RECEIVER = 13;
        public static final int GET_STORE = 11;
        public static final int LOGIN = 10;
        public static final int LINE_PAY = 1001;

        public static class Scan{
            public static final int SCAN_SUBMIT = 800;

        }
    }

    /**
     * Opaque provision codes. All twenty-three values across the groups are distinct. The same
     * name in different groups maps to different codes (HELP, ADD_CARD and PRIVACY each appear
     * more than once), so always pick the code through its group.
     */
    public static class GetProvisionRequest{
        public static class MemberCode{
            public static final String HELP = "1_10";

            public static final String ADD_CARD = "1_9";

            public static final String EQUITY = "1_8";
        }

        public static class AboutUs{
            public static final String PRIVACY = "3_3";

            public static final String MEMBER_SERVICE = "3_23";
        }

        public static class Member{

            public static final String DELETE_ACCOUNT = "3_27";

            public static final String SERVICE = "3_1";

            public static final String SPENT_COST = "3_4";

            public static final String SPENT_SERVICE = "3_14";
        }

        public static class Transport{
            public static final String RULE = "6_2";

            public static final String PROVISION = "6_7";

            public static final String HELP = "6_22";
        }

        public static class Points{
            public static final String GIVE = "3_15";

        }

        public static class Exchange{
            public static final String SUCCESS_NORMAL = "4_19";

            public static final String NORMAL = "4_18";

            public static final String MONEY = "4_17";

            public static final String SUCCESS_BOOKING = "4_25";

        }

        public static class HiPay{
            public static final String ADD_CARD = "2_12";

            public static final String HELP = "2_11";

        }

        public static class Welfare{
            public static final String PRIVACY = "5_21";

            public static final String HELP = "5_20";

        }

        public static  class Scan{
            public static final String SUBMIT = "3_13";

        }

        public static  class Coupon{
            public static final String SUCCESS = "8_24";

        }
    }

    /**
     * None of these are final, so they can be changed at run time.
     */
    public static class Time {
        public static int TIME_START_FCM_FRAGMENT = 300;
        /**
         * 10 * 60 * 1000 = 600000, which is ten minutes if read as milliseconds.
         */
        public static int TIME_HOME_CALL_Sync_UnreadMessage_API = 10 * 60 * 1000;

        public static int TIME_MESSAGE = 60;

        /**
         * Stored as the String "4", not a number, so any numeric use needs parsing first.
         */
        public static String TIME_WELFARE_BARCODE = "4";
    }

    public static class Gender {
        public static final String TYPE_GENDER_MEN = "M";
        public static final String TYPE_GENDER_FEMALE = "F";
    }

    /**
     * Default map center, distinct from UploadLogApi.Location's default.
     */
    public static class Map {
        public static class Location {
            public static final Double LATITUDE_DEFAULT =25.0789D;
            public static final Double LONGITUDE_DEFAULT = 121.568D;
        }

        public static class Attributes {
            /**
             * Kept as a float even though the value is whole.
             */
            public static final float ZOOM_TO_MAGNIFICATION = 16;
        }
    }

    /**
     * Key names for extras. Sender and receiver must use the same constant, or the lookup finds
     * nothing.
     */
    public static final class Extra {
        public static final String KEY = "KEY";
        public static final String KEY_INT = "KEY_INT";
        public static final String KEY_JSON = "KEY_JSON";
        public static final String KEY_PUSH = "KEY_PUSH";
        public static final String KEY_UPDATE_TIME_FLOATING = "KEY_UPDATE_TIME_FLOATING";
    }


}
