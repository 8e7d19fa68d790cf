/*
 * Shows the home tab as one RecyclerView whose rows are built from the cached merge API response:
 * wallet, banner carousel, favourite tools, commodity blocks, a news-type selector and the news
 * rows for the chosen type. The adapter maps each row object's class to a holder, and holder
 * callbacks lead into the click handlers, which log to the local database and then open
 * sub-fragments, web pages or other apps. All screen state lives in mData's Response, which
 * loadData rebuilds from the cache. onStatusResume refreshes the wallet, the favourite tools, the
 * unread badge and, when login status has changed, the merge response itself. A local broadcast
 * receiver is registered in onStatusCreated and unregistered in onStatusDestroy; it only sets a
 * flag that the next resume acts on.
 */
package com.teldevo.hi_life.feature.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.button.HBGAutoPlayButton;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCard;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.BannerDetail;
import com.teldevo.hi_life.data.detail.BannerGroupDetail;
import com.teldevo.hi_life.data.detail.BarMessageDetail;
import com.teldevo.hi_life.data.detail.BlockDetail;
import com.teldevo.hi_life.data.detail.HomeFloatingDetail;
import com.teldevo.hi_life.data.detail.NewsDetail;
import com.teldevo.hi_life.data.detail.NewsTypeDetail;
import com.teldevo.hi_life.data.detail.NewsTypeGroupDetail;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.SystemConfigDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.detail.ToolGroupDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.detail.WalletDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.about.AboutUsFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeFragment;
import com.teldevo.hi_life.feature.home.holder.HomeBannerViewHolder;
import com.teldevo.hi_life.feature.home.holder.HomeFavoriteViewHolder;
import com.teldevo.hi_life.feature.home.holder.HomeProductRegionHolder;
import com.teldevo.hi_life.feature.home.holder.HomeWalletViewHolder;
import com.teldevo.hi_life.feature.member.MemberCenterFragment;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.feature.member.PasswordMessageFragment;
import com.teldevo.hi_life.feature.membership_card.MembershipCardFragment;
import com.teldevo.hi_life.feature.more.MoreServiceFragment;
import com.teldevo.hi_life.feature.news.NewsListFragment;
import com.teldevo.hi_life.feature.news.holder.NewsTypeGroupViewHolder;
import com.teldevo.hi_life.feature.news.holder.NewsViewHolder;
import com.teldevo.hi_life.feature.notification.NotificationListFragment;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.feature.setting.SettingFragment;
import com.teldevo.hi_life.feature.stamp.StampFragment;
import com.teldevo.hi_life.feature.store_map.StoreMapFragment;
import com.teldevo.hi_life.feature.transport.TransportFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.feature.welfare.WelfareCenterFragment;
import com.teldevo.hi_life.feature.welfare.WelfareLoginFragment;
import com.teldevo.hi_life.manager.DbManager;
import com.teldevo.hi_life.manager.HiLifeManager;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.fragment.HBGFragment;
import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * 首頁Fragment
 */
public class HomeFragment extends HiLifeTabFragment {

    public static int RESULT_CODE_NOTIFICATION = 10;

    /**
     * View-type ids returned by getItemViewType and switched on in getItemViewHolder; each one
     * pairs a single row class with a single holder class.
     */
    private static final int TYPE_WALLET = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_TOOL_GROUP = 2;
    private static final int TYPE_NEWS_TYPE_GROUP = 3;
    private static final int TYPE_NEWS = 4;
    private static final int TYPE_BLOCK = 5;

    /**
     * Single state object shared by loadData, onStatusResume, the adapter callbacks and the click
     * handlers; its Response is created by the Data constructor, so getResponse is never null
     * here.
     */
    private Data mData = new Data();

    /**
     * Set when a resume finds the user logged out, so that the first resume after logging in
     * refreshes the unread count without waiting for the refresh interval.
     */
    private boolean isRe = false;

    /**
     * Set by onNotificationClick and cleared by the next onStatusResume, which then refetches the
     * unread count once.
     */
    private boolean isBackFromNotification = false;// Home頁面返回notification頁面

    /**
     * Wall-clock milliseconds of the last successful unread-count response; 0 means none yet,
     * which makes the next logged-in resume fetch at once.
     */
    private long callNotificationNumberApiTime = 0;

    private HBGRecyclerView mContentListView;
    /**
     * Adapter for the single content list; rows are plain detail objects, and the row class alone
     * decides the view type and holder.
     */
    private HBGRecyclerAdapter<HBGRecyclerViewHolder, Object> mContentListAdapter = new HBGRecyclerAdapter<HBGRecyclerViewHolder, Object>() {
        @Override
        public int getItemViewType(int position) {
            // Any row whose class matches none of the checks below gets -1, which
            // getItemViewHolder maps to an empty placeholder holder.
            Object item = getItem(position);

            if (item instanceof WalletDetail) {
                return TYPE_WALLET;
            }
            else if (item instanceof BannerGroupDetail) {
                return TYPE_BANNER;
            }
            else if (item instanceof ToolGroupDetail) {
                return TYPE_TOOL_GROUP;
            }
            else if (item instanceof NewsTypeGroupDetail) {
                return TYPE_NEWS_TYPE_GROUP;
            }
            else if (item instanceof NewsDetail) {
                return TYPE_NEWS;
            }
            else if (item instanceof BlockDetail) {
                return TYPE_BLOCK;
            }

            return -1;
        }

        @Override
        public HBGRecyclerViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            // Holders are built from the parent's context only; onCreateViewHolder gives them
            // layout params afterwards.
            Context context = parent.getContext();

            switch (viewType) {
                case TYPE_WALLET:
                    return new HomeWalletViewHolder(context);
                case TYPE_BANNER:
                    return new HomeBannerViewHolder(context);
                case TYPE_TOOL_GROUP:
                    return new HomeFavoriteViewHolder(context);
                case TYPE_NEWS_TYPE_GROUP:
                    return new NewsTypeGroupViewHolder(context);
                case TYPE_NEWS:
                    return new NewsViewHolder(context);
                case TYPE_BLOCK:
                    return new HomeProductRegionHolder(context);
                default:
                    // Fallback for view type -1: an empty View, so an unexpected row class renders
                    // nothing instead of throwing.
                    return new HBGRecyclerViewHolder(new View(context)) {
                    };
            }
        }

