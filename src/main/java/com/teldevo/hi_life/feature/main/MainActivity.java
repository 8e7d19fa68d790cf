/*
 * Hosts the app's bottom-tab shell. Five tab fragments are created on demand, kept in a map and
 * swapped by hiding one and showing another in a single fragment transaction, while two listeners
 * on the navigation bar feed tab positions into onTabChanged. The activity also asks for missing
 * runtime permissions and keeps the latest GPS fix in two fields that other screens read through
 * the static weak instance. On each later resume it consumes a pending push message against the
 * current tab. Launch and new intents carrying a Uri go to callFirebaseDynamicLinks, which
 * dispatches on scheme, host, path and a type query parameter, asks a server API for redirect
 * targets, or resolves Firebase Dynamic Links and passes the result to readDynamicLinks. Most link
 * actions open a page through the current tab's fragment, so they depend on mTab already naming a
 * valid tab.
 */
package com.teldevo.hi_life.feature.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.data.api.drawer.ApiHiLifeOther;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.XpertToolDetail;
import com.teldevo.hi_life.feature.coupon.CouponListFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeDetailFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeFragment;
import com.teldevo.hi_life.feature.hipay.HiPayFragment;
import com.teldevo.hi_life.feature.home.HomeFragment;
import com.teldevo.hi_life.feature.scan_code.ScanCodeFragment;
import com.teldevo.hi_life.feature.stamp.StampFragment;
import com.teldevo.hi_life.feature.store_map.StoreMapFragment;
import com.teldevo.hi_life.feature.tools.ToolsFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.AesGcmUtils;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;

/**
 * The activity is its own LocationListener, so the same instance is registered with the
 * LocationManager in onResume, onProviderEnabled and after a permission grant, and removed from it
 * in onPause.
 */
public class MainActivity extends HiLifeActivity<Void> implements LocationListener {
    /** 請求常數：權限相關 **/
    private static final int REQUEST_PERMISSION = 10002;

    /** 狀態常數：頁籤ID (必須與底部頁籤配置互相匹配) **/
    public static final int TAB_HOME = 0; //首頁
    public static final int TAB_COUPON = 1; //消費券
    public static final int TAB_HIPAY = 2; //HiPay
    public static final int TAB_SCAN = 3; //掃碼
    public static final int TAB_TOOLS = 4; //工具箱

    /** 實體實例 **/
    private Map<Integer, HiLifeTabFragment> mTabFragmentList = new HashMap<>(); //底部頁籤頁面實體清單
    /**
     * Static weak reference set in onCreate, so other code can reach the live activity without
     * keeping it from being collected; getInstance returns null before the first onCreate or once
     * the activity has been collected.
     */
    private static WeakReference<MainActivity> Instance;

    public static MainActivity getInstance() {
        return null != Instance ? Instance.get() : null;
    }

    /**
     * 開啟主頁面
     * @param activity 來源頁面
     */
    public static void startActivity(HiLifeActivity<?> activity) {
        startActivity(activity, MainActivity.class, null, null);
    }

    /** 狀態值：頁籤ID **/
    public int mTab = -1;

    /** 控制項類別：底部頁籤 **/
    private HBGRadioGroup mTabGroup = new HBGRadioGroup();

    /** 狀態值：需要用到權限 **/
    private ArrayList<String> mNeedPermissionList = new ArrayList<>();

    /** 宣告 Handler 物件 **/
    private Handler mainHandler = null;

//經緯度
    private LocationManager mLocationManager;
    /**
     * Both coordinates stay at 0 until the first GPS fix arrives in onLocationChanged, and
     * onProviderDisabled resets them to 0, so a 0,0 pair means there is no current fix.
     */
    private double mLatitude;//緯度
    private double mLongitude;//經度

