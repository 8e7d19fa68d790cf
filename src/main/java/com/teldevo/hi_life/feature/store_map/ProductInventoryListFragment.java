/*
 * Shows the in-stock products of one store, grouped by store event, behind a login check.
 * onStatusCreated binds the views, attaches three adapters and passes the result of
 * readDataRequest to loadData. loadData stores the store request in mData, titles the toolbar with
 * the store name and requests the store's event list. That callback fills a horizontal event strip
 * and a vertical event list with the same list, then selects the first event through onTypeChange.
 * onTypeChange checks that event in both lists and requests its in-stock products for the stored
 * shop id, filling the product list. Each request turns the loading indicator on, and its
 * completion listener turns it off.
 */
package com.teldevo.hi_life.feature.store_map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.data.api.drawer.ApiStoreMap;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.detail.StoreEventDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.exchange.holder.ExchangeTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRadioRecyclerAdapter;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageCheckButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ProductInventoryListFragment extends HiLifeSubFragment {
    /**
     * Holds the current store request: loadData replaces it, and onTypeChange reads the shop id
     * from it for every product request.
     */
    private Data mData;

    private Toolbar mToolbar;
    private HBGRecyclerView mProductListView;
    private HBGImageCheckButton mTypeVerButton;
    private HBGRecyclerView mTypeHorListView;
    private HBGRecyclerView mTypeVerListView;

    /**
     * Both event adapters show the same event list, so an event picked in either one is checked in
     * both by onTypeChange.
     */
    private ProductInventoryTypeAdapter mTypeHorListAdapter;
    private ProductInventoryTypeAdapter mTypeVerListAdapter;
    /**
     * Each row's KeyValueDetail supplies the product title as its key and the amount as its value.
     */
    private HBGRecyclerAdapter<ProductInventoryListViewHolder, KeyValueDetail> mProductInventoryListAdapter;

    public static ProductInventoryListFragment create() {
        return new ProductInventoryListFragment();
    }

    /**
     * The adapters are built here, before any view exists, so onStatusCreated only has to attach
     * them once the layout passed to super is inflated.
     */
    public ProductInventoryListFragment() {
        super(R.layout.fragment_product_inventory_list);

        mData = new Data();

        mTypeHorListAdapter = new ProductInventoryTypeAdapter() {
            @Override
            public ExchangeTypeViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                return new ExchangeTypeViewHolder(parent.getContext(), R.layout.item_exchange_type_hor);
            }

            @Override
            public void onCreateViewHolder(ExchangeTypeViewHolder holder, ViewGroup parent, int viewType) {
                // In RecyclerView.LayoutParams, -2 is WRAP_CONTENT and -1 is MATCH_PARENT:
                // horizontal strip items take only the width of their content and fill the strip's
                // height.
                holder.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
            }

            @Override
            protected void onBindCheckViewHolder(ExchangeTypeViewHolder holder, int position) {
                holder.loadData(getItem(position));
            }
        };

        mTypeVerListAdapter = new ProductInventoryTypeAdapter() {
            @Override
            public ExchangeTypeViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                return new ExchangeTypeViewHolder(parent.getContext(), R.layout.item_exchange_type_ver);
            }

            @Override
            public void onCreateViewHolder(ExchangeTypeViewHolder holder, ViewGroup parent, int viewType) {
                // Vertical list items fill the list's width and wrap their height, the reverse of
                // the horizontal strip.
                holder.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            }

            @Override
            protected void onBindCheckViewHolder(ExchangeTypeViewHolder holder, int position) {
                holder.loadData(getItem(position));
            }
        };

        mProductInventoryListAdapter = new HBGRecyclerAdapter<ProductInventoryListViewHolder, KeyValueDetail> () {
            @Override
            public ProductInventoryListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                return new ProductInventoryListViewHolder(parent.getContext());
            }

            @Override
            public void onCreateViewHolder(ProductInventoryListViewHolder holder, ViewGroup parent, int viewType) {
                holder.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            }

            @Override
            public void onBindViewHolder(ProductInventoryListViewHolder holder, int position) {
                holder.loadData(getItem(position));
            }
        };
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        // The views must be looked up before loadData runs, because loadData sets the toolbar
        // title at once.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProductListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mTypeVerButton = (HBGImageCheckButton) findViewById(R.id.checked_type_ver);
        mTypeHorListView = (HBGRecyclerView) findViewById(R.id.list_type_hor);
        mTypeVerListView = (HBGRecyclerView) findViewById(R.id.list_type_ver);

        mTypeHorListView.setAdapter(mTypeHorListAdapter);
        mTypeVerListView.setAdapter(mTypeVerListAdapter);
        mProductListView.setAdapter(mProductInventoryListAdapter);

        // Both listeners send the picked event to onTypeChange, which keeps the two lists checked
        // on the same item and reloads the products.
        mTypeHorListAdapter.addOnCheckedItemChangeListener(new HBGOnOptionListener<StoreEventDetail>() {
            @Override
            public void onExecute(StoreEventDetail storeEventDetail) {
                onTypeChange(storeEventDetail);
            }
        });

        mTypeVerListAdapter.addOnCheckedItemChangeListener(new HBGOnOptionListener<StoreEventDetail>() {
            @Override
            public void onExecute(StoreEventDetail storeEventDetail) {
                onTypeChange(storeEventDetail);
            }
        });

        // The check button only shows or hides the vertical event list; the horizontal strip stays
        // visible either way.
        mTypeVerButton.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view, boolean checked) {
                onTypeVerListVisibleChange(checked);
            }
        });

        // This call comes last, after the adapters are attached and the listeners registered,
        // because its callback fills those adapters and selects the first event.
        loadData(readDataRequest());
    }

    /**
     * Checks the given event in both adapters, then replaces the product list with that event's
     * in-stock items for the stored shop.
     */
    protected void onTypeChange(StoreEventDetail storeEventDetail) {
        mTypeHorListAdapter.setCheckedItem(storeEventDetail);
        mTypeVerListAdapter.setCheckedItem(storeEventDetail);

        // A null event id or store id is sent as an empty string rather than as null.
        String eventId = storeEventDetail.getEventId() == null ? "" : storeEventDetail.getEventId();
        String shopId = mData.getRequest().getStoreId() != null ? mData.getRequest().getStoreId() : "";

        // Turned off again by the third listener below, the one that receives no value.
        setLoading(true);

        ApiStoreMap.GetStoreProductList.Request request = new ApiStoreMap.GetStoreProductList.Request();
        request.setEventId(eventId);
        request.setShopId(shopId);

        // The call takes three listeners in order: the response, an error message that is shown as
        // a toast, and a completion callback.
        HiLifeApplication.instance().getApiManager().callApiStoreMap()
                .asyncGetStoreProductList(request, new HBGOnOptionListener<ApiStoreMap.GetStoreProductList.Response>() {
                    @Override
                    public void onExecute(ApiStoreMap.GetStoreProductList.Response response) {
                        // A null response or body returns early and leaves the current products on
                        // screen. Only a body whose in-stock list is null clears them.
                        if (response != null) {
                            ApiStoreMap.GetStoreProductList.Response.Result body = response.getBody();
                            if (body != null) {
                                List<KeyValueDetail> inStockList = body.getInStockList();
                                // A null in-stock list is shown as an empty list, so products
                                // from a previously selected event do not stay on screen.
                                if (inStockList == null) {
                                    inStockList = new ArrayList<>();
                                }
                                mProductInventoryListAdapter.setItemList(inStockList);
                            }
                        }
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String s) {
                        showToast(s);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void unused) {
                        setLoading(false);
                    }
                });
    }

    /**
     * GONE takes the list out of the layout, so it frees its space instead of leaving a blank
     * area.
     */
    protected void onTypeVerListVisibleChange(boolean visible) {
        mTypeVerListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns at once, with no request and no loading indicator, when no user is logged in or when
     * the data is not a Data.Request.
     */
    @Override
    public void loadData(Object data) {
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }

        if (!(data instanceof Data.Request)) {
            return;
        }

        Data.Request request = (Data.Request)data;
        // The request is stored before the call so that onTypeChange, which runs from the
        // callback, can read the store id from mData.
        mData.setRequest(request);
        mToolbar.setTitle(request.getStoreName());

        String storeId = mData.getRequest().getStoreId();

        setLoading(true);

        ApiStoreMap.GetStoreEventList.Request request1 = new ApiStoreMap.GetStoreEventList.Request();
        request1.setShopId(storeId);

        HiLifeApplication.instance().getApiManager().callApiStoreMap()
                .asyncGetStoreEventList(request1, new HBGOnOptionListener<ApiStoreMap.GetStoreEventList.Response>() {
                    @Override
                    public void onExecute(ApiStoreMap.GetStoreEventList.Response response) {
                        List<StoreEventDetail> storeEventDetailList = response.getBody().getStoreEventDetailList();
                        if (storeEventDetailList == null) {
                            storeEventDetailList = new ArrayList<>();
                        }
                        // The same list instance goes into mData's response and into both
                        // adapters.
                        mData.getResponse().setStoreEventDetailList(storeEventDetailList);
                        mTypeHorListAdapter.setItemList(storeEventDetailList);
                        mTypeVerListAdapter.setItemList(storeEventDetailList);
                        // The first event is selected on load, which starts the product request.
                        // An empty event list starts no request and leaves the product list
                        // unchanged.
                        if (storeEventDetailList.size() > 0) {
                            StoreEventDetail storeEventDetail = storeEventDetailList.get(0);
                            onTypeChange(storeEventDetail);
                        }
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String s) {
                        showToast(s);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void unused) {
                        setLoading(false);
                    }
                });
    }

    /**
     * Always true: the fragment asks the host for a logged-in user. loadData also checks for a
     * login user itself.
     */
    @Override
    public boolean needLogin() {
        return true;
    }

    /**
     * A common type for the two event adapters so both fields can be declared alike; each subclass
     * supplies only its own item layout and sizing.
     */
    private abstract static class ProductInventoryTypeAdapter
            extends HBGRadioRecyclerAdapter<ExchangeTypeViewHolder, StoreEventDetail> {
    }

    /**
     * One product row showing a title and an amount.
     */
    public static class ProductInventoryListViewHolder extends HBGRecyclerViewHolder {
        private HBGTextView mTitleView;
        private HBGTextView mAmountView;

        public ProductInventoryListViewHolder(Context context) {
            // The row is inflated with no parent, so its layout params are set by hand below.
            super(View.inflate(context, R.layout.item_product_inventory_list, null));

            mTitleView = (HBGTextView) findViewById(R.id.text_title);
            mAmountView = (HBGTextView) findViewById(R.id.text_amount);

            // The row fills the width, wraps its height and has a 12 dp margin on every side,
            // converted to pixels and truncated to int.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
            layoutParams.setMargins(
                    (int) HBGDimensionParseUtils.getPxByDp(12),
                    (int) HBGDimensionParseUtils.getPxByDp(12),
                    (int) HBGDimensionParseUtils.getPxByDp(12),
                    (int) HBGDimensionParseUtils.getPxByDp(12)
            );
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * A null key or value is shown as empty text, so a row reused from an earlier item never
         * keeps old text.
         */
        public void loadData(KeyValueDetail keyValueDetail) {
            String title = keyValueDetail.getKey() == null ? "" : keyValueDetail.getKey();
            mTitleView.setText(title);

            String amount = keyValueDetail.getValue() != null ? keyValueDetail.getValue() : "";
            mAmountView.setText(amount);
        }
    }

    /**
     * Pairs the store request with the loaded event list; the constructor sets an empty Request
     * and Response so both start as objects rather than null.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        /**
         * Holds one request object for each of the two store map API calls, with plain getters and
         * setters.
         */
        public static class ApiRequest {
            private ApiStoreMap.GetStoreEventList.Request mGetStoreEventListRequest;
            private ApiStoreMap.GetStoreProductList.Request mGetStoreProductListRequest;

            public ApiStoreMap.GetStoreEventList.Request getGetStoreEventListRequest() {
                return mGetStoreEventListRequest;
            }

            public void setGetStoreEventListRequest(ApiStoreMap.GetStoreEventList.Request getStoreEventListRequest) {
                mGetStoreEventListRequest = getStoreEventListRequest;
            }

            public ApiStoreMap.GetStoreProductList.Request getGetStoreProductListRequest() {
                return mGetStoreProductListRequest;
            }

            public void setGetStoreProductListRequest(ApiStoreMap.GetStoreProductList.Request getStoreProductListRequest) {
                mGetStoreProductListRequest = getStoreProductListRequest;
            }
        }

        /**
         * Holds one response object for each of the two store map API calls, mirroring ApiRequest.
         */
        public static class ApiResponse {
            private ApiStoreMap.GetStoreEventList.Response mGetStoreEventListResponse;
            private ApiStoreMap.GetStoreProductList.Response mGetStoreProductListResponse;

            public ApiStoreMap.GetStoreEventList.Response getGetStoreEventListResponse() {
                return mGetStoreEventListResponse;
            }

            public void setGetStoreEventListResponse(ApiStoreMap.GetStoreEventList.Response getStoreEventListResponse) {
                mGetStoreEventListResponse = getStoreEventListResponse;
            }

            public ApiStoreMap.GetStoreProductList.Response getGetStoreProductListResponse() {
                return mGetStoreProductListResponse;
            }

            public void setGetStoreProductListResponse(ApiStoreMap.GetStoreProductList.Response getStoreProductListResponse) {
                mGetStoreProductListResponse = getStoreProductListResponse;
            }
        }

        /**
         * Store identity handed to loadData: the name becomes the toolbar title, and the id is
         * sent as the shop id with both API calls.
         */
        public static class Request {
            private String mStoreId;
            private String mStoreName;

            public String getStoreId() {
                return mStoreId;
            }

            public void setStoreId(String storeId) {
                mStoreId = storeId;
            }

            public String getStoreName() {
                return mStoreName;
            }

            public void setStoreName(String storeName) {
                mStoreName = storeName;
            }
        }

        public static class Response {
            private List<StoreEventDetail> mStoreEventDetailList;

            public List<StoreEventDetail> getStoreEventDetailList() {
                // Lazily creates an empty list, so callers never get null, even after
                // setStoreEventDetailList(null); the next get replaces that null with a new empty
                // list.
                if (mStoreEventDetailList == null) {
                    mStoreEventDetailList = new ArrayList<>();
                }
                return mStoreEventDetailList;
            }

            public void setStoreEventDetailList(List<StoreEventDetail> storeEventDetailList) {
                mStoreEventDetailList = storeEventDetailList;
            }
        }
    }
}
