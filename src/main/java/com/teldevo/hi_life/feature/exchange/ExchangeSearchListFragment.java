/*
 * Shows a searchable, paged list of exchange products for one tab type, free or spent, which
 * arrives as an Integer request and is stored in mData. Pressing search sends page "0" with the
 * typed keyword and replaces the adapter's list. The keyword is saved, and each response's
 * next-page token is stored in mData's response. When scrolling stops at the bottom,
 * onRecyclerViewSlide reads that token and keyword to fetch the next page and append it. Tapping a
 * row opens ExchangeDetailFragment with the tab type and product id. Scroll paging does nothing
 * until a search has stored a token.
 */
package com.teldevo.hi_life.feature.exchange;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;
import com.teldevo.hi_life.data.detail.ExchangeProductListDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.exchange.holder.ExchangeProductViewHolder;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class ExchangeSearchListFragment extends HiLifeSubFragment
{
    private HBGRecyclerView          mContentListView;
    private HBGTextInput             mKeywordInput;
    /**
     * Shared by search, paging and detail navigation: its request holds the tab type, and its
     * response holds the keyword and the next-page token.
     */
    private Data mData         = new Data();
    public static final int TYPE_FREE_PRODUCT = 0; // 免费商品
    public static final int TYPE_MONEY_PRODUCT = 1; // 兑换商品

    /**
     * The anonymous body creates the holders, wires row clicks and binds ExchangeProductListDetail
     * items.
     */
    private          ExchangeProductListAdapter    mExchangeProductListAdapter = new ExchangeProductListAdapter()
    {
        @Override
        public ExchangeProductViewHolder getItemViewHolder(ViewGroup parent, int viewType)
        {
            Context context = parent.getContext();
            return new ExchangeProductViewHolder(context);
        }

        @Override
        public void onCreateViewHolder(ExchangeProductViewHolder holder, ViewGroup parent, int viewType)
        {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these are 8 px on each side, not dp.
            lp.setMargins(8, 8, 8, 8);
            holder.itemView.setLayoutParams(lp);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Read when the click happens rather than captured here, because one holder is
                    // reused for many rows as the list recycles.
                    int position = holder.getLayoutPosition();
                    Object item = getItem(position);
                    onProductClick(item);
                }
            });
        }

        @Override
        public void onBindViewHolder(ExchangeProductViewHolder holder, int position)
        {
            Object item = getItem(position);
            holder.loadData(item);
        }
    };

    public ExchangeSearchListFragment()
    {
        super(R.layout.fragment_exchange_search_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);
        mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mKeywordInput = (HBGTextInput) findViewById(R.id.input_keyword);
        // The listener below only forwards state changes; the paging rules live in
        // onRecyclerViewSlide.
        mContentListView.setAdapter(mExchangeProductListAdapter);
        mContentListView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                onRecyclerViewSlide(recyclerView, newState);
            }
        });

        findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSearchClick();
            }
        });

        findViewById(R.id.button_mything).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onThingsClick();
            }
        });

        // The request must be an Integer tab type, because loadData unboxes it and a null would
        // throw. No fetch starts here, so the list stays empty until search is pressed.
        loadData(readDataRequest());
    }

    /**
     * Fetches the next page when scrolling stops while the list can no longer scroll downward,
     * meaning it is at its bottom. A null page token stops it.
     */
    protected void onRecyclerViewSlide(RecyclerView recyclerView, int state)
    {
        if(state == RecyclerView.SCROLL_STATE_IDLE)
        {
            // Direction 1 is downward; false means the list is already at its bottom.
            boolean canScrollVertically = recyclerView.canScrollVertically(1);
            if(!canScrollVertically)
            {
                int tabExchangeType = mData.getRequest().getTabExchangeType();
                // With no logged-in user, paging returns before any request; onSearchClick has no
                // such check.
                if(HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) return;
                // Both branches differ only in endpoint and in which stored response is set; any
                // tab type other than TYPE_FREE_PRODUCT takes the spent branch.
                if (tabExchangeType == TYPE_FREE_PRODUCT) {
                    String page = mData.getResponse().getPage();
                    String keyWord = mData.getResponse().getKeyWord();
                    if (page == null)
                        return;
                    setLoading(true);
                    ApiExchange.GetSearchFreeList.Request request = new ApiExchange.GetSearchFreeList.Request();
                    request.setPage(page);

                    request.setKeyword(keyWord);
                    HiLifeApplication.instance().getApiManager().
                            callApiExchange().asyncGetSearchFreeList(request,
                            new HBGOnOptionListener<ApiExchange.GetSearchFreeList.Response>() {
                                @Override
                                public void onExecute(ApiExchange.GetSearchFreeList.Response response) {
                                    mData.getResponse().setSearchFreeListResponse(response);
                                    // The next token replaces the current one. If the call fails,
                                    // the token stays, so scrolling to the bottom again asks for
                                    // the same page.
                                    mData.getResponse().setPage(response.getNext());

                                    List<ExchangeProductListDetail> body = response.getBody();
                                    // addItemList appends, keeping earlier pages, whereas the
                                    // search path uses setItemList.
                                    mExchangeProductListAdapter.addItemList(body);
                                }
                            },
                            new HBGOnOptionListener<String>() {
                                @Override
                                public void onExecute(String message) {
                                    // A paging failure shows the message but leaves the rows
                                    // already loaded.
                                    showNoTitleNoCancelDialog(message);
                                }
                            },
                            new HBGOnOptionListener<Void>() {
                                @Override
                                public void onExecute(Void value) {
                                    // Clears the loading state set before the call.
                                    setLoading(false);
                                }
                            }
                    );
                }
                else
                {
                    String page = mData.getResponse().getPage();
                    String keyWord = mData.getResponse().getKeyWord();
                    if (page == null)
                        return;
                    setLoading(true);
                    ApiExchange.GetSearchSpentList.Request request = new ApiExchange.GetSearchSpentList.Request();
                    request.setPage(page);

                    request.setKeyword(keyWord);
                    HiLifeApplication.instance().getApiManager().
                            callApiExchange().asyncGetSearchSpentList(request,
                            new HBGOnOptionListener<ApiExchange.GetSearchSpentList.Response>() {
                                @Override
                                public void onExecute(ApiExchange.GetSearchSpentList.Response response) {
                                    mData.getResponse().setSearchSpentListResponse(response);
                                    mData.getResponse().setPage(response.getNext());

                                    List<ExchangeProductListDetail> body = response.getBody();
                                    mExchangeProductListAdapter.addItemList(body);
                                }
                            },
                            new HBGOnOptionListener<String>() {
                                @Override
                                public void onExecute(String message) {
                                    showNoTitleNoCancelDialog(message);
                                }
                            },
                            new HBGOnOptionListener<Void>() {
                                @Override
                                public void onExecute(Void value) {
                                    setLoading(false);
                                }
                            }
                    );
                }
            }
        }
    }

    protected void onSearchClick()
    {
        int tabExchangeType = mData.getRequest().getTabExchangeType();
        // The text is sent as typed, including an empty string.
        String keyword = mKeywordInput.getText().toString();
        // Kept for the next pages, which scroll paging asks for with the same keyword.
        mData.getResponse().setKeyWord(keyword);
        if (tabExchangeType == TYPE_FREE_PRODUCT) {
            // Page "0" restarts from the first page; the response's next token then seeds scroll
            // paging.
            callAsyncGetSearchFreeList("0",keyword);
        } else {
            callAsyncGetSearchSpentList("0", keyword);
        }
    }

    protected void onProductClick(Object item)
    {
        // The cast holds because the adapter's item type is ExchangeProductListDetail.
        ExchangeProductListDetail detail = (ExchangeProductListDetail) item;
        // A new Data is built only to obtain a Request. The detail screen receives the tab type so
        // it knows which exchange kind the product belongs to.
        ExchangeDetailFragment.Data.Request request = new ExchangeDetailFragment.Data().getRequest();
        request.setExchangeType(mData.getRequest().getTabExchangeType());
        request.setProductId(detail.getProductId());
        startFragment(new ExchangeDetailFragment(), request);
    }

    protected void onThingsClick ()
    {
        startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(21)));
    }

    @Override
    public void loadData(Object object)
    {
        // The request passed to this fragment is the tab exchange type itself
        int tabExchangeType = (Integer) object;
        // Only the tab type is stored; no request is started.
        mData.getRequest().setTabExchangeType(tabExchangeType);
    }

    protected void callAsyncGetSearchFreeList(String page, String keyword)
    {
        setLoading(true);
        ApiExchange.GetSearchFreeList.Request request = new ApiExchange.GetSearchFreeList.Request();
        request.setPage(page);
        request.setKeyword(keyword);
        HiLifeApplication.instance().getApiManager().
                callApiExchange().asyncGetSearchFreeList(request,
                new HBGOnOptionListener<ApiExchange.GetSearchFreeList.Response>() {
                    @Override
                    public void onExecute(ApiExchange.GetSearchFreeList.Response response) {
                        mData.getResponse().setSearchFreeListResponse(response);
                        mData.getResponse().setPage(response.getNext());

                        List<ExchangeProductListDetail> body = response.getBody();
                        // setItemList replaces the whole list, so a new search discards pages
                        // appended by scrolling.
                        mExchangeProductListAdapter.setItemList(body);
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        showNoTitleNoCancelDialog(message);
                        // On failure the list is emptied so results of an earlier keyword don't
                        // remain under the new search.
                        mExchangeProductListAdapter.setItemList(new ArrayList<>());
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void value) {
                        setLoading(false);
                    }
                }
        );
    }

    /**
     * Same flow as callAsyncGetSearchFreeList but against the spent-list endpoint, storing its own
     * response type.
     */
    protected void callAsyncGetSearchSpentList(String page, String keyword)
    {
        setLoading(true);
        ApiExchange.GetSearchSpentList.Request request = new ApiExchange.GetSearchSpentList.Request();
        request.setPage(page);
        request.setKeyword(keyword);
        HiLifeApplication.instance().getApiManager().
                callApiExchange().asyncGetSearchSpentList(request,
                new HBGOnOptionListener<ApiExchange.GetSearchSpentList.Response>() {
                    @Override
                    public void onExecute(ApiExchange.GetSearchSpentList.Response response) {
                        mData.getResponse().setSearchSpentListResponse(response);
                        mData.getResponse().setPage(response.getNext());

                        List<ExchangeProductListDetail> body = response.getBody();
                        mExchangeProductListAdapter.setItemList(body);
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        showNoTitleNoCancelDialog(message);
                        mExchangeProductListAdapter.setItemList(new ArrayList<>());
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void value) {
                        setLoading(false);
                    }
                }
        );
    }


    public static class Data extends FeatureData<Data.Request, Data.Response>
    {
        public Data()
        {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request
        {
            /**
             * The default 0 equals TYPE_FREE_PRODUCT.
             */
            private int mTabExchangeType = 0;

            public int getTabExchangeType()
            {
                return mTabExchangeType;
            }

            public void setTabExchangeType(int tabExchangeType)
            {
                mTabExchangeType = tabExchangeType;
            }
        }

        public static class Response
        {
            private ApiExchange.GetSearchFreeList.Response mSearchFreeListResponse;
            private ApiExchange.GetSearchSpentList.Response mSearchSpentListResponse;
            /**
             * Next-page token, null until a search response sets it; scroll paging stops while it
             * is null.
             */
            private String mPage;
            /**
             * Keyword of the last search, reused by every later page request.
             */
            private String mKeyWord;

            public String getPage()
            {
                return mPage;
            }

            public void setPage(String page)
            {
                mPage = page;
            }

            public String getKeyWord() {
                return mKeyWord;
            }

            public void setKeyWord(String keyWord) {
                mKeyWord = keyWord;
            }

            public ApiExchange.GetSearchFreeList.Response getSearchFreeListResponse()
            {
                return mSearchFreeListResponse;
            }

            public void setSearchFreeListResponse(ApiExchange.GetSearchFreeList.Response searchFreeListResponse)
            {
                mSearchFreeListResponse = searchFreeListResponse;
            }

            public ApiExchange.GetSearchSpentList.Response getSearchSpentListResponse() {
                return mSearchSpentListResponse;
            }

            public void setSearchSpentListResponse(ApiExchange.GetSearchSpentList.Response searchSpentListResponse) {
                mSearchSpentListResponse = searchSpentListResponse;
            }
        }
    }

    /**
     * An empty abstract subclass that fixes HBGRecyclerAdapter's holder and item types, so the
     * field above can be an anonymous subclass of it.
     */
    private static abstract class ExchangeProductListAdapter extends HBGRecyclerAdapter<ExchangeProductViewHolder, ExchangeProductListDetail> {}
}