    /**
     * Order matters here: the content view and the static instance come first, the inset and tab
     * listeners are attached next, and loadData runs last to request permissions and handle the
     * launch link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Published right after setContentView, so getInstance already works for anything
        // triggered later in onCreate, including loadData.
        Instance = new WeakReference<>(MainActivity.this);

        //設定 onUI 事件
      ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_parent), new OnApplyWindowInsetsListener() {
        @NonNull
        @Override
        public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
          //处理頂部
           Insets top = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
          // The system-bar top inset becomes the root layout's top padding only when the two
          // differ; for example, a 24 px status bar turns a top padding of 0 into 24.
          if (view.getPaddingTop() != top.top) {
            view.setPadding(view.getPaddingLeft(), top.top, view.getPaddingRight(), view.getPaddingBottom());
          }
            // The root's bottom padding is forced to 0, so no bottom inset is applied to the whole
            // layout; only the tab bar below takes one.
            if (view.getPaddingBottom() != 0) {
              view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
            }
          // 处理底部
          Insets bottom = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
          // Only on API 35 and above does the bottom tab bar take the navigation bar height as its
          // bottom padding, which keeps the tabs above the system navigation area; on older levels
          // its padding stays as laid out.
          if (Build.VERSION.SDK_INT >= 35) {
            View navigationBar = findViewById(R.id.layout_navigation);
            navigationBar.setPadding(navigationBar.getPaddingLeft(), navigationBar.getPaddingTop(),
              navigationBar.getPaddingRight(), bottom.bottom);
          }
          // The insets are returned unconsumed, so child views still receive them.
          return windowInsets;
        }
      });

        //經緯度
        mLocationManager = (LocationManager) MainActivity.this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

    /* 關聯控制項、功能初始化、設定加強 */

        //關聯控制項：底部頁籤
        mTabGroup.setCheckItemList((ViewGroup) findViewById(R.id.layout_navigation));

