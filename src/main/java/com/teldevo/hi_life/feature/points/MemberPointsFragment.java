/*
 * Displays the logged-in member's points in one list: a menu row with the wallet and a tab
 * selector, followed by either the income history or the spent history. Each history is paged in
 * from the server as the list scrolls. Data.Response keeps both histories, their paging requests
 * and a downloading flag. Switching tabs therefore rebuilds the list from records already fetched,
 * and only requests the first page of a tab never loaded. onListNextScroll starts no new request
 * while one is pending, and the done callback starts the first page of a tab picked during that
 * load. The wallet in the menu row is refreshed on each resume.
 */
package com.teldevo.hi_life.feature.points;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.api.drawer.ApiPoints;
import com.teldevo.hi_life.data.detail.MemberPointsIncomeDetail;
import com.teldevo.hi_life.data.detail.MemberPointsSpentDetail;
import com.teldevo.hi_life.data.detail.WalletDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.exchange.ExchangeFragment;
import com.teldevo.hi_life.feature.points.holder.MemberPointsIncomeViewHolder;
import com.teldevo.hi_life.feature.points.holder.MemberPointsMenuViewHolder;
import com.teldevo.hi_life.feature.points.holder.MemberPointsSpentViewHolder;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class MemberPointsFragment extends HiLifeSubFragment {

    /**
     * Tab ids shared with the menu row's tab listener. TAB_NONE is the menu's starting value, so
     * the first onTabChange with either real tab never hits the same-tab early return.
     */
    public static final int TAB_INCOME = 0;
    public static final int TAB_SPENT = 1;
    public static final int TAB_NONE = -1;

    /**
     * View types returned by getItemViewType; any other model maps to -1 and gets an empty
     * placeholder holder.
     */
    private static final int ITEM_TYPE_MENU = 0;
    private static final int ITEM_TYPE_INCOME = 1;
    private static final int ITEM_TYPE_SPENT = 2;

    public static MemberPointsFragment create() {
        return new MemberPointsFragment();
    }

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public static class Request {
            /**
             * Chooses which history tab opens first; loadData passes it on to onTabChange.
             */
            public int mRecordType = TAB_INCOME;

            public int getRecordType() {
                return mRecordType;
            }

            public void setRecordType(int recordType) {
                mRecordType = recordType;
            }
        }

        public static class Response {
            public static class MenuDetail {
                private WalletDetail mWallet = new WalletDetail();
                private int mTab = TAB_NONE;

                public WalletDetail getWallet() {
                    return mWallet;
                }

                public void setWallet(WalletDetail wallet) {
                    mWallet = wallet;
                }

                public int getTab() {
                    return mTab;
                }

                public void setTab(int tab) {
                    mTab = tab;
                }
            }

            /**
             * This one MenuDetail object is put at index 0 of every list onTabChange builds.
             * Changing its wallet and rebinding item 0 therefore refreshes the menu row.
             */
            private MenuDetail mMenu = new MenuDetail();

            /**
             * Guards onListNextScroll. It is set true just before a history request and cleared
             * only in the done callback.
             */
            private boolean mRecordDownloading = false;

            /**
             * Its page is the paging cursor. onTabChange treats 0 as not yet loaded, a number is
             * the next page to fetch, and null means there are no more pages.
             */
            private ApiPoints.GetIncomeList.Request mIncomeRequest = new ApiPoints.GetIncomeList.Request();
            /**
             * Every income record fetched so far, kept so that switching back to the income tab
             * rebuilds the list without fetching again.
             */
            private List<MemberPointsIncomeDetail> mIncomeList = new ArrayList<>();

            private ApiPoints.GetSpentList.Request mSpentRequest = new ApiPoints.GetSpentList.Request();
            private List<MemberPointsSpentDetail> mSpentList = new ArrayList<>();

            public MenuDetail getMenu() {
                return mMenu;
            }

            public boolean isRecordDownloading() {
                return mRecordDownloading;
            }

            public void setRecordDownloading(boolean recordDownloading) {
                mRecordDownloading = recordDownloading;
            }

            public ApiPoints.GetIncomeList.Request getIncomeRequest() {
                return mIncomeRequest;
            }

            public List<MemberPointsIncomeDetail> getIncomeList() {
                return mIncomeList;
            }

            /**
             * Appends only; the shown code never clears this list, so pages accumulate across tab
             * switches.
             */
            public void addIncomeList(List<MemberPointsIncomeDetail> list){
                this.mIncomeList.addAll(list);
            }

            public ApiPoints.GetSpentList.Request getSpentRequest() {
                return mSpentRequest;
            }

            public List<MemberPointsSpentDetail> getSpentList() {
                return mSpentList;
            }

            public void addSpentList(List<MemberPointsSpentDetail> list){
                this.mSpentList.addAll(list);
            }
        }

        public Data() {
            super();

            // A default request and response are in place, so the fragment can read them before
            // loadData supplies a request.
            this.setRequest(new Request());
            this.setResponse(new Response());
        }
    }

    private HBGRecyclerView mContentListView;
    private Data mData = new Data();
    private HBGImageButton mGoTopButton;
    /**
     * One adapter serves both tabs: onTabChange swaps its whole item list, and the paging
     * callbacks append to it.
     */
    private HBGRecyclerAdapter<HBGRecyclerViewHolder, Object> mContentListAdapter = new HBGRecyclerAdapter<HBGRecyclerViewHolder, Object>() {
        @Override
        public int getItemViewType(int position) {
            Object model = getItem(position);

            if(model instanceof Data.Response.MenuDetail){
                return ITEM_TYPE_MENU;
            } else if(model instanceof MemberPointsIncomeDetail){
                return ITEM_TYPE_INCOME;
            }else if(model instanceof MemberPointsSpentDetail){
                return ITEM_TYPE_SPENT;
            }

            return -1;
        }

        @Override
        public HBGRecyclerViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            switch (viewType){
                case ITEM_TYPE_MENU:
                    return new MemberPointsMenuViewHolder(context);
                case ITEM_TYPE_INCOME:
                    return new MemberPointsIncomeViewHolder(context);
                case ITEM_TYPE_SPENT:
                    return new MemberPointsSpentViewHolder(context);
                default:
                    // Placeholder holder with a bare view, so an item of unknown type still gets
                    // something to bind.
                    return new HBGRecyclerViewHolder(new View(context)){};
            }

        }

        @Override
        public void onCreateViewHolder(HBGRecyclerViewHolder holder, ViewGroup parent, int viewType) {
            // Every row fills the list's width and wraps its height.
            holder.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            // Only the menu row gets exchange, give and tab callbacks, wired once when it is
            // created. They call the fragment's handlers, so a recycled menu holder needs no
            // rewiring.
            if(holder instanceof MemberPointsMenuViewHolder){
                MemberPointsMenuViewHolder menuHolder = (MemberPointsMenuViewHolder) holder;

                menuHolder.setOnExchangeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPointsExchange();
                    }
                });

                menuHolder.setOnGiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPointsGive();
                    }
                });

                menuHolder.setOnTabChangeListener(new HBGOnOptionListener<Integer>() {
                    @Override
                    public void onExecute(Integer tab) {
                        onTabChange(tab);
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(HBGRecyclerViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };

    public MemberPointsFragment() {
        super(R.layout.fragment_mypoints);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        this.mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        this.mGoTopButton = (HBGImageButton) findViewById(R.id.button_return);

        this.mContentListView.setAdapter(this.mContentListAdapter);

        // Reaching the bottom asks for the next page of whichever tab is shown.
        this.mContentListView.setOnScrollBottomListener(new HBGOnOptionListener<HBGRecyclerView>() {
            @Override
            public void onExecute(HBGRecyclerView view) {
                onListNextScroll();
            }
        });

        this.mGoTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListTopGo();
            }
        });

        // The top item's visibility drives the go-top button through onMenuVisibleChange.
        this.mContentListView.setOnTopItemVisibleChangeListener(new HBGOnOptionListener<Boolean>() {
            @Override
            public void onExecute(Boolean visible) {
                onMenuVisibleChange(visible);
            }
        });

        // Runs once the views and adapter are ready; onTabChange here builds the first list and
        // triggers that tab's first page.
        this.loadData(this.readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        // Without a logged-in user no wallet call is made, and the menu keeps its current wallet.
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {
            ApiMemberAuthenticate.GetWallet.Request request = new ApiMemberAuthenticate.GetWallet.Request();
            HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate().asyncGetWallet(request,
                    new HBGOnOptionListener<ApiMemberAuthenticate.GetWallet.Response>() {
                        @Override
                        public void onExecute(ApiMemberAuthenticate.GetWallet.Response response) {
                            WalletDetail wallet = response.getBody();

                            Data.Response dataResponse = mData.getResponse();

                            dataResponse.getMenu().setWallet(wallet);

                            // Position 0 holds the menu row in every list onTabChange builds, so
                            // only that row is rebound with the new wallet.
                            mContentListAdapter.updateItem(0);
                        }
                    },
                    new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String error) {
                            showAlert(R.string.n_error, error);
                        }
                    },
                    null);
        }
    }


    public void onPointsExchange() {
        ExchangeFragment.Data.Request request = new ExchangeFragment.Data.Request();
        this.startFragment(ExchangeFragment.create(), request);
    }

    public void onPointsGive() {
        this.startFragment(PointsGiveFragment.create(), null);
    }

    /**
     * Rebuilds the list for the chosen tab from cached records, with the shared menu object first.
     * It then fetches that tab's first page if the tab has never been loaded.
     */
    public void onTabChange(int tab) {
        Data.Response response = this.mData.getResponse();
        Data.Response.MenuDetail menu = response.getMenu();

        // Re-selecting the shown tab does nothing, so the menu row's own tab callback cannot
        // rebuild the list needlessly.
        if (tab == menu.getTab()) {
            return;
        }

        menu.setTab(tab);

        switch (tab) {
            case TAB_INCOME: {
                List<Object> list = new ArrayList<>();
                list.add(menu);
                list.addAll(response.getIncomeList());

                this.mContentListAdapter.setItemList(list);

                Integer getIncomePage = response.getIncomeRequest().getPage();

                // A page of 0 means this tab has not loaded yet, so its first page is requested.
                // After a load the page is the next number or null, and the cached records are
                // shown alone. If another tab's load is still running, onListNextScroll returns at
                // once, and the done callback starts this page later.
                if(getIncomePage != null && getIncomePage == 0)
                {
                    onListNextScroll();
                }

                break;
            }

            case TAB_SPENT: {
                List<Object> list = new ArrayList<>();
                list.add(menu);
                list.addAll(response.getSpentList());

                this.mContentListAdapter.setItemList(list);

                Integer getSpentPage = response.getSpentRequest().getPage();

                // Same first-load rule as the income branch, applied to the spent paging request.
                if(getSpentPage != null && getSpentPage == 0)
                {
                    onListNextScroll();
                }

                break;
            }
        }
    }

    /**
     * Fetches the next page of the current tab's history. It is called from the scroll-bottom
     * listener, from onTabChange and from the done callback. It returns at once while a request is
     * pending or when the tab's page is null.
     */
    public void onListNextScroll() {
        Data.Response response = this.mData.getResponse();
        if (response.isRecordDownloading()) {
            return;
        }

        HBGOnOptionListener<String> errorListener = new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String error) {
                showAlert(R.string.n_error, error);
            }
        };

        // Captured so the done callback can tell whether the user switched tabs during this load.
        final int loadTab = response.getMenu().getTab();
        HBGOnOptionListener<Void> doneListener = new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void unused) {
                Data.Response response = mData.getResponse();

                setLoading(false);
                response.setRecordDownloading(false);

                // A tab chosen while this load was pending starts its first page now.
                int currentTab = response.getMenu().getTab();
                Integer page = currentTab == TAB_INCOME ? response.getIncomeRequest().getPage() : response.getSpentRequest().getPage();
                // Example: an income load is pending and the user picks spent, whose page is 0.
                // onTabChange's own call returned because of the flag, so this call loads spent's
                // first page. Had the user gone back to income instead, currentTab would equal
                // loadTab and nothing more would be fetched.
                if (currentTab != loadTab && page != null && page == 0) {
                    onListNextScroll();
                }
            }
        };

        // TAB_NONE or any other value matches neither case, so nothing is fetched and no flag is
        // set.
        int tab = response.getMenu().getTab();

        switch (tab) {
            case TAB_INCOME: {
                ApiPoints.GetIncomeList.Request request = response.getIncomeRequest();

                // A null page means the server reported no further page for this tab.
                if (request.getPage() == null) {
                    return;
                }

                // The loading indicator and flag are set before the asynchronous call, so a second
                // scroll event during the call is ignored.
                this.setLoading(true);
                response.setRecordDownloading(true);

                HiLifeApplication.instance().getApiManager().callApiPoints().asyncGetAccumulateHistory(
                        request,
                        new HBGOnOptionListener<ApiPoints.GetIncomeList.Response>() {
                            @Override
                            public void onExecute(ApiPoints.GetIncomeList.Response response) {
                                Data.Response response1 = mData.getResponse();

                                ApiPoints.GetIncomeList.Request request = response1.getIncomeRequest();

                                // An empty next value ends paging by setting the page to null.
                                // Otherwise the page advances by one, with a null page read as 0.
                                // Example: page 2 with a non-empty next becomes 3.
                                request.setPage(HBGStringUtils.isEmpty(response.getNext()) ? null :
                                        (HBGValueParseUtils.getInteger(request.getPage(), 0) + 1));

                                List<MemberPointsIncomeDetail> list = HBGListUtils.getNoNull(response.getBody());

                                // Rows are appended to the visible list only if the income tab is
                                // still shown. The records are cached either way, so switching
                                // back later shows them.
                                if (response1.getMenu().getTab() == TAB_INCOME) {
                                    mContentListAdapter.addItemList(HBGListUtils.create(Object.class, list));
                                }
                                response1.addIncomeList(list);
                            }
                        },
                        errorListener,
                        doneListener);

                break;
            }

            case TAB_SPENT: {
                ApiPoints.GetSpentList.Request request = response.getSpentRequest();

                if (request.getPage() == null) {
                    return;
                }

                this.setLoading(true);
                response.setRecordDownloading(true);

                HiLifeApplication.instance().getApiManager().callApiPoints().asyncGetExchangeHistory(
                        request,
                        new HBGOnOptionListener<ApiPoints.GetSpentList.Response>() {
                            @Override
                            public void onExecute(ApiPoints.GetSpentList.Response response) {
                                Data.Response response1 = mData.getResponse();

                                ApiPoints.GetSpentList.Request request = response1.getSpentRequest();

                                // Same paging rule as the income branch: an empty next ends
                                // paging, otherwise the page goes up by one.
                                request.setPage(HBGStringUtils.isEmpty(response.getNext()) ? null :
                                        (HBGValueParseUtils.getInteger(request.getPage(), 0) + 1));

                                List<MemberPointsSpentDetail> list = HBGListUtils.getNoNull(response.getBody());

                                // If the user left the spent tab during the load, the rows are
                                // only cached, and they appear when onTabChange rebuilds the spent
                                // list.
                                if (response1.getMenu().getTab() == TAB_SPENT) {
                                    mContentListAdapter.addItemList(HBGListUtils.create(Object.class, list));
                                }
                                response1.addSpentList(list);
                            }
                        },
                        errorListener,
                        doneListener);

                break;
            }
        }
    }

    public void onListTopGo() {
        this.mContentListView.scrollToPosition(0);
    }

    public void onMenuVisibleChange(boolean isShow) {
        // The button is hidden while the top item is visible and shown once that item scrolls
        // away.
        this.mGoTopButton.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }


    @Override
    public void loadData(Object data) {
        // A request from readDataRequest or another caller replaces the stored one; other data
        // keeps the current request.
        if (data instanceof Data.Request) {
            Data.Request request = (Data.Request) data;

            this.mData.setRequest(request);
        }

        // Without a logged-in user no tab is selected and no history is requested.
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null) {
            // Calling again with the record type already shown does nothing, because onTabChange
            // ignores the current tab.
            this.onTabChange(this.mData.getRequest().getRecordType());
        }
    }

    @Override
    public boolean needLogin() {
        return true;
    }
}
