/*
 * Shows a paged list of exchange products for a logged-in user in one of two modes, filtered by
 * category, along with the user's point balance. onStatusCreated binds the views and adapters,
 * wires the listeners, then calls loadData with the request from readDataRequest. loadData, mode
 * changes and category changes all reset the paging state held in the shared Data.Response and go
 * through callSyncExchange. That method fetches a page for the current mode and, on success,
 * rebuilds both category lists and appends the products. A lock flag in the response makes the
 * change handlers return early while the code sets checked items itself, so such a selection does
 * not start another fetch.
 */
package com.teldevo.hi_life.feature.exchange;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.detail.ExchangePointCategoryDetail;
import com.teldevo.hi_life.data.detail.ExchangeProductListDetail;
import com.teldevo.hi_life.data.detail.WalletDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.exchange.holder.ExchangeProductViewHolder;
import com.teldevo.hi_life.feature.exchange.holder.ExchangeTypeViewHolder;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRadioRecyclerAdapter;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.image.HBGImageCheckButton;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ExchangeFragment extends HiLifeSubFragment {
    /**
     * Mode values are also radio button positions (left is 0, right is 1): the group position goes
     * straight to onModeChange, and loadData checks the button at index getMode().
     * callSyncExchange uses the mode to pick the endpoint.
     */
    public static final int MODE_FREE = 0;
    public static final int MODE_SPENT = 1;
    private HBGRecyclerView mProductListView;
    private HBGImageView mSearchButton;
    private HBGImageCheckButton mTypeVerButton;
    private HBGRecyclerView mTypeHorListView;
    private HBGRecyclerView mTypeVerListView;
    private HBGTextView mPointsView;
    /**
     * Order matters: index 0 must be the free-mode button and index 1 the spent-mode button.
     */
    private HBGRadioButton[] mModeRadioButtons;

    private Data mData = new Data();
    private HBGRadioGroup mModeRadioGroup = new HBGRadioGroup();
    /**
     * Horizontal category strip. Its checked item is forwarded to the vertical adapter, and only
     * the vertical adapter's listener calls onTypeChange, so a pick in either list leads to the
     * same fetch.
     */
    private ExchangeTypeAdapter mTypeHorListAdapter = new ExchangeTypeAdapter() {
        @Override
        public ExchangeTypeViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new ExchangeTypeViewHolder(parent.getContext(), R.layout.item_exchange_type_hor);
        }

        @Override
        public void onCreateViewHolder(ExchangeTypeViewHolder holder, ViewGroup parent, int viewType) {
            // Each item wraps its width and fills the strip's height, so the strip scrolls
            // sideways.
            holder.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onBindCheckViewHolder(ExchangeTypeViewHolder holder, int position) {
            holder.loadData((Object) getItem(position));
        }
    };
    /**
     * Vertical category list. It is only visible while mTypeVerButton is checked, and it holds the
     * same items as the horizontal strip.
     */
    private ExchangeTypeAdapter mTypeVerListAdapter = new ExchangeTypeAdapter() {
        @Override
        public ExchangeTypeViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new ExchangeTypeViewHolder(parent.getContext(), R.layout.item_exchange_type_ver);
        }

        @Override
        public void onCreateViewHolder(ExchangeTypeViewHolder holder, ViewGroup parent, int viewType) {
            holder.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onBindCheckViewHolder(ExchangeTypeViewHolder holder, int position) {
            holder.loadData((Object) getItem(position));
        }
    };
    private HBGRecyclerAdapter<ExchangeProductViewHolder, ExchangeProductListDetail> mProductListAdapter = new HBGRecyclerAdapter<ExchangeProductViewHolder, ExchangeProductListDetail>() {
        @Override
        public ExchangeProductViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new ExchangeProductViewHolder(context);
        }

        @Override
        public void onCreateViewHolder(ExchangeProductViewHolder holder, ViewGroup parent, int viewType) {
            holder.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // The product is looked up from the holder's adapter position when the click happens,
            // not from the position at bind time.
            holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                @Override
                public void onExecute(HBGRecyclerViewHolder data) {
                    onProductClick(mProductListAdapter.getItem(data.getAdapterPosition()));
                }
            });
        }

        @Override
        public void onBindViewHolder(ExchangeProductViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };

    public static ExchangeFragment create() {
        return new ExchangeFragment();
    }

    //CONSTRUCTOR
    public ExchangeFragment() {
        super(R.layout.fragment_exchange);
    }

    //OVERRIDE
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        //mView
        mProductListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mSearchButton = (HBGImageView) findViewById(R.id.button_search);
        mTypeVerButton = (HBGImageCheckButton) findViewById(R.id.checked_type_ver);
        mTypeHorListView = (HBGRecyclerView) findViewById(R.id.list_type_hor);
        mTypeVerListView = (HBGRecyclerView) findViewById(R.id.list_type_ver);
        mPointsView = (HBGTextView) findViewById(R.id.text_points);
        mModeRadioButtons = new HBGRadioButton[]{
                (HBGRadioButton) findViewById(R.id.radio_left),
                (HBGRadioButton) findViewById(R.id.radio_right)
        };
        //SET
        mTypeHorListView.setAdapter(mTypeHorListAdapter);
        mTypeVerListView.setAdapter(mTypeVerListAdapter);
        mProductListView.setAdapter(mProductListAdapter);
        mModeRadioGroup.setCheckItemList(mModeRadioButtons);
        //ADD
        mModeRadioGroup.addOnCheckedChangeListener((checkable, isChecked) -> {
            if (!isChecked) return;
            mTypeVerButton.setChecked(false);
            onModeChange(mModeRadioGroup.getPosition(checkable));
        });
        mTypeHorListAdapter.addOnCheckedItemChangeListener(checkedItem ->
                mTypeVerListAdapter.setCheckedItem(checkedItem));
        // Picking a category also unchecks the vertical-list toggle before the product list is
        // reset for that category.
        mTypeVerListAdapter.addOnCheckedItemChangeListener(checkedItem -> {
            mTypeVerButton.setChecked(false);
            onTypeChange(checkedItem);
        });
        mTypeVerButton.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable checkable, boolean isChecked) {
                onTypeVerListVisibleChange(isChecked);
            }
        });
        findViewById(R.id.button_mything).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThingsClick();
            }
        });
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        // Reaching the end of the product list requests the next page. callSyncExchange returns
        // early once the stored cursor is empty, so scrolling stops fetching when there are no
        // more pages.
        mProductListView.setOnScrollBottomListener(new HBGOnOptionListener<HBGRecyclerView>() {
            @Override
            public void onExecute(HBGRecyclerView recyclerView) {
                onProductNext();
            }
        });
        //LOAD
        loadData(readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        callSyncHiPoints();
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    /**
     * Opens a WebFragment with a web request built from the manager's tool entry for that id.
     */
    protected void onThingsClick() {
        startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(
                HiLifeApplication.instance().getHiLifeManager().getTool(-10002)));
    }

    /**
     * Ignored while the response is locked, which is how loadData checks the radio button without
     * a second fetch. The range test looks at the stored mode, not the incoming one: if the stored
     * mode is 0 or 1, the new position is accepted as given.
     */
    protected void onModeChange(int mode) {
        Data.Response response = mData.getResponse();
        //LOCK
        if (response.isLock()) return;
        //RANGE
        Integer newMode = null;
        int nowMode = response.getMode();
        if (nowMode == MODE_FREE || nowMode == MODE_SPENT) newMode = mode;
        if (newMode == null) return;
        //NEXT
        response.setMode(newMode);
        // Switching mode returns to the home category (""), and resets the cursor to "0" so
        // callSyncExchange clears the adapter before loading page one.
        response.setType("");
        response.setNextPage("0");
        response.setProductList(new ArrayList<>());
        //SYNC
        callSyncExchange();
    }

    //ON
    protected void onTypeChange(ExchangePointCategoryDetail.AllCategoryDetail categoryDetail) {
        // Keeps the mode but restarts paging for the chosen category. A null id becomes "", which
        // matches the home entry added in the success handler.
        Data.Response response = mData.getResponse();
        //LOCK
        if (response.isLock()) return;
        //NEXT
        response.setType(HBGStringUtils.getNoNull(categoryDetail.getId()));
        response.setNextPage("0");
        response.setProductList(new ArrayList<>());
        //SYNC
        callSyncExchange();
    }

    protected void onTypeVerListVisibleChange(boolean isChecked) {
        mTypeVerListView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    //ON BOTTOM
    protected void onProductNext() {
        callSyncExchange();
    }

    /**
     * A null product (no item at the clicked position) opens nothing. Otherwise the detail screen
     * gets the current mode as exchange type together with the product id.
     */
    protected void onProductClick(ExchangeProductListDetail exchangeProductListDetail) {
        if (exchangeProductListDetail == null) return;
        ExchangeDetailFragment.Data.Request request = new ExchangeDetailFragment.Data().getRequest();
        request.setExchangeType(mData.getResponse().getMode());
        request.setProductId(exchangeProductListDetail.getProductId());
        startFragment(new ExchangeDetailFragment(), request);
    }

    //SEARCH
    protected void onSearchClick() {
        Data.Response response = mData.getResponse();
        // The search screen receives only the current mode integer as its request.
        startFragment(new ExchangeSearchListFragment(), response.getMode());
    }

    //LOAD
    @Override
    public void loadData(Object request) {
        // Any request that is not a Data.Request is ignored and leaves the state unchanged.
        if (!(request instanceof Data.Request)) return;
        Data.Request currentRequest = (Data.Request) request;
        mData.setRequest(currentRequest);
        Data.Response response = mData.getResponse();
        //LOCK
        response.setLock(true);
        //REFRESH
        response.setMode(currentRequest.getMode());
        // A null request type becomes "", the home category.
        response.setType(HBGStringUtils.getNoNull(currentRequest.getType()));
        mModeRadioGroup.setChecked(currentRequest.getMode(), true);
        callSyncExchange();
        //UNLOCK
        response.setLock(false);
    }

    /**
     * The stored cursor drives paging. Example: after a reset it is "0", so the adapter is cleared
     * and page "0" is requested. The cursor returned by the server is then stored, and the next
     * bottom scroll requests that value. Once the server sends an empty cursor, every later call
     * returns here without a request.
     */
    public void callSyncExchange() {
        Data.Response response = mData.getResponse();
        //FILTER
        String nextPage = response.getNextPage();
        if (HBGStringUtils.isEmpty(nextPage)) return;
        if ("0".equals(nextPage)) mProductListAdapter.clear();
        //ONLINE
        setLoading(true);
        //LISTENER
        // Raw type so the same handler also serves the spent list request
        HBGOnOptionListener onSuccessListener = new HBGOnOptionListener<ApiExchange.GetFreeList.Response>() {
            @Override
            public void onExecute(ApiExchange.GetFreeList.Response data) {
                // A missing body is treated as an empty page. The cursor is still updated, so
                // paging can end.
                List<ExchangeProductListDetail> productList = HBGListUtils.getNoNull(data.getBody());
                response.setNextPage(data.getNext());
                // Products are kept in the response list as well as added to the adapter. The
                // response list is replaced on each reset, so it holds only the current mode and
                // category.
                response.addProductList(productList);
                // The list always starts with a local home entry whose id is "", matching the
                // default type. The server's categories follow it, and a missing category block
                // leaves only the home entry.
                List<ExchangePointCategoryDetail.AllCategoryDetail> categoryList = new ArrayList<>();
                ExchangePointCategoryDetail.AllCategoryDetail allCategoryDetail = new ExchangePointCategoryDetail.AllCategoryDetail();
                allCategoryDetail.setId("");
                allCategoryDetail.setTitle("首頁");
                categoryList.add(allCategoryDetail);
                ExchangePointCategoryDetail exchangePointCategoryDetail = data.getExchangePointCategory();
                List<ExchangePointCategoryDetail.AllCategoryDetail> gotCategoryList = exchangePointCategoryDetail == null ? new ArrayList<>() : HBGListUtils.getNoNull(exchangePointCategoryDetail.getAllCategoryList());
                categoryList.addAll(gotCategoryList);
                String type = HBGStringUtils.getNoNull(response.getType());
                ExchangePointCategoryDetail.AllCategoryDetail checkedCategoryDetail = null;
                // The first category whose id equals the current type becomes the checked one. If
                // none matches, null is passed to setCheckedItem.
                for (ExchangePointCategoryDetail.AllCategoryDetail categoryDetail : categoryList) {
                    if (!type.equals(categoryDetail.getId())) continue;
                    checkedCategoryDetail = categoryDetail;
                    break;
                }
                //REFRESH
                response.setLock(true);
                mTypeHorListAdapter.setItemList(categoryList);
                mTypeVerListAdapter.setItemList(categoryList);
                mTypeHorListAdapter.setCheckedItem(checkedCategoryDetail);
                mProductListAdapter.addItemList(productList);
                response.setLock(false);
            }
        };
        HBGOnOptionListener<String> onAlertListener = new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String data) {
                // Errors are shown as an alert titled with the generic error string.
                showAlert(R.string.n_error, data);
            }
        };
        HBGOnOptionListener<Void> onShutdownListener = new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void data) {
                // Clears the loading indicator that was turned on before the request.
                setLoading(false);
            }
        };
        //RANGE
        switch (response.getMode()) {
            case MODE_FREE:
                ApiExchange.GetFreeList.Request freeRequest = new ApiExchange.GetFreeList.Request();
                freeRequest.setPage(nextPage);
                freeRequest.setCategoryId(response.getType());
                // The method reference adapts the raw success handler to each API's typed
                // callback.
                HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetFreeList(freeRequest, onSuccessListener::onExecute, onAlertListener, onShutdownListener);
                break;
            case MODE_SPENT:
                ApiExchange.GetSpentList.Request spentRequest = new ApiExchange.GetSpentList.Request();
                spentRequest.setPage(nextPage);
                spentRequest.setCategoryId(response.getType());
                HiLifeApplication.instance().getApiManager().callApiExchange().asyncGetSpentList(spentRequest, onSuccessListener::onExecute, onAlertListener, onShutdownListener);
                break;
        }
    }

    /**
     * Skipped for logged-out users, leaving the text as it was. A placeholder shows while the
     * wallet request runs.
     */
    public void callSyncHiPoints() {
        if (!isLogin()) return;
        mPointsView.setText("您目前擁有:Loading...");
        ApiMemberAuthenticate.GetWallet.Request request = new ApiMemberAuthenticate.GetWallet.Request();
        HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate().asyncGetWallet(request,
                new HBGOnOptionListener<ApiMemberAuthenticate.GetWallet.Response>() {
                    @Override
                    public void onExecute(ApiMemberAuthenticate.GetWallet.Response data) {
                        // The balance falls back to 0 when the body is missing or the total cannot
                        // be parsed. It is shown with thousands separators, for example 12345
                        // becomes "12,345".
                        int points = 0;
                        WalletDetail walletDetail = data.getBody();
                        if (walletDetail != null)
                            points = HBGValueParseUtils.getInteger(walletDetail.getTotalPoint(), 0);
                        String value = String.format("您目前擁有:%sHi點", new DecimalFormat("#,###").format(points));
                        mPointsView.setText(value);
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String data) {
                        // On failure, the error message replaces the balance text.
                        mPointsView.setText(data);
                    }
                }, new HBGOnOptionListener<Void>() {
                    // Nothing to undo here, because this request shows no loading indicator.
                    @Override
                    public void onExecute(Void data) {
                    }
                });
    }

    /**
     * Holds the incoming request and the mutable paging state. The constructor creates the
     * response, so getResponse is non-null from the start and the fragment can use it before any
     * load.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public Data() {
            setResponse(new Response());
        }

        public static class Response {
            /**
             * True while the fragment itself changes selections; onModeChange and onTypeChange
             * return immediately while it is set.
             */
            private boolean mLock = false;
            private int mMode = MODE_FREE;
            /**
             * Category id sent to the server; "" means the home entry.
             */
            private String mType = "";
            /**
             * Cursor for the next page: "0" means start over and clear the list, and an empty
             * value means there are no more pages.
             */
            private String mNextPage = "0";
            /**
             * Products gathered across pages for the current mode and category.
             */
            private List<ExchangeProductListDetail> mProductList = new ArrayList<>();

            public boolean isLock() {
                return mLock;
            }

            public void setLock(boolean lock) {
                mLock = lock;
            }

            public int getMode() {
                return mMode;
            }

            public void setMode(int mode) {
                mMode = mode;
            }

            public String getType() {
                return mType;
            }

            public void setType(String type) {
                mType = type;
            }

            public String getNextPage() {
                return mNextPage;
            }

            public void setNextPage(String nextPage) {
                mNextPage = nextPage;
            }

            public List<ExchangeProductListDetail> getProductList() {
                return mProductList;
            }

            public void setProductList(List<ExchangeProductListDetail> productList) {
                mProductList = productList;
            }

            public void addProductList(List<ExchangeProductListDetail> productList) {
                mProductList.addAll(productList);
            }
        }

        /**
         * Initial state passed into loadData. The type may stay null, and loadData turns it into
         * "".
         */
        public static class Request {
            private int mMode = MODE_FREE;
            private String mType = null;

            public int getMode() {
                return mMode;
            }

            public void setMode(int mode) {
                mMode = mode;
            }

            public String getType() {
                return mType;
            }

            public void setType(String type) {
                mType = type;
            }
        }
    }

    //ABSTRACT ADAPTER
    private static abstract class ExchangeTypeAdapter extends HBGRadioRecyclerAdapter<ExchangeTypeViewHolder, ExchangePointCategoryDetail.AllCategoryDetail> {
    }
}