        //禁止螢幕錄影
        if (!HiLifeApplication.instance().isScreenshotEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        //清除WebView快取
        HiLifeUtils.clearWebViewCache(this);

    /* 控制項事件設定 */

        //監聽事件：頁籤切換監聽 (透過 RadioGroup 控制)
        mTabGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable checkable, boolean isChecked) {
                // Only the checked side of a change is handled.
                if (!isChecked) return;

                // The position comes from the group's first checked item, not from the checkable
                // passed in.
                int position = mTabGroup.getFirstCheckedPosition();
                onTabChanged(position);
            }
        });

        //監聽事件：頁籤切換監聽 (透過 HBGRadioButton 的 OnClick 控制)
        ViewGroup layout = findViewById(R.id.layout_navigation);
        // When the clicked button is checked after the click, its stored position goes to
        // onTabChanged; if that position equals mTab, the tab is sent back to its root page.
        final View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HBGRadioButton radioButton = (HBGRadioButton) view;
                if (radioButton.isChecked()) {
                    // The position is the tag set in the loop below, which runs before any click
                    // can arrive.
                    int position = (int) radioButton.getTag(R.id.v3_hbg_widget_tag_position);
                    onTabChanged(position);
                }
            }
        };
        // Each HBGRadioButton is tagged with its child index in the navigation layout, so TAB_HOME
        // through TAB_TOOLS must equal the buttons' child positions; any non-button child still
        // takes up an index.
        for (int i = layout.getChildCount()-1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child instanceof HBGRadioButton) {
                HBGRadioButton button = (HBGRadioButton) child;
                button.setTag(R.id.v3_hbg_widget_tag_position, i);
                button.setOnClickListener(tabClickListener);
            }
        }

        //進入主頁 (建置完成事件)
        loadData(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //驅動GPS
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && mLocationManager != null) {
            // GPS updates are requested at most every 2000 ms and for 1 metre of movement, and
            // only when fine location is already granted; otherwise onRequestPermissionsResult
            // starts them after a grant.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
        }

        // mTab is still -1 only before any tab has been shown, so the first resume opens the home
        // tab, while later resumes check for a pending push message instead.
        if (mTab == -1) {
            //第一次進頁面時，進入首頁
            onTabChanged(TAB_HOME);
        } else {
            //非第一次進頁面時，確認是否是通知點入
            onNotificationClick();
        }
    }

    /**
     * The WebView cache is cleared on every pause, as it is in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(mLocationManager!=null) {
            // Updates stop while the activity is paused and restart in onResume, so the
            // coordinates keep the last fix received before the pause.
            mLocationManager.removeUpdates(this);
        }

        //清除WebView快取
        HiLifeUtils.clearWebViewCache(this);
    }

    /**
     * 權限回傳
     * @param requestCode the request code
     * @param permissions the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request code passed by loadData is handled; a permission leaves
        // mNeedPermissionList only if it was requested and is now granted.
        if (requestCode == REQUEST_PERMISSION) {

            //定位權限 (自動驅動)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mNeedPermissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION) && isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                //已獲得定位權限
                mNeedPermissionList.remove(Manifest.permission.ACCESS_FINE_LOCATION);

                //驅動GPS
                if (mLocationManager == null) mLocationManager = (LocationManager) MainActivity.this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE); //重新實體化
                // After a location grant the manager is fetched again if missing, and updates
                // start right away with the same 2000 ms / 1 m settings as onResume.
                if (mLocationManager != null) mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
            }

            //推播權限 (自動驅動)
            if (Build.VERSION.SDK_INT >= 33 && mNeedPermissionList.contains(Manifest.permission.POST_NOTIFICATIONS) && isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                //已獲得推播權限
                mNeedPermissionList.remove(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * 取得底部頁籤頁面實體
     * @param tab 頁籤ID
     *           - TAB_HOME : 首頁
     *           - TAB_COUPON : 消費券
     *           - TAB_HIPAY : HIPay
     *           - TAB_SCAN : 掃碼
     *           - TAB_TOOLS : 工具箱
     */
    public HiLifeTabFragment getTabFragment(int tab) {
        // Each case returns the cached fragment for that tab, or creates, stores and returns a new
        // one, so there is one instance per tab for this activity; any other value, including the
        // initial -1, gives null.
        switch (tab) {
            case TAB_HOME: {
                //首頁
                final HiLifeTabFragment fragment = mTabFragmentList.get(tab);
                if (null != fragment) return fragment; //建立過實體，直接回傳
                HomeFragment instance = new HomeFragment(); //建立實體
                mTabFragmentList.put(tab, instance); //存入實體清單
                return instance; //回傳
            }
            case TAB_COUPON: {
                //消費券
                final HiLifeTabFragment fragment = mTabFragmentList.get(tab);
                if (null != fragment) return fragment; //建立過實體，直接回傳
                CouponListFragment instance = new CouponListFragment(); //建立實體
                mTabFragmentList.put(tab, instance); //存入實體清單
                return instance; //回傳
            }
            case TAB_HIPAY: {
                //HiPay
                final HiLifeTabFragment fragment = mTabFragmentList.get(tab);
                if (null != fragment) return fragment; //建立過實體，直接回傳
                HiPayFragment instance = new HiPayFragment(); //建立實體
                mTabFragmentList.put(tab, instance); //存入實體清單
                return instance; //回傳
            }
            case TAB_SCAN: {
                //掃碼
                final HiLifeTabFragment fragment = mTabFragmentList.get(tab);
                if (null != fragment) return fragment; //建立過實體，直接回傳
                ScanCodeFragment instance = new ScanCodeFragment(); //建立實體
                mTabFragmentList.put(tab, instance); //存入實體清單
                return instance; //回傳
            }
            case TAB_TOOLS: {
                //工具箱
                final HiLifeTabFragment fragment = mTabFragmentList.get(tab);
                if (null != fragment) return fragment; //建立過實體，直接回傳
                ToolsFragment instance = new ToolsFragment(); //建立實體
                mTabFragmentList.put(tab, instance); //存入實體清單
                return instance; //回傳
            }
            default:
                //預設
                return null; //回傳空值
        }
    }

    private ToolsFragment mToolsFragment;
    /**
     * Lazily creates a ToolsFragment kept in its own field; this is a separate instance from the
     * one getTabFragment(TAB_TOOLS) stores in mTabFragmentList.
     */
    public ToolsFragment getToolsFragment()
    {
        if(mToolsFragment==null)
            mToolsFragment = new ToolsFragment();

        return mToolsFragment;
    }

    /**
     * 切換底部頁籤
     * @param tab 頁籤ID
     *           - TAB_HOME : 首頁
     *           - TAB_COUPON : 消費券
     *           - TAB_HIPAY : HIPay
     *           - TAB_SCAN : 掃碼
     *           - TAB_TOOLS : 工具箱
     */
    public void setTab(int tab) {
        // Does nothing when the tab is already current; otherwise it only checks the radio item at
        // that position and does not call onTabChanged itself.
        if (mTab == tab) return;
        mTabGroup.setChecked(tab, true);
    }

    /**
     * 取得經度
     * @return Longitude 經度
     */
    public double getLongitude()
    {
        // Every read writes a log line, so frequent callers produce one line per call.
        Log.d("myLocation", "Api_Longitude=" + mLongitude);
        return this.mLongitude;
    }

    /**
     * 設定經度
     * @param longitude 經度
     */
    public void setLongitude(double longitude)
    {
        this.mLongitude=longitude;
    }

    /**
     * 取得緯度
     * @return Latitude 緯度
     */
    public double getLatitude()
    {
        Log.d("myLocation", "Api_Latitude=" + mLatitude);
        return this.mLatitude;
    }

    /**
     * 設定緯度
     * @param latitude 緯度
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * 取得 main thread handler 物件
     * @return handler
     */
    public Handler getMainHandler() {
        // Created on first use and bound to the main looper, so runnables posted through it run on
        // the UI thread whichever thread posts them.
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    /* 按到通知 deeplink (APP進入狀態 - onNewIntent) */
        setIntent(intent);
        // setIntent comes first so that getIntent returns the new intent afterwards; its link is
        // then handled the same way as a launch link.
        callFirebaseDynamicLinks(intent);
    }

    /**
     * 通知點入，後續處理。
     */
    public void onNotificationClick() {
        // The push message is read from the application-wide manager and routed through the
        // current tab's fragment; the stored detail is then set to null in every case, so each
        // message is handled at most once.
        HiLifeTabFragment fragment = getTabFragment(mTab);

    /* 通知點入處理 */
        {
            //取得資料 (檢查是否有 PushIntent 資料)
            PushMessageDetail pushMessageDetail = HiLifeApplication.instance().getHiLifeManager().getPushMessageDetail(); //取得物件

            //通知點入
            if (pushMessageDetail != null) {
                HiLifeUtils.clickPushMessage(fragment, pushMessageDetail);
            }

            //轉移資料後，刪除資料
            HiLifeApplication.instance().getHiLifeManager().setPushMessageDetail(null);
        }
    }

    /**
     * 底部頁籤切換 (點擊切換事件)
     * @param tab 頁籤ID
     */
    public void onTabChanged(int tab) {

        // Selecting the current tab again returns that tab to its root page instead of switching.
        if (mTab == tab) {

            //相同頁籤，再按一次，回到該頁面首頁 (上一頁)
            HiLifeTabFragment fragment = getTabFragment(tab);
            if (null != fragment) fragment.backRoot();

            return; //無需後續處理
        }

        //更新頁籤資料
        mTab = tab;

        //取得上一頁面實體
        FragmentManager manager = getSupportFragmentManager();
        // The transaction is begun before the lookup, so add, hide and show are applied in one
        // commit.
        FragmentTransaction transaction = manager.beginTransaction();
        HiLifeTabFragment lastFragment = null;
        int count = manager.getFragments().size();
        // The previous tab is the first visible HiLifeTabFragment among the manager's fragments;
        // it is sent back to its root before being hidden, so returning to it later shows its
        // first page.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HiLifeTabFragment && fragment.isVisible()) {
                //上一頁面
                lastFragment = (HiLifeTabFragment) fragment;
                lastFragment.backRoot(); //回該頁面根目錄 (返回到該頁面上一頁)
                break;
            }
        }

        //取得切換頁面實體
        HiLifeTabFragment currentFragment = getTabFragment(tab);
        // An unknown tab ID yields no fragment, so nothing is added, hidden or shown.
        if (currentFragment == null) return;

        //切換頁面
        if (!currentFragment.isAdded()) {
            //未加入該頁面，進行初始化加入 (建構子 + onCreateView)
            transaction.add(R.id.layout_content, currentFragment);
        }

        //開啟目前頁面顯示
        if (null != lastFragment) {
            // setTabEnable is false for the fragment being hidden and true for the one being
            // shown, so exactly those two change state in this switch.
            lastFragment.setTabEnable(false);
            transaction.hide(lastFragment); //隱藏
        }
        if (null != currentFragment) {
            currentFragment.setTabEnable(true);
            transaction.show(currentFragment); //顯示
            // Making the shown tab the primary navigation fragment lets a back press pop that
            // tab's child fragments before the activity itself handles back.
            transaction.setPrimaryNavigationFragment(currentFragment); //返回鍵回退此頁籤的子頁面
        }

        //執行切換
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left to the base class; with the primary navigation fragment set in
        // onTabChanged, the fragment manager pops the current tab's child back stack first.
        super.onBackPressed();
    }

    /**
     * Called when the location has changed.
     * <p>
     * <p> There are no restrictions on the use of the supplied Location object.
     * @param location The new location, as a Location object.
     */
    @Override
    public void onLocationChanged(@NonNull Location location)
    {
        HiLifeUtils.Log("myLocation", "Real_Latitude=" + location.getLatitude());
        HiLifeUtils.Log("myLocation", "Real_Longitude=" + location.getLongitude());
        // Each fix overwrites both stored coordinates, which callers read through getLatitude and
        // getLongitude.
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
    }

    /**
     * Called when the provider is disabled by the user. If requestLocationUpdates
     * is called on an already disabled provider, this method is called
     * immediately.
     * @param provider the name of the location provider associated with this
     *                 update.
     */
    @Override
    public void onProviderDisabled(@NonNull String provider) {
        Log.d("myLocation", "****************onProviderDisabled");
        // Turning GPS off resets both coordinates to 0, the same value they hold before any fix.
        setLongitude(0);
        setLatitude(0);
    }

    /**
     * Called when the provider is enabled by the user.
     * @param provider the name of the location provider associated with this
     * update.
     */
    @Override
    public void onProviderEnabled(@NonNull String provider)
    {
        //驅動 GPS
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && mLocationManager != null) mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
    }

    /**
     * This callback will never be invoked and providers can be considered as
     * always in the {@link LocationProvider#AVAILABLE} state.
     *
     * @param provider the name of the location provider associated with this
     *                 update.
     * @param status   {@link LocationProvider#OUT_OF_SERVICE} if the
     *                 provider is out of service, and this is not expected to change in the
     *                 near future; {@link LocationProvider#TEMPORARILY_UNAVAILABLE} if
     *                 the provider is temporarily unavailable but is expected to be available
     *                 shortly; and {@link LocationProvider#AVAILABLE} if the
     *                 provider is currently available.
     * @param extras   an optional Bundle which will contain provider specific
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only logs; no state changes on status updates.
        Log.d("myLocation", "****************onStatusChanged");
    }



/* 抽象方法實作 */

    @Override
    public void loadData(Void data) {

    //檢查程式啟動需要的危險權限 (Android 6.0 以上以下需要檢查程式執行期間的權限)
        mNeedPermissionList.clear(); //清除「需要檢查的權限」

        //推播權限
        if (Build.VERSION.SDK_INT >= 33 && !isGranted(Manifest.permission.POST_NOTIFICATIONS)) //33:Android 13
            mNeedPermissionList.add(Manifest.permission.POST_NOTIFICATIONS);

        //定位權限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGranted(Manifest.permission.ACCESS_FINE_LOCATION))
            mNeedPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);

        //請求使用者權限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mNeedPermissionList.isEmpty()) {
            // mNeedPermissionList is rebuilt from scratch on each call. Notifications on API 33+
            // and fine location on API 23+ are added only if not yet granted, then copied in order
            // into the array for requestPermissions; an empty list skips the request.
            String[] permissions = new String[mNeedPermissionList.size()];
            for (int i = 0; i < mNeedPermissionList.size(); i++) permissions[i] = mNeedPermissionList.get(i);
            requestPermissions(permissions, REQUEST_PERMISSION); //發動權限檢查
        }

        // Handles a link in the launch intent; onNewIntent covers links that arrive while the
        // activity already exists.
        callFirebaseDynamicLinks(getIntent());
    }

    /**
     * 呼叫 firebase Dynamic Links
     * @param intent
     */
    private void callFirebaseDynamicLinks(Intent intent) {
        // Intents without a data Uri are ignored.
        if (null == intent) return;
        final Uri data = intent.getData();
        // Handling is posted to the main handler rather than run inline, so it runs after the
        // current main-thread work. From onCreate this normally lets onResume set mTab first;
        // while mTab is -1, getTabFragment returns null and the fragment-based branches return
        // early.
        if (null == data) return; //無資料，不處理

        //UI 執行緒渲染
        getMainHandler().post(() -> {

            //判斷scheme
            if ("hilifeapp".equals(data.getScheme())) {
                final String host = data.getHost();
                final String type = data.getQueryParameter("type");
                // Custom-scheme links dispatch on the type parameter: home switches tabs, redirect
                // asks the server for a page, sticker opens the stamp page, and any other type is
                // treated as a web link given in the uri parameter.
                if ("home".equals(type)) {
                    //點擊首頁
                    setTab(TAB_HOME);
                } else if ("redirect".equals(type)) {
                    final HiLifeTabFragment fragment = getTabFragment(mTab);
                    if(fragment == null) return;
                    final String arg = data.getQueryParameter("arg");
                    // The loading indicator is shown before the request, and the third listener
                    // passed below hides it.
                    setLoading(true);
                    try {
                        // Every query parameter except arg and type is forwarded as is in
                        // argOther; for ?type=redirect&arg=A&src=x, only src=x ends up there.
                        final Map<String, Object> argOther = new HashMap<>();
                        Set<String> names = data.getQueryParameterNames();
                        for (String name : names) {
                            if(name.equals("arg")) continue;
                            if(name.equals("type")) continue;
                            String value = data.getQueryParameter(name);
                            argOther.put(name, value);
                        }

                        // The auth code encrypts a fixed prefix plus the current time in whole
                        // seconds; for example, 12345678 ms becomes 12345, so the plaintext
                        // changes once per second.
                        final String authCode = AesGcmUtils.encrypt("HiLife" + (System.currentTimeMillis() / 1000));
                        ApiHiLifeOther.GetDeepLinkList.Request request = new ApiHiLifeOther.GetDeepLinkList.Request();
                        request.setAuthCode(authCode);
                        request.setArg(arg);
                        request.setArgOther(argOther);

                        // asyncGetDeepLinkList takes three listeners: one for the response, one
                        // that shows an error string as a toast, and one that hides the loading
                        // indicator.
                        HiLifeApplication.instance().getApiManager()
                                .callApiHiLifeOther()
                                .asyncGetDeepLinkList(request, new HBGOnOptionListener<ApiHiLifeOther.GetDeepLinkList.Response>() {
                                    @Override
                                    public void onExecute(ApiHiLifeOther.GetDeepLinkList.Response response) {
                                        final String webViewUrl = response.getBody().getWebViewUrl();
                                        // A response without a webViewUrl opens nothing; otherwise
                                        // the returned title and URL open a WebFragment on the tab
                                        // captured above, with needLogin decided from the URL.
                                        if (null == webViewUrl) return;

                                        final WebFragment.Data.Request req = new WebFragment.Data.Request();
                                        req.setTitle(response.getBody().getTitle());
                                        req.setUrl(webViewUrl);
                                        req.setNeedLogin(HiLifeUtils.needLoginWebUrl(webViewUrl));
                                        fragment.startFragment(WebFragment.create(), req);
                                    }
                                }, new HBGOnOptionListener<String>() {
                                    @Override
                                    public void onExecute(String s) {
                                        showToast("error" + s);
                                    }
                                }, new HBGOnOptionListener<Void>() {
                                    @Override
                                    public void onExecute(Void option) {
                                        setLoading(false);
                                    }
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if ("sticker".equals(type)) {
                    final HiLifeTabFragment fragment = getTabFragment(mTab);
                    if(fragment == null) return;
                    fragment.startFragment(new StampFragment(), null);
                } else {
                    //其他的走原本的流程
                    final HiLifeTabFragment fragment = getTabFragment(mTab);
                    if(fragment == null) return;

                    // The target comes from the uri parameter; a missing or empty value stops here
                    // without navigating.
                    String url = data.getQueryParameter("uri"); // 要跳轉的 url

                    // 沒有 Url 不導轉頁面
                    if (null == url || url.isEmpty()) return;
                    // 檢查 Url Encode
                    try {
                        // getQueryParameter has already decoded once, so this second decode
                        // handles a doubly encoded value: a%252Fb arrives as a%2Fb and becomes
                        // a/b, and any plus sign becomes a space. If decoding throws, the singly
                        // decoded string is kept.
                        url = URLDecoder.decode(url, "UTF-8");
                    }
                    catch (Throwable t) {
                    }

                    // An empty title for the listed host falls back to a fixed default title;
                    // other hosts keep whatever title the link carried, possibly null.
                    String title = data.getQueryParameter("title");
                    // 沒有 Title 且為 hishop 時，使用預設標題
                    if (HBGStringUtils.isEmpty(title) && "hishop".equals(data.getHost())) title = "萊購物";

                    final WebFragment.Data.Request req = new WebFragment.Data.Request();
                    req.setTitle(title);
                    req.setUrl(url);
                    req.setNeedLogin(HiLifeUtils.needLoginWebUrl(url));
                    fragment.startFragment(WebFragment.create(), req);
                }
            }
            else {
                // For links without the custom scheme, the host, path, query and type are logged,
                // and then a fixed set of web hosts with an applink path is handled directly.
                String url1 = data.getHost();
                String url2 = data.getPath();
                String url3 = data.getQuery();
                String type = data.getQueryParameter("type");
                Log.d("##abc", "host = " + url1 + ", path = " + url2 + ", query = " + url3 + ", type = " + type);
                // The path may be /applink with or without a trailing slash; a type matching none
                // of the branches below opens nothing and still ends at the return that follows
                // them.
                if (HBGStringUtils.containsList(url1, "www.hilife.com.tw", "hievent.hilife.com.tw", "dev.hilife.com.tw", "devevent.hilife.com.tw")
                    && (url2.equals("/applink") || url2.equals("/applink/"))
                ) {
                    if ("home".equals(type)) {
                        //點擊首頁
                        setTab(TAB_HOME);
                    } else if ("sticker".equals(type)) {
                        final HiLifeTabFragment fragment = getTabFragment(mTab);
                        if(fragment == null) return;
                        fragment.startFragment(new StampFragment(), null);
                    } else if ("discountevent".equals(type)) {
                        //點擊優惠活動
                        setTab(TAB_COUPON);
                        // discountevent checks the coupon tab and then returns the coupon fragment
                        // to its root, so its first page shows rather than a previously opened
                        // sub-page.
                        getTabFragment(TAB_COUPON).backRoot();
                    } else if ("hibuyingorderlist".equals(type)) {
                        //點擊購買記錄
                        final HiLifeTabFragment fragment = getTabFragment(mTab);
                        if(fragment == null) return;
                        // The purchase-record URL is the configured shop base plus a fixed path
                        // and query; it opens in a WebFragment under a fixed title.
                        String url = HiLifeConfig.ApiProperty.URL_SHOP_PRD_STOCK_QUERY + "TCShopping/v20200125/appbuy.aspx?uri=https://shopping.example/MemberSite/order_list&access-token=tokenstring@";

                        final WebFragment.Data.Request req = new WebFragment.Data.Request();
                        req.setTitle("萊購物");
                        req.setUrl(url);
                        req.setNeedLogin(HiLifeUtils.needLoginWebUrl(url));
                        fragment.startFragment(WebFragment.create(), req);
                    } else if ("redirect".equals(type)) {
                        // Same redirect flow as the custom-scheme branch: forward the extra
                        // parameters, attach a time-based auth code and open the returned web URL.
                        final HiLifeTabFragment fragment = getTabFragment(mTab);
                        if(fragment == null) return;
                        final String arg = data.getQueryParameter("arg");
                        setLoading(true);
                        try {
                            final Map<String, Object> argOther = new HashMap<>();
                            Set<String> names = data.getQueryParameterNames();
                            for (String name : names) {
                                if(name.equals("arg")) continue;
                                if(name.equals("type")) continue;
                                String value = data.getQueryParameter(name);
                                argOther.put(name, value);
                            }

                            final String authCode = AesGcmUtils.encrypt("HiLife" + (System.currentTimeMillis() / 1000));
                            ApiHiLifeOther.GetDeepLinkList.Request request = new ApiHiLifeOther.GetDeepLinkList.Request();
                            request.setAuthCode(authCode);
                            request.setArg(arg);
                            request.setArgOther(argOther);

                            HiLifeApplication.instance().getApiManager()
                                    .callApiHiLifeOther()
                                    .asyncGetDeepLinkList(request, new HBGOnOptionListener<ApiHiLifeOther.GetDeepLinkList.Response>() {
                                        @Override
                                        public void onExecute(ApiHiLifeOther.GetDeepLinkList.Response response) {
                                            final String webViewUrl = response.getBody().getWebViewUrl();
                                            if (null == webViewUrl) return;

                                            final WebFragment.Data.Request req = new WebFragment.Data.Request();
                                            req.setTitle(response.getBody().getTitle());
                                            req.setUrl(webViewUrl);
                                            req.setNeedLogin(HiLifeUtils.needLoginWebUrl(webViewUrl));
                                            fragment.startFragment(WebFragment.create(), req);
                                        }
                                    }, new HBGOnOptionListener<String>() {
                                        @Override
                                        public void onExecute(String s) {
                                            showToast("error" + s);
                                        }
                                    }, new HBGOnOptionListener<Void>() {
                                        @Override
                                        public void onExecute(Void option) {
                                            setLoading(false);
                                        }
                                    });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // Links matched by host and path stop here and never reach Firebase Dynamic
                    // Links.
                    return;
                }

                // Any other link is resolved by Firebase Dynamic Links. The listeners are
                // registered with the activity, so they are removed when it stops; the failure and
                // completion listeners do nothing.
                FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // A missing result or a result without a link opens nothing; otherwise
                            // the original Uri and the resolved link go to readDynamicLinks.
                            if (null == pendingDynamicLinkData) return;

                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink13 = pendingDynamicLinkData.getLink();
                            if (null == deepLink13) return;
                            readDynamicLinks(data, deepLink13);
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    })
                    .addOnCompleteListener(this, new OnCompleteListener<PendingDynamicLinkData>() {
                        @Override
                        public void onComplete(@NonNull Task<PendingDynamicLinkData> task) {
                        }
                    });
            }
        }); //UI 執行緒渲染
    }

    /**
     * Chooses what to open from the original link's text and the resolved link's parameters; every
     * page it opens goes into the current tab's fragment, and with no current fragment nothing
     * happens.
     */
    public void readDynamicLinks(Uri uriData, Uri link) {
        final HiLifeTabFragment fragment = getTabFragment(mTab);
        if(fragment == null) return;

        String uri = uriData.toString();
        String deeplink = link.toString();
        // Maps the sys parameter of a web feature link to a page title; several values share one
        // title, and an unlisted sys gives a null title.
        Map<String, String> titleList = new HashMap<>();

        titleList.put("discountcouponlist", "我的東西");
        titleList.put("giftvoucherlist", "我的東西");
        titleList.put("ecproductlist", "整買零取");
        titleList.put("hishop", "萊購物");
        titleList.put("hisale", "萊賣貨");
        titleList.put("orderlist", "繳費單");
        titleList.put("hicouponlist", "我的東西");
        titleList.put("preorderlist", "我的東西");
        titleList.put("pointlist", "我的東西");
        titleList.put("buylist", "我的東西");
        titleList.put("myticket", "我的東西");
        titleList.put("game", "萊玩遊戲");
        titleList.put("hiecshop", "整買零取");

        // The first host group is checked first: the resolved link opens directly as a web page
        // titled from a string resource, without its parameters being read.
        if(HBGStringUtils.containsList(uri, "hilifeecdev.page.link", "hilifeec.page.link", "https://hilifevipecdev.page.link", "https://hilifevipec.page.link")) {
            final XpertToolDetail tool = new XpertToolDetail();
            tool.setTitle(getString(R.string.n_zero_buy_all_take));
            tool.setUrl(deeplink);
            fragment.startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(tool));
        } else if (HBGStringUtils.containsList(uri, "hilifedev.page.link","hilifevip.page.link","hilifevipdev.page.link")) {
            // getNoNull guards against a missing feature parameter before lower-casing, so Store
            // and store match alike; a feature matching no case opens nothing.
            String feature = HBGStringUtils.getNoNull(link.getQueryParameter("feature")).toLowerCase(Locale.ROOT);
            switch(feature) {
                case "store": // 商店中心
                    // The store map opens with a fresh request that has no fields set.
                    final StoreMapFragment.Data.Request POICity = new StoreMapFragment.Data.Request();
                    fragment.startFragment(new StoreMapFragment(), POICity);
                    break;
                case "pointredeem": // 點數交換/我的東西
                    String sys = link.getQueryParameter("type");
                    String exchange = link.getQueryParameter("id");

                    // For pointredeem, type 0 or 1 opens the exchange detail with that number as
                    // the exchange type and id as the product ID. Type 2 or 3 opens the exchange
                    // list with mode type minus 2 (2 gives 0, 3 gives 1) and id as its type; any
                    // other type opens nothing.
                    if ("0".equals(sys) || "1".equals(sys)) { // 點數交換
                        final ExchangeDetailFragment.Data.Request exchangeDetailReq = new ExchangeDetailFragment.Data().getRequest();
                        // parseInt cannot fail here because sys is already known to be "0" or "1".
                        exchangeDetailReq.setExchangeType(Integer.parseInt(sys));
                        exchangeDetailReq.setProductId(exchange);
                        fragment.startFragment(new ExchangeDetailFragment(), exchangeDetailReq);
                    } else if ("2".equals(sys) || "3".equals(sys)) { // switch MyThing 's fragment
                        final ExchangeFragment.Data.Request mythingReq = new ExchangeFragment.Data.Request();

                        // mode cannot be null here because sys is "2" or "3"; the null check only
                        // guards the parse.
                        Integer mode = HBGValueParseUtils.getInteger(sys, null);
                        if(mode == null) return;

                        mythingReq.setMode(mode - 2);
                        mythingReq.setType(exchange);
                        fragment.startFragment(new ExchangeFragment(), mythingReq);
                    }
                    break;
                case "web": {

                    // Web features open the resolved deep link, titled through titleList by the
                    // sys parameter.
                    final XpertToolDetail tool = new XpertToolDetail();
                    tool.setTitle(titleList.get(link.getQueryParameter("sys")));
                    tool.setUrl(deeplink);
                    fragment.startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(tool));
                }   break;
                default:
                    break;
            }
        }


    }
}