        @Override
        public void onCreateViewHolder(HBGRecyclerViewHolder viewHolder, ViewGroup parent, int viewType) {
            // Listeners are attached once when a holder is created, and each looks up its data at
            // event time from mData or the adapter, so they stay correct when the holder is
            // rebound to other rows.
            if (viewHolder instanceof HomeBannerViewHolder) {
                HomeBannerViewHolder bannerViewHolder = (HomeBannerViewHolder) viewHolder;
                bannerViewHolder.setOnPageChangedListener(new HBGOnOptionListener<Integer>() {
                    @Override
                    public void onExecute(Integer position) {
                        // The page-change callback can pass a null position; it is dropped before
                        // being used as a list index.
                        if (position == null) {
                            return;
                        }

                        // Resolves the page index against the banner list held in mData, the same
                        // list the banner holder was loaded from; the null check covers an index
                        // with no banner.
                        BannerDetail bannerDetail = HBGListUtils.get(mData.getResponse().getBannerGroupDetail().getBannerList(), position);

                        if (bannerDetail == null) {
                            return;
                        }

                        onBannerChanged(bannerDetail);
                    }
                });

                bannerViewHolder.setOnPageClickListener(new HBGOnOptionListener<Integer>() {
                    @Override
                    public void onExecute(Integer position) {
                        BannerDetail bannerDetail = HBGListUtils.get(mData.getResponse().getBannerGroupDetail().getBannerList(), position);

                        if (bannerDetail == null) {
                            return;
                        }

                        onBannerClick(bannerDetail);
                    }
                });
            }
            else if (viewHolder instanceof HomeFavoriteViewHolder) {
                HomeFavoriteViewHolder toolViewHolder = (HomeFavoriteViewHolder) viewHolder;
                toolViewHolder.setOnToolClickListener(new HBGOnOptionListener<Integer>() {
                    @Override
                    public void onExecute(Integer position) {
                        // Scans the rows for the first ToolGroupDetail and resolves the tapped
                        // index against its tool list; the loop ends after that first group either
                        // way.
                        for (Object item : mContentListAdapter.getItemList()) {
                            if (!(item instanceof ToolGroupDetail)) {
                                continue;
                            }

                            ToolGroupDetail toolGroup = (ToolGroupDetail) item;
                            ToolDetail toolDetail = HBGListUtils.get(toolGroup.getToolList(), position);

                            if (toolDetail == null) {
                                return;
                            }

                            onToolClick(toolDetail);
                            break;
                        }
                    }
                });
            }
            else if (viewHolder instanceof NewsViewHolder) {
                NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
                newsViewHolder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                    @Override
                    public void onExecute(HBGRecyclerViewHolder recyclerViewHolder) {
                        // The position is read at click time because onNewsTypeChange replaces
                        // news rows, so the holder's original bind position may no longer be
                        // valid.
                        int position = recyclerViewHolder.getAdapterPosition();
                        NewsDetail newsDetail = (NewsDetail) getItem(position);

                        if (newsDetail == null) {
                            return;
                        }

                        onNewsClick(newsDetail);
                    }
                });
            }
            else if (viewHolder instanceof NewsTypeGroupViewHolder) {
                NewsTypeGroupViewHolder newsTypeGroupViewHolder = (NewsTypeGroupViewHolder) viewHolder;
                newsTypeGroupViewHolder.setOnTypeClickListener(new HBGOnOptionListener<NewsTypeDetail>() {
                    @Override
                    public void onExecute(NewsTypeDetail newsTypeDetail) {
                        // A tab tap re-selects the type and replaces every row after the type
                        // selector with that type's news.
                        onNewsTypeChange(newsTypeDetail, true);
                    }
                });
            }
            else if (viewHolder instanceof HomeWalletViewHolder) {
                HomeWalletViewHolder walletViewHolder = (HomeWalletViewHolder) viewHolder;
                // The three wallet buttons lead to the member center (points), the web page of
                // tool -21 (coupon) and the web page of tool -22 (voucher).
                walletViewHolder.setPointsClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPointsClick();
                    }
                });

                walletViewHolder.setCouponClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCouponClick();
                    }
                });

                walletViewHolder.setVoucherClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onProductClick();
                    }
                });
            }
            else if (viewHolder instanceof HomeProductRegionHolder) {
                HomeProductRegionHolder homeProductRegionHolder = (HomeProductRegionHolder) viewHolder;
                homeProductRegionHolder.setOnMoreClickListener(new HBGOnOptionListener<Integer>() {
                    @Override
                    public void onExecute(Integer position) {
                        // The holder reports its adapter position, which must point at a
                        // BlockDetail row for the cast to succeed.
                        BlockDetail item = (BlockDetail) getItem(position);
                        onBlockMoreClick(item);
                    }
                });

                homeProductRegionHolder.setOnProductContentClickListener(new HBGOnOptionListener<Integer[]>() {
                    @Override
                    public void onExecute(Integer[] positions) {
                        // positions[0] is the block's adapter row and positions[1] the index into
                        // that block's product contents; loadData keeps only blocks whose contents
                        // are non-empty.
                        BlockDetail item = (BlockDetail) getItem(positions[0]);
                        ApiExchange.GetProductList.Response.Body.Product product = item.getSyncProductResultContents().get(positions[1]);

                        onBlockProductClick(item, product);
                    }
                });
            }

            // Set here because holders are created without a parent; each row fills the list width
            // and wraps its content height.
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onBindViewHolder(HBGRecyclerViewHolder viewHolder, int position) {
            // Rows bind themselves from their detail object; the banner holder is also remembered
            // so lifecycle callbacks can start and stop its auto-scroll.
            viewHolder.loadData(getItem(position));

            if (viewHolder instanceof HomeBannerViewHolder) {
                setBannerViewHolder((HomeBannerViewHolder) viewHolder);
            }
        }
    };

    private View mNotificationButton;
    private HBGAutoPlayButton mAutoPlayButton;
    private View mMemberCardButton;
    private HBGTextView mNotificationUnreadView;

    private HBGImageButton mFloatButton;
    private HBGImageButton mFloatCloseButton;
    private HBGLinearLayout mFloatLayout;

    /**
     * Last touch state of the floating button; ACTION_UP counts as a tap only if it is still
     * ACTION_DOWN, that is, no move beyond the threshold happened since the press.
     */
    private int mLastFloatingAction;
    /**
     * Offset from finger to view captured on press, so during a drag view x = rawX + offset keeps
     * the grab point under the finger; e.g. view x 100 and finger raw x 130 give -30, and a finger
     * at 200 places the view at 170.
     */
    private float mOldFloatingX; // 記錄目前View位置
    private float mOldFloatingY; // 記錄目前View位置

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mNotificationButton = findViewById(R.id.image_notification);
        mAutoPlayButton = findViewById(R.id.text_title_bar);
        mMemberCardButton = findViewById(R.id.button_member_card);
        mContentListView = findViewById(R.id.list_content);//主要內容

        mFloatButton = findViewById(R.id.button_float);
        mFloatCloseButton = findViewById(R.id.button_float_close);
        mNotificationUnreadView = findViewById(R.id.text_unread);

        mFloatLayout = findViewById(R.id.layout_float);//浮動按鈕

        // Records the login state at creation; onStatusResume compares it with the live state to
        // decide whether the merge API must be fetched again.
        Data.Response response = mData.getResponse();
        response.setLoginStatus(isLogin());

        mContentListView.setAdapter(mContentListAdapter);

        // The floating button's content comes from the system config inside the cached merge
        // response; if any link in that chain is missing the detail is null and the float layout
        // is hidden.
        ApiXpert.MergeAPI.Response mergeAPIResponse = HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse();

        HomeFloatingDetail detail = mergeAPIResponse != null && mergeAPIResponse.getBody() != null && mergeAPIResponse.getBody().getGetSystemConfig() != null ? new SystemConfigDetail(mergeAPIResponse.getBody().getGetSystemConfig().getSystemConfigList()).getHomeFloatingDetail() : null;
        if (detail != null) {
            mFloatLayout.setVisibility(View.VISIBLE);//浮動按鈕容器
            mFloatButton.setImageUrl(detail.getImageUrl(), false);
            mFloatCloseButton.setImageResource(R.drawable.ic_float_close);
        }
        else {
            mFloatLayout.setVisibility(View.GONE);
        }

        //浮動圖示
        findViewById(R.id.layout_float).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) { // 判斷如果是點下時，記錄點下的位置
                    case MotionEvent.ACTION_DOWN:
                        // Stores view position minus raw finger position for each axis;
                        // ACTION_MOVE adds it back to the new raw position.
                        mOldFloatingX = view.getX() - motionEvent.getRawX(); // 點下時 回傳目前Object位置
                        mOldFloatingY = view.getY() - motionEvent.getRawY(); // 點下時 回傳目前Object位置
                        mLastFloatingAction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mLastFloatingAction == MotionEvent.ACTION_DOWN) {
                            // The floating detail is read again from the current merge response at
                            // tap time, so a refreshed merge response changes what the tap opens.
                            HomeFloatingDetail detail = new SystemConfigDetail(HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse().getBody().getGetSystemConfig().getSystemConfigList()).getHomeFloatingDetail();
                            if (detail != null) {
                                onFloatButtonClick(detail); // 點擊後開啟浮動按鈕內容
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Equals the finger's travel since the view was last placed: with offset
                        // -30 from a press at raw 130 on a view at 100, a move to raw 133 gives
                        // |100-133+30| = 3 and is ignored, while raw 140 gives 10 and moves the
                        // view to 110.
                        float oldX = Math.abs(view.getX() - motionEvent.getRawX() - mOldFloatingX); // 要大於一定距離，減少一般點選的誤差

                        float oldY = Math.abs(view.getY() - motionEvent.getRawY() - mOldFloatingY); // 要大於一定距離，減少一般點選的誤差

                        // Either axis beyond 5 pixels counts as a drag, which also turns the later
                        // ACTION_UP into a non-tap.
                        if (oldX > 5 || oldY > 5) { // 判斷式為對邊距離大於5就視為移動
                            // A zero-duration animation jumps the view straight to the new
                            // position.
                            view.animate()
                                    .x((motionEvent.getRawX() + mOldFloatingX))
                                    .y((motionEvent.getRawY() + mOldFloatingY))
                                    .setDuration(0)
                                    .start();
                            mLastFloatingAction = MotionEvent.ACTION_MOVE;
                        }
                        break;
                    // Other actions, such as cancel, are not consumed and leave
                    // mLastFloatingAction unchanged.
                    default:
                        return false;
                }
                return true; // return 必為true，否則無法移動
            }
        });

        //浮動圖示容器
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as in the touch handler; a missing floating config ends the click
                // with no action.
                HomeFloatingDetail detail = new SystemConfigDetail(HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse().getBody().getGetSystemConfig().getSystemConfigList()).getHomeFloatingDetail();
                if (detail == null) {
                    return;
                }

                onFloatButtonClick(detail);
            }
        });


        //浮動圖示的關閉按鈕
        findViewById(R.id.button_float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFloatCloseClick();
            }
        });

        mNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNotificationClick();
            }
        });

        mAutoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar shows texts built in loadData in the same order as the bar message
                // list, so its current position indexes the matching message.
                BarMessageDetail detail = HBGListUtils.get(mData.getResponse().getBarMessageList(), mAutoPlayButton.getPosition());

                if (detail == null) {
                    return;
                }

                onBarMessageClick(detail);
            }
        });

        mMemberCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMemberCardClick();
            }
        });

        // The receiver only flags that the favourite tools need rebuilding; the rebuild happens in
        // the next onStatusResume. It is unregistered in onStatusDestroy.
        HiLifeApplication.instance().getLocalBroadcastManager().registerReceiver(mUpdateFavoriteToolReceiver, new IntentFilter("UPDATE_FAVORITE_TOOL"));

        // Builds the first list from whatever merge response is already cached; null is passed
        // because loadData ignores its argument.
        loadData(null);

        // When the manager asks for a fresh login, the login screen is opened straight away, with
        // 10 as the third argument to startFragment.
        boolean reLoginEnable = HiLifeApplication.instance().getHiLifeManager().getReLoginEnable();
        if (reLoginEnable) {
            startFragment(new MemberLoginFragment(), null, 10);
        }

    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // Runs on every resume, but sendLogToServer only uploads once at least 20 log rows are
        // stored.
        sendLogToServer();

        HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();

        // A pending push message is opened after the TIME_START_FCM_FRAGMENT delay and is cleared
        // from the manager at once, so each message is handled by one resume only.
        PushMessageDetail pushMessageDetail = hiLifeManager.getPushMessageDetail();
        if (pushMessageDetail != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HiLifeUtils.clickPushMessage(HomeFragment.this, pushMessageDetail);
                }
            }, HiLifeConfig.Time.TIME_START_FCM_FRAGMENT);
        }

        hiLifeManager.setPushMessageDetail(null);

        Data.Response response = mData.getResponse();

        // Restarts the title-bar rotation and the banner loop that onStatusPause stopped; the
        // banner holder may be null if it was never bound or has been collected.
        mAutoPlayButton.start();

        HomeBannerViewHolder bannerViewHolder = getBannerViewHolder();

        if (bannerViewHolder != null) {
            bannerViewHolder.getBannerView().startLoop();
        }
        
        // Rebuilds the tool row: favourites first, in favourite order, then enabled visible tools
        // in visible order, 8 at most. E.g. favourites [5, 9] with visible tools A(9), B(3), C(5,
        // disabled) give [C, A], then B fills to [C, A, B]; favourites are not checked for
        // isEnable.
        if (response.getNeedUpdateFavoriteTool()) {
            ToolGroupDetail toolGroupDetail = null;

            for (Object item : mContentListAdapter.getItemList()) {
                if (!(item instanceof ToolGroupDetail)) {
                    continue;
                }

                toolGroupDetail = (ToolGroupDetail) item;
                break;
            }

            if (toolGroupDetail != null) {
                List<ToolDetail> visibleToolList = new ArrayList<>();

                List<ToolDetail> toolList = new ArrayList<>();

                // The manager's visible tools are copied into a local list, and both passes
                // iterate that copy.
                List<ToolDetail> copyToolList = hiLifeManager.getVisibleToolList();

                visibleToolList.addAll(copyToolList);
                for (Integer favoriteCode : hiLifeManager.getFavoriteToolList()) {
                    int code = favoriteCode;
                    for (ToolDetail toolDetail : visibleToolList) {
                        // Function codes are compared as ints; an unparseable code becomes -1 and
                        // matches no positive favourite code.
                        if (code == HBGValueParseUtils.getInteger(toolDetail.getFunctionCode(), -1)) {
                            toolList.add(toolDetail);
                            break;
                        }
                    }

                    if (toolList.size() >= 8) { // 限制最多8個
                        break;
                    }
                }

                for (ToolDetail toolDetail : visibleToolList) { // 如果最愛不超過8個, 再補充可用功能
                    if (toolList.size() >= 8) { // 限制最多8個
                        break;
                    }

                    // contains relies on ToolDetail equality, so a tool already added as a
                    // favourite is not added again.
                    if (toolDetail.isEnable() && !toolList.contains(toolDetail)) {
                        toolList.add(toolDetail);
                    }
                }

                toolGroupDetail.setToolList(toolList);

                // Only the tool row is refreshed; the ToolGroupDetail object keeps its place in
                // the list.
                mContentListAdapter.updateItem(toolGroupDetail);
            }
        }

        WalletDetail walletDetail = response.getWalletDetail();
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();

        // A logged-in user sees the loading status in the wallet row right away (row 0 is updated
        // below before the reply arrives); a logged-out user gets a cleared wallet.
        if (userDetail != null) {
            walletDetail.setStatus("讀取中");

            ApiMemberAuthenticate.GetWallet.Request request = new ApiMemberAuthenticate.GetWallet.Request();
            HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate().asyncGetWallet(request, new HBGOnOptionListener<ApiMemberAuthenticate.GetWallet.Response>() {
                        @Override
                        public void onExecute(ApiMemberAuthenticate.GetWallet.Response walletResponse) {
                            // The response body replaces the wallet object outright; a null body
                            // becomes a new wallet carrying only an error status.
                            WalletDetail walletDetail = walletResponse.getBody();//實際物件

                            if (walletDetail == null) {
                                walletDetail = new WalletDetail("發生錯誤");
                            }
                            else {
                                walletDetail.setStatus(null);
                            }

                            // Keeps mData and row 0 pointing at the same wallet object; loadData
                            // always places the wallet at index 0.
                            response.setWalletDetail(walletDetail);
                            mContentListAdapter.updateItem(0, walletDetail);

                            // Stops after a failed wallet fetch, so the member level is requested
                            // only for a real wallet.
                            if (walletResponse.getBody() == null) {
                                return;
                            }

                            // Second call, chained after the wallet: the member grade for the
                            // logged-in account is written into the wallet row.
                            ApiMemberCard.GetMemberLevel.Request levelRequest = new ApiMemberCard.GetMemberLevel.Request();
                            levelRequest.setAccount(userDetail.getAccount());
                            HiLifeApplication.instance().getApiManager().callApiMemberCard().asyncLevel(levelRequest, new HBGOnOptionListener<ApiMemberCard.GetMemberLevel.Response>() {
                                        @Override
                                        public void onExecute(ApiMemberCard.GetMemberLevel.Response levelResponse) {
                                            // Reads the current row 0 rather than the object
                                            // captured earlier, because the wallet row may have
                                            // been replaced while this request was pending.
                                            WalletDetail walletDetail = (WalletDetail) mContentListAdapter.getItem(0);

                                            if (walletDetail == null) {
                                                return;
                                            }

                                            ApiMemberCard.GetMemberLevel.Response.Data levelDetail = levelResponse.getBody();

                                            // A missing body leaves the grade null, which is still
                                            // written and rebound.
                                            String grade = null;

                                            if (levelDetail != null) {
                                                grade = levelDetail.getGrade();
                                            }

                                            walletDetail.setGrade(grade);
                                            mContentListAdapter.updateItem(0);
                                        }
                                    }, new HBGOnOptionListener<String>() {
                                        @Override
                                        public void onExecute(String statusCode) {

                                        }
                                    },
                                    new HBGOnOptionListener<Void>() {
                                        @Override
                                        public void onExecute(Void unUse) {

                                        }
                                    });
                        }
                    },
                    new HBGOnOptionListener<String>() {//狀態碼
                        @Override
                        public void onExecute(String alertMessage) {
                            // Wallet errors are shown to the user as an alert; level errors are
                            // ignored.
                            showAlert(R.string.n_error, alertMessage);
                        }
                    },
                    new HBGOnOptionListener<Void>() {//是否成功取得回應
                        @Override
                        public void onExecute(Void unUse) {

                        }
                    });
        }
        else {
            walletDetail.clear();
        }

        // Rebinds row 0 at once with either the loading status or the cleared wallet, before any
        // async reply.
        mContentListAdapter.updateItem(0, walletDetail);
        // Badge branches in priority order: logged out resets and hides it; the first resume after
        // logging in, a return from the notification list, or no earlier fetch each force a
        // refresh; otherwise it refreshes only when more than
        // TIME_HOME_CALL_Sync_UnreadMessage_API ms have passed since the last success.
        if (!isLogin()) {
            isRe = true;
            mNotificationUnreadView.setText(String.valueOf(0));
            mNotificationUnreadView.setVisibility(View.GONE);
        }
        else if (isRe) {
            isRe = false;
            renewNotificationNumber();
        }
        else if (isBackFromNotification) {// 如果由推撥返回會更新，使用者有可能看過後會存在此狀況，較難以避免
            isBackFromNotification = false;
            renewNotificationNumber();
        }
        else if (callNotificationNumberApiTime == 0) {
            renewNotificationNumber();
        }
        else {
            long nowTime = System.currentTimeMillis();
            long spaceTime = nowTime - callNotificationNumberApiTime;
            if (spaceTime > HiLifeConfig.Time.TIME_HOME_CALL_Sync_UnreadMessage_API) {
                renewNotificationNumber();
            }
        }

        boolean realNowLoginStatus = isLogin();

        // A login or logout since the last check makes the cached merge response stale, so it is
        // fetched again and the list rebuilt.
        if (response.isLoginStatus() != realNowLoginStatus) {
            setLoading(true);//開始圈圈圈

            // The new status is stored before the request, so another resume while it is pending
            // does not start a second fetch.
            response.setLoginStatus(isLogin());

            HiLifeApplication.instance().getApiManager().callApiXpert().asyncMergeAPI(
                    new ApiXpert.MergeAPI.Request(),
                    new HBGOnOptionListener<ApiXpert.MergeAPI.Response>() {//正確處理
                        @Override
                        public void onExecute(ApiXpert.MergeAPI.Response response) {
                            HiLifeApplication.instance().getHiLifeManager().setMergeAPIResponse(response);

                        }
                    }, new HBGOnOptionListener<String>() {//狀態碼
                        @Override
                        public void onExecute(String alertMessage) {

                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void unUse) {
                            // Runs whether the call succeeded or not, so the list is always
                            // rebuilt (from the old cache on failure) and the loading indicator
                            // cleared.
                            loadData(null);
                            setLoading(false);
                        }
                    }
            );
        }
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        // Pauses both auto-scrolling views; onStatusResume restarts them.
        mAutoPlayButton.stop();

        HomeBannerViewHolder bannerViewHolder = getBannerViewHolder();

        if (bannerViewHolder != null) {
            bannerViewHolder.getBannerView().stopLoop();
        }


    }

    @Override
    public void onStatusDestroy() {
        // Unregisters before the parent teardown, matching the registration in onStatusCreated.
        HiLifeApplication.instance().getLocalBroadcastManager().unregisterReceiver(mUpdateFavoriteToolReceiver);

        super.onStatusDestroy();
    }

    /**
     * The badge is reset to 0 and hidden before the request, so a failed call leaves it hidden;
     * the timestamp changes only on a successful response.
     */
    private void renewNotificationNumber() {
        mNotificationUnreadView.setText(String.valueOf(0));
        mNotificationUnreadView.setVisibility(View.GONE);
        if (isLogin()) {
            ApiXpert.UnreadMessage.Request request = new ApiXpert.UnreadMessage.Request();

            ApiXpert.UnreadMessage.Request.Data data = new ApiXpert.UnreadMessage.Request.Data();
            String account = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getAccount();
            data.setAccount(account);
            request.setData(data);
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncUnreadMessage(request, new HBGOnOptionListener<ApiXpert.UnreadMessage.Response>() {
                        @Override
                        public void onExecute(ApiXpert.UnreadMessage.Response response) {
                            callNotificationNumberApiTime = System.currentTimeMillis();

                            // The badge shows the count only when it is above 0.
                            int unRead = response.getBody().getUnRead();

                            mNotificationUnreadView.setText(String.valueOf(unRead));
                            mNotificationUnreadView.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String alertMessage) {
                            showAlert(R.string.n_alert, alertMessage);
                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void aVoid) {

                        }
                    });
        }

    }

    /**
     * Weak reference so the fragment does not keep a banner holder alive after the list has
     * dropped it.
     */
    private WeakReference<HomeBannerViewHolder> mBannerViewHolder;

    private HomeBannerViewHolder getBannerViewHolder() {
        return mBannerViewHolder != null ? mBannerViewHolder.get() : null;
    }

    /**
     * Tracks the most recently bound banner holder; while the fragment is resumed, a change stops
     * the old holder's loop and restarts the new one's, and at other times the holder is only
     * recorded for onStatusResume to start.
     */
    private void setBannerViewHolder(HomeBannerViewHolder value) {
        HomeBannerViewHolder oldValue = getBannerViewHolder();

        if (value == oldValue) {
            return;
        }

        if (isLifeStatus(HBGFragment.LifeStatus.RESUME)) {
            if (oldValue != null) {
                oldValue.getBannerView().stopLoop();
            }

            if (value != null) {
                // Stops before starting, so the newly bound holder's loop is restarted from a
                // stopped state.
                value.getBannerView().stopLoop();
                value.getBannerView().startLoop();
            }
        }

        mBannerViewHolder = new WeakReference<>(value);
    }

    /**
     * Every click handler below that logs inserts a local log row first; the rows are uploaded in
     * batches by sendLogToServer.
     */
    protected void onBarMessageClick(BarMessageDetail detail) {
        String funCode = HiLifeConfig.UploadLogApi.FunctionType.BAR_MESSAGE;
        Integer opType = HiLifeConfig.UploadLogApi.OpType.TYPE_CLICK;
        Integer idx = detail.getIDX();

        HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);
        HiLifeUtils.startFeature(this, detail, false);
    }

    protected void onNewsClick(NewsDetail detail) {
        String funCode = HiLifeConfig.UploadLogApi.FunctionType.NEWS;
        Integer opType = HiLifeConfig.UploadLogApi.OpType.TYPE_CLICK;
        Integer idx = detail.getIDX();

        HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);

        // Content type 2 is rewritten to 1 on the detail object itself, so the change remains for
        // later clicks on the same news item.
        if (detail.getContentType() == 2) {
            detail.setContentType(1);
        }

        HiLifeUtils.startFeature(this, detail, false);
    }

    /**
     * Logged as a click; onBannerChanged logs the same banner as an appearance.
     */
    protected void onBannerClick(BannerDetail detail) {
        String funCode = HiLifeConfig.UploadLogApi.FunctionType.BANNER;
        Integer opType = HiLifeConfig.UploadLogApi.OpType.TYPE_CLICK;
        Integer idx = detail.getIDX();

        HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);
        HiLifeUtils.startFeature(this, detail, false);
    }

    /**
     * Opens the floating content with no log entry.
     */
    protected void onFloatButtonClick(HomeFloatingDetail detail) {
        HiLifeUtils.startFeature(this, detail, false);
    }

    /**
     * 點擊了功能按鈕
     */
    public void onToolClick(ToolDetail detail) {
        // Dispatch by content type: 0 opens an in-app screen chosen by function code, 1 opens the
        // in-app web view (or another app for code 27), 3 opens an external browser, and anything
        // else shows an alert.
        Integer contentType = detail.getContentType();

        if (contentType == null) {
            showAlert(R.string.n_alert, "ContentType設定異常");

            return;
        }

        // Type 2 is mapped to 3 only for this call; unlike onNewsClick, the detail object is left
        // unchanged.
        if (2 == contentType) { // 如果類別是 內部/快開 以外部網頁方式開啟
            contentType = 3;
        }

        String funCode = HiLifeConfig.UploadLogApi.FunctionType.BUTTON;
        Integer opType = HiLifeConfig.UploadLogApi.OpType.TYPE_CLICK;
        // The function code is logged as the item index for tool clicks.
        Integer idx = detail.getFunctionCode();
        String url = detail.getUrl();

        switch (contentType) {
            case 0:

                // Unparseable or missing codes become -1 and fall through to the default alert
                // below.
                int functionCode = HBGValueParseUtils.getInteger(detail.getFunctionCode(), -1);
                HiLifeSubFragment subFragment;

                // Stays null unless a case needs a typed request; startFragment receives it as the
                // screen's input.
                Object request = null;

                switch (functionCode) {
                    case 12: // 點數專區
                        request = new MemberPointsFragment.Data.Request();
                        subFragment = MemberPointsFragment.create();
                        break;
                    case 13: // 兌換專區
                        request = new ExchangeFragment.Data.Request();
                        subFragment = ExchangeFragment.create();
                        break;
                    case 14: // 最新消息
                        subFragment = NewsListFragment.create();
                        break;
                    case 15: // 會員中心
                        subFragment = new MemberCenterFragment();

                        break;
                    case 16: // 預留車格
                        subFragment = new TransportFragment();
                        break;
                    case 17: // 關於系統
                        subFragment = new AboutUsFragment();
                        break;
                    case 18: // 據點地圖
                        subFragment = new StoreMapFragment();
                        break;
                    case 19: // 好康福利  登入會員
                        // Case 19 picks its screen from the bind-status query: a success response
                        // opens the welfare center and an error opens the welfare login; the final
                        // callback clears the loading indicator in both cases.
                        setLoading(true);

                        ApiWelfare.QueryBindStatus.Request queryRequest = new ApiWelfare.QueryBindStatus.Request();
                        queryRequest.setChannel("1");
                        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncQueryBindStatus(
                                queryRequest,
                                new HBGOnOptionListener<ApiWelfare.QueryBindStatus.Response>() {//是否成功取得回應
                                    @Override
                                    public void onExecute(ApiWelfare.QueryBindStatus.Response apiResponse) {
                                        HiLifeSubFragment subFragment = new WelfareCenterFragment();
                                        subFragment.setOwnerFragment(HomeFragment.this);

                                        startFragment(subFragment, null);
                                    }
                                },
                                new HBGOnOptionListener<String>() {//狀態碼
                                    @Override
                                    public void onExecute(String code) {
                                        HiLifeSubFragment subFragment = new WelfareLoginFragment();
                                        subFragment.setOwnerFragment(HomeFragment.this);

                                        startFragment(subFragment, null);
                                    }

                                },
                                new HBGOnOptionListener<Void>() {//均會執行
                                    @Override
                                    public void onExecute(Void unUse) {
                                        setLoading(false);
                                    }
                                });

                        // Returns early, so case 19 skips the shared owner, log and start steps
                        // below; each callback sets the owner itself, and no log row is written.
                        return;
                    case 20: // 修改密碼推播
                        subFragment = new PasswordMessageFragment();
                        break;
                    case 30:
                        subFragment = new SettingFragment();
                        break;
                    case 32:
                        subFragment = new MoreServiceFragment();
                        break;
                    case 81:
                        subFragment = new StampFragment();
                        break;
                    default:
                        showAlert(R.string.n_alert, "未開放測試");
                        return;
                }

                // The owner is set before starting so the sub-fragment is tied to this home
                // fragment.
                subFragment.setOwnerFragment(this);

                // Logged only after a screen was chosen; the default case returns before this.
                HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);
                startFragment(subFragment, request);

                break;
            case 1:
                HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);

                // Comparing through Integer.valueOf(27).equals(...) also handles a null function
                // code without unboxing.
                if (Integer.valueOf(27).equals(detail.getFunctionCode())) {
                    HiLifeUtils.startApplication("com.fujixerox.globalfollowme", getContext());
                }
                else {
                    startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(detail));
                    // 500 ms is passed to setTouchCoolDown right after opening the web view; case
                    // 3 does the same after starting the browser.
                    setTouchCoolDown(500L);
                }
                break;
            case 3:
                // URLs that carry the token or account placeholders need a logged-in user; without
                // one the login screen opens and nothing is logged or launched.
                if (url.contains(HiLifeUtils.TOKEN_STRING) || url.contains(HiLifeUtils.TOKEN_ACCOUNT)) {
                    UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();

                    if (loginUser == null) {
                        //如果未登入顯示登入
                        startFragment(new MemberLoginFragment(), null);

                        return;
                    }
                }

                HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);
                // createWebUrl turns the configured URL into the final address, which is handed to
                // whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HiLifeUtils.createWebUrl(url))));
                setTouchCoolDown(500L);

                break;
            default:
                showAlert(R.string.n_alert, "ContentType設定異常");
        }
    }

    protected void onPointsClick() {
        MemberCenterFragment.Data.Request request = new MemberCenterFragment.Data.Request();
        startFragment(new MemberCenterFragment(), request);
    }

    protected void onProductClick() {
        // The voucher and coupon pages are the manager's tools -22 and -21, opened in the in-app
        // web view.
        ToolDetail toolDetail = HiLifeApplication.instance().getHiLifeManager().getTool(-22);
        startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(toolDetail));
    }

    protected void onCouponClick() {
        ToolDetail toolDetail = HiLifeApplication.instance().getHiLifeManager().getTool(-21);
        startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(toolDetail));
    }

    /**
     * Marks the chosen type and replaces every row after the type selector with that type's news.
     * E.g. rows [wallet, banner, tools, block, block, types, n1, n2, n3]: types is at 5, so rows
     * from 6 on, 3 of them, are replaced. A null or unknown detail gives index -1 and an empty
     * list, which removes all news rows.
     */
    protected void onNewsTypeChange(NewsTypeDetail detail, boolean needSetResponse) {
        Data.Response response = mData.getResponse();

        NewsTypeGroupDetail newsTypeGroupDetail = response.getNewsTypeGroupDetail();
        int checkedPosition = newsTypeGroupDetail.getTypeList().indexOf(detail);
        newsTypeGroupDetail.setCheckedPosition(checkedPosition);

        int position = mContentListAdapter.getPosition(response.getNewsTypeGroupDetail()) + 1;
        int itemCount = mContentListAdapter.getItemCount() - position;

        List<Object> updateList = new ArrayList<>();

        if (detail != null) {
            String hotNewsCode = detail.getHotNewsCode();

            if (!HBGStringUtils.isEmpty(hotNewsCode)) {
                // A code with no map entry yields an empty list instead of null.
                List<NewsDetail> newsList = HBGListUtils.getNoNull(response.getNewsMap().get(hotNewsCode));
                updateList = HBGListUtils.create(Object.class, newsList);
            }
        }

        mContentListAdapter.updateItemList(position, itemCount, updateList);
    }

    protected void onMemberCardClick() {
        startFragment(new MembershipCardFragment(), null);
    }

    /**
     * Logged as an appearance each time the carousel settles on a banner; the index is also saved
     * on the group detail that the banner holder binds from.
     */
    protected void onBannerChanged(BannerDetail detail) {
        String funCode = HiLifeConfig.UploadLogApi.FunctionType.BANNER;
        Integer opType = HiLifeConfig.UploadLogApi.OpType.TYPE_APPEAR;
        Integer idx = detail.getIDX();

        HiLifeUtils.insertLogRequestToDb(getActivity(), funCode, opType, idx);

        BannerGroupDetail bannerGroupDetail = mData.getResponse().getBannerGroupDetail();
        int checkedPosition = bannerGroupDetail.getBannerList().indexOf(detail);
        bannerGroupDetail.setCheckedPosition(checkedPosition);
    }

    protected void onNotificationClick() {
        // Makes the next onStatusResume refetch the unread count, since reading notifications may
        // change it.
        isBackFromNotification = true;
        startFragment(new NotificationListFragment(), null);
    }

    protected void onFloatCloseClick() {
        mFloatLayout.setVisibility(View.GONE);
    }

    /**
     * A block without a product result or without a more-link does nothing on tap.
     */
    protected void onBlockMoreClick(BlockDetail item) {
        ApiExchange.GetProductList.Response.Body syncProductResult = item.getSyncProductResult();

        if (syncProductResult == null) {
            return;
        }

        String moreUrl = syncProductResult.getMoreUrl();

        if (moreUrl == null || moreUrl.isEmpty()) {
            return;
        }

        WebFragment.Data.Request webRequest = new WebFragment.Data.Request();
        webRequest.setTitle(item.getTitle());
        webRequest.setUrl(HiLifeUtils.createWebUrl(moreUrl));
        webRequest.setWebNavigation(false);
        startFragment(WebFragment.create(), webRequest);
    }

    protected void onBlockProductClick(BlockDetail item, ApiExchange.GetProductList.Response.Body.Product product) {
        WebFragment.Data.Request webRequest = new WebFragment.Data.Request();
        webRequest.setTitle(item.getTitle());
        // Each product opens its own buy URL, titled with the block's title and without web
        // navigation controls.
        webRequest.setUrl(HiLifeUtils.createWebUrl(product.getBuyUrl()));
        webRequest.setWebNavigation(false);
        startFragment(WebFragment.create(), webRequest);
    }

    private final BroadcastReceiver mUpdateFavoriteToolReceiver = new BroadcastReceiver() {
        Object region;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Called when the UPDATE_FAVORITE_TOOL broadcast arrives; the tool row itself is
            // rebuilt in onStatusResume.
            mData.getResponse().setNeedUpdateFavoriteTool(true);
        }
    };

    /**
     * Copies each section of the cached merge response into mData and rebuilds the row list; if
     * there is no cached response or body, the list is rebuilt from the state already in mData.
     */
    @Override
    public void loadData(Object apiRequest) {
        Data.Response response = mData.getResponse();

        ApiXpert.MergeAPI.Response mergeAPIResponse = HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse();

        if (mergeAPIResponse != null) {
            ApiXpert.MergeAPI.Response.Data responseData = mergeAPIResponse.getBody();

            if (responseData != null) {
                //Banner
                BannerGroupDetail bannerGroupDetail = response.getBannerGroupDetail();
                ApiXpert.GetBanner.Response.Data getBannerResponseData = responseData.getBanner();
                // A missing banner section becomes an empty list; the checked index is then -1 for
                // no banners and 0 otherwise.
                List<BannerDetail> bannerList = HBGListUtils.getNoNull(getBannerResponseData != null ? getBannerResponseData.getBannerList() : null);

                bannerGroupDetail.setBannerList(bannerList);
                bannerGroupDetail.setCheckedPosition(bannerList.isEmpty() ? -1 : 0);

                // Refreshes the banner row if it is already present; the full list is replaced at
                // the end of this method anyway.
                mContentListAdapter.updateItem(bannerGroupDetail); //更新呼叫mergeAPI裡的data

                //AutoPlay
                ApiXpert.GetBarMessage.Response.Data getBarMessageResponseData = responseData.getCarouselMessage();
                List<BarMessageDetail> barMessageList = HBGListUtils.getNoNull(getBarMessageResponseData != null ? getBarMessageResponseData.getMessageList() : null);
                response.setBarMessageList(barMessageList);

                // Null titles become empty strings, so the text list stays index-aligned with the
                // bar message list that the title-bar click reads.
                List<String> textList = new ArrayList<>();
                for (BarMessageDetail barMessageDetail : barMessageList) {
                    textList.add(HBGStringUtils.getNoNull(barMessageDetail.getTitle()));
                }
                mAutoPlayButton.setTextList(textList);

                //NewsType
                List<NewsTypeDetail> typeList = new ArrayList<>();
                NewsTypeGroupDetail newsTypeGroupDetail = response.getNewsTypeGroupDetail();
                ApiXpert.GetNewsType.Response.Data getNewsTypeResponseData = responseData.getHotNewsType();
                if (getNewsTypeResponseData != null) {
                    typeList.addAll(HBGListUtils.getNoNull(getNewsTypeResponseData.getNewsTypeList()));
                }
                newsTypeGroupDetail.setTypeList(typeList);
                mContentListAdapter.updateItem(newsTypeGroupDetail);//更新partNewsTypeGroup整段

                //Hot News
                Map<String, List<NewsDetail>> newsMap = new HashMap<>();//最新消息
                for (NewsTypeDetail newsTypeDetail : response.getNewsTypeGroupDetail().getTypeList()) {
                    String hotNewsCode = newsTypeDetail.getHotNewsCode();

                    if (HBGStringUtils.isEmpty(hotNewsCode)) {
                        continue;
                    }
                    newsMap.put(hotNewsCode, new ArrayList<NewsDetail>());
                }

                ApiXpert.GetNewsList.Response.Data getNewsListResponseData = responseData.getHotNews();
                if (getNewsListResponseData != null) {
                    for (NewsDetail newsDetail : HBGListUtils.getNoNull(getNewsListResponseData.getHotNewsList())) {
                        String hotNewsCode = newsDetail.getHotNewsCode();

                        if (HBGStringUtils.isEmpty(hotNewsCode)) {
                            continue;
                        }

                        List<NewsDetail> hotNewsList = newsMap.get(hotNewsCode);

                        if (hotNewsList != null) {
                            hotNewsList.add(newsDetail);
                            newsMap.put(hotNewsCode, hotNewsList);
                        }
                    }
                }
                response.setNewsMap(newsMap);

                //Block
                List<BlockDetail> blockList = null;
                ApiXpert.GetCommodityBlock.Response.Data getCommodityBlockResponseData = responseData.getCommodityBlock();

                if (getCommodityBlockResponseData != null) {
                    blockList = getCommodityBlockResponseData.getBlockList();
                }

                // Blocks with no product contents are filtered out, so every block row has at
                // least one product for the product-click index.
                if (blockList == null) {
                    blockList = new ArrayList<>();
                }
                else {
                    List<BlockDetail> productRegionAPIResponseDataList = new ArrayList<>();
                    for (BlockDetail blockDetail : blockList) {
                        List<ApiExchange.GetProductList.Response.Body.Product> list = blockDetail.getSyncProductResultContents();

                        if (list != null && !list.isEmpty()) {
                            productRegionAPIResponseDataList.add(blockDetail);
                        }
                    }
                    blockList = productRegionAPIResponseDataList;
                }

                response.setBlockDetailList(blockList);
            }
        }

        // Row order is relied on elsewhere: the wallet must be row 0 for updateItem(0) and
        // getItem(0), and the type selector must come last so onNewsTypeChange can fill all rows
        // after it.
        List<Object> itemList = new ArrayList<>();
        itemList.add(response.getWalletDetail());
        itemList.add(response.getBannerGroupDetail());
        itemList.add(response.getToolGroupDetail());
        itemList.addAll(response.getBlockDetailList()); //Block
        itemList.add(response.getNewsTypeGroupDetail());
        mContentListAdapter.setItemList(itemList);

        // Selects the first news type, or null when there are none, which appends its news rows;
        // false is passed as needSetResponse.
        onNewsTypeChange(HBGListUtils.get(response.getNewsTypeGroupDetail().getTypeList(), 0), false);
    }

    /**
     * Sends all stored log rows in one request once at least 20 have built up; on success the
     * local table is emptied, and on failure the rows stay for a later resume.
     */
    protected void sendLogToServer() {
        DbManager.UploadLogIO uploadIO = HiLifeApplication.instance().getDbManager().getUploadLogIO();

        if (uploadIO.getSize() >= 20) {
            ApiXpert.UploadLog.Request uploadDbRequest = new ApiXpert.UploadLog.Request();

            ApiXpert.UploadLog.Request.Data data = new ApiXpert.UploadLog.Request.Data();
            data.setStatisticsList(uploadIO.selectAll());
            uploadDbRequest.setData(data);
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncUploadLog(uploadDbRequest, new HBGOnOptionListener<ApiXpert.UploadLog.Response>() {
                        @Override
                        public void onExecute(ApiXpert.UploadLog.Response uploadDbResponse) {
                            uploadIO.deleteAll();
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String statusCode) {
                        }
                    },
                    new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void obj) {

                        }
                    });
        }
    }

    /**
     * Feature data with a Void request and a Response holding the home screen state; the
     * constructor installs a fresh Response so one exists before any loading.
     */
    public static class Data extends FeatureData<Void, Data.Response> {
        public static class Response {
            /**
             * Every field starts non-null, so the first loadData can build rows and append lists
             * even when no merge response is cached.
             */
            private WalletDetail mWalletDetail = new WalletDetail();
            private BannerGroupDetail mBannerGroupDetail = new BannerGroupDetail();
            private ToolGroupDetail mToolGroupDetail = new ToolGroupDetail();
            private NewsTypeGroupDetail mNewsTypeGroupDetail = new NewsTypeGroupDetail();
            private Map<String, List<NewsDetail>> mNewsMap = new HashMap<>();
            private List<BlockDetail> mBlockDetailList = new ArrayList<>();
            private List<BarMessageDetail> mBarMessageList = new ArrayList<>();
            /**
             * Starts true so the first onStatusResume builds the favourite tool row.
             */
            private boolean mNeedUpdateFavoriteTool = true;
            /**
             * Last login state seen by the fragment; a mismatch with the live state in
             * onStatusResume triggers a fresh merge API fetch.
             */
            private boolean mLoginStatus = false;

            public WalletDetail getWalletDetail() {
                return mWalletDetail;
            }

            public void setWalletDetail(WalletDetail walletDetail) {
                this.mWalletDetail = walletDetail;
            }

            public BannerGroupDetail getBannerGroupDetail() {
                return mBannerGroupDetail;
            }

            public void setBannerGroupDetail(BannerGroupDetail bannerGroupDetail) {
                this.mBannerGroupDetail = bannerGroupDetail;
            }

            public ToolGroupDetail getToolGroupDetail() {
                return mToolGroupDetail;
            }

            public void setToolGroupDetail(ToolGroupDetail toolGroupDetail) {
                this.mToolGroupDetail = toolGroupDetail;
            }

            public NewsTypeGroupDetail getNewsTypeGroupDetail() {
                return mNewsTypeGroupDetail;
            }

            public void setNewsTypeGroupDetail(NewsTypeGroupDetail newsTypeGroupDetail) {
                this.mNewsTypeGroupDetail = newsTypeGroupDetail;
            }

            public Map<String, List<NewsDetail>> getNewsMap() {
                return mNewsMap;
            }

            public void setNewsMap(Map<String, List<NewsDetail>> newsMap) {
                this.mNewsMap = newsMap;
            }

            public List<BlockDetail> getBlockDetailList() {
                return mBlockDetailList;
            }

            public void setBlockDetailList(List<BlockDetail> blockDetailList) {
                this.mBlockDetailList = blockDetailList;
            }

            public List<BarMessageDetail> getBarMessageList() {
                return mBarMessageList;
            }

            public void setBarMessageList(List<BarMessageDetail> barMessageList) {
                this.mBarMessageList = barMessageList;
            }

            public boolean getNeedUpdateFavoriteTool() {
                return mNeedUpdateFavoriteTool;
            }

            public void setNeedUpdateFavoriteTool(boolean needUpdateFavoriteTool) {
                this.mNeedUpdateFavoriteTool = needUpdateFavoriteTool;
            }

            public boolean isLoginStatus() {
                return mLoginStatus;
            }

            public void setLoginStatus(boolean loginStatus) {
                this.mLoginStatus = loginStatus;
            }
        }

        /**
         * Holds the four ApiXpert requests (banner, bar message, news type, news list) behind
         * plain getters and setters.
         */
        public static class ApiRequest {
            private ApiXpert.GetBanner.Request mGetBanner;
            private ApiXpert.GetBarMessage.Request mGetBarMessage;
            private ApiXpert.GetNewsType.Request mGetNewsType;
            private ApiXpert.GetNewsList.Request mGetNewsList;

            public ApiXpert.GetBarMessage.Request getGetBarMessage() {
                return mGetBarMessage;
            }

            public void setGetBarMessage(ApiXpert.GetBarMessage.Request getBarMessage) {
                this.mGetBarMessage = getBarMessage;
            }

            public ApiXpert.GetBanner.Request getGetBanner() {
                return mGetBanner;
            }

            public void setGetBanner(ApiXpert.GetBanner.Request getBanner) {
                this.mGetBanner = getBanner;
            }

            public ApiXpert.GetNewsType.Request getGetNewsType() {
                return mGetNewsType;
            }

            public void setGetNewsType(ApiXpert.GetNewsType.Request getNewsType) {
                this.mGetNewsType = getNewsType;
            }

            public ApiXpert.GetNewsList.Request getGetNewsList() {
                return mGetNewsList;
            }

            public void setGetNewsList(ApiXpert.GetNewsList.Request getNewsList) {
                this.mGetNewsList = getNewsList;
            }
        }

        /**
         * Holds the matching four ApiXpert responses behind plain getters and setters.
         */
        public static class ApiResponse {
            private ApiXpert.GetBanner.Response mGetBanner;
            private ApiXpert.GetBarMessage.Response mGetBarMessage;
            private ApiXpert.GetNewsType.Response mGetNewsType;
            private ApiXpert.GetNewsList.Response mGetNewsList;

            public ApiXpert.GetBarMessage.Response getGetBarMessage() {
                return mGetBarMessage;
            }

            public void setGetBarMessage(ApiXpert.GetBarMessage.Response getBarMessage) {
                this.mGetBarMessage = getBarMessage;
            }

            public ApiXpert.GetBanner.Response getGetBanner() {
                return mGetBanner;
            }

            public void setGetBanner(ApiXpert.GetBanner.Response getBanner) {
                this.mGetBanner = getBanner;
            }

            public ApiXpert.GetNewsType.Response getGetNewsType() {
                return mGetNewsType;
            }

            public void setGetNewsType(ApiXpert.GetNewsType.Response getNewsType) {
                this.mGetNewsType = getNewsType;
            }

            public ApiXpert.GetNewsList.Response getGetNewsList() {
                return mGetNewsList;
            }

            public void setGetNewsList(ApiXpert.GetNewsList.Response getNewsList) {
                this.mGetNewsList = getNewsList;
            }
        }

        /**
         * Creating the Response here guarantees mData.getResponse() is usable from the moment the
         * fragment's field is initialised.
         */
        public Data() {
            setResponse(new Response());
        }
    }

}
