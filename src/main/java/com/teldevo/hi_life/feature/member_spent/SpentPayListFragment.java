/*
 * Lists a member's collection history as a paged list. onStatusCreated attaches the adapter and a
 * scroll listener, then loadData requests page "0", caches the response in mData, stores the
 * server's next-page token and replaces the list. When scrolling comes to rest away from the top,
 * onRecyclerViewSlide requests the page named by that token and appends its entries to both the
 * cached response and the adapter. A null token ends paging, and each row is drawn by
 * PayListViewHolder.
 */
package com.teldevo.hi_life.feature.member_spent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.detail.PayListDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class SpentPayListFragment
    extends HiLifeSubFragment
{
    // data

    private Data mData = new Data();

    // ui

    private HBGRecyclerView mContentListView;
    /**
     * Builds a new PayListViewHolder for every view type and binds each row by passing the item at
     * that index to the holder's loadData.
     */
    private HBGRecyclerAdapter<PayListViewHolder, PayListDetail> mPayListAdapter = new HBGRecyclerAdapter<PayListViewHolder, PayListDetail>() {

        @Override
        public void onCreateViewHolder(PayListViewHolder itemHolder, ViewGroup parent, int viewType) {
        }

        @Override
        public PayListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new PayListViewHolder(SpentPayListFragment.this.getContext());
        }

        @Override
        public void onBindViewHolder(PayListViewHolder itemHolder, int index) {
            PayListDetail itemDetail = getItem(index);
            itemHolder.loadData(itemDetail);
        }
    };

    // constructor

    public SpentPayListFragment() {
        super(R.layout.fragment_spent_pay_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mContentListView    = (HBGRecyclerView)findViewById(R.id.list_content);

        mContentListView.setAdapter(mPayListAdapter);
        // Only the scroll state is observed, so paging is checked each time the list settles
        // rather than on every scrolled pixel.
        mContentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onRecyclerViewSlide(recyclerView, newState);
            }
        });
        
        loadData(null);
    }

    /**
     * newState 0 is RecyclerView.SCROLL_STATE_IDLE, and canScrollVertically(-1) is false only at
     * the very top. Because the test is not limited to the bottom, coming to rest in the middle of
     * the list also requests the next page.
     */
    protected void onRecyclerViewSlide(RecyclerView recyclerView, int newState) {
        // load the next page once scrolling stops anywhere but the top
        if (newState == 0 && recyclerView.canScrollVertically(-1)) {
            if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
                // not login then return
                return;
            }

            // The token is non-null only after a successful loadData or page load returned a next
            // value. Reaching the request below therefore implies the cached first-page response
            // is already set.
            String obtainPage = mData.getResponse().getObtainPage();
            if (obtainPage == null) {
                // no more next page then return
                return;
            }

            setLoading(true);

            ApiMemberCenter.GetMemberCollectionHistory.Request request = new ApiMemberCenter.GetMemberCollectionHistory.Request();
            // The page sent is the server's token exactly as received, not a counter kept here.
            request.setPage(obtainPage);

            HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetMemberCollectionHistory(request,
                new HBGOnOptionListener<ApiMemberCenter.GetMemberCollectionHistory.Response>() {
                    public void onExecute(ApiMemberCenter.GetMemberCollectionHistory.Response response) {

                        // The new token replaces the old one, and a null next stops further
                        // paging. The page's entries are then appended to the cached response's
                        // list, which holds every page loaded so far, and to the adapter for
                        // display.
                        mData.getResponse().setObtainPage(response.getNext());
                        mData.getResponse().getApiGetMemberCollectionHistoryResponse().getBody().getCollectionHistory().addAll(response.getBody().getCollectionHistory());
                        mPayListAdapter.addItemList(response.getBody().getCollectionHistory());
                    }
                },
                new HBGOnOptionListener<String>() {
                    public void onExecute(String errorText) {
                        // The error is shown in a dialog with no title or cancel button. The token
                        // is unchanged, so the next idle scroll retries the same page.
                        showNoTitleNoCancelDialog(errorText);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    public void onExecute(Void data) {
                        setLoading(false);
                    }
                }
            );
        }
    }

    @Override
    public void loadData(Object arg) {
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            // not login then return
            return;
        }

        setLoading(true);

        ApiMemberCenter.GetMemberCollectionHistory.Request request = new ApiMemberCenter.GetMemberCollectionHistory.Request();
        // Paging always restarts at "0". Calling loadData again replaces the cached response, the
        // token and the adapter's items rather than appending.
        request.setPage("0");

        HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetMemberCollectionHistory(request,
            new HBGOnOptionListener<ApiMemberCenter.GetMemberCollectionHistory.Response>() {
                public void onExecute(ApiMemberCenter.GetMemberCollectionHistory.Response response) {
                    mData.getResponse().setApiGetMemberCollectionHistoryResponse(response);
                    mData.getResponse().setObtainPage(response.getNext());
                    mPayListAdapter.setItemList(response.getBody().getCollectionHistory());
                }
            },
            new HBGOnOptionListener<String>() {
                public void onExecute(String errorText) {
                        showNoTitleNoCancelDialog(errorText);
                }
            },
            new HBGOnOptionListener<Void>() {
                public void onExecute(Void data) {
                    setLoading(false);
                }
            }
        );
    }

    // data

    public static class Data
        extends FeatureData<Data.Request,Data.Response>
    {
        public static class Request {

        }

        public static class Response {
            /**
             * First-page response; entries from later pages are appended to its collection history
             * list.
             */
            private ApiMemberCenter.GetMemberCollectionHistory.Response mApiGetMemberCollectionHistoryResponse;
            /**
             * Next-page token from the last successful response; null before the first load and
             * after the last page.
             */
            private String                                              mObtainPage;

            public String getObtainPage() {
                return mObtainPage;
            }

            public void setObtainPage(String obtainPage) {
                mObtainPage = obtainPage;
            }

            public ApiMemberCenter.GetMemberCollectionHistory.Response getApiGetMemberCollectionHistoryResponse() {
                return mApiGetMemberCollectionHistoryResponse;
            }

            public void setApiGetMemberCollectionHistoryResponse(ApiMemberCenter.GetMemberCollectionHistory.Response apiGetMemberCollectionHistoryResponse) {
                mApiGetMemberCollectionHistoryResponse = apiGetMemberCollectionHistoryResponse;
            }
        }

        /**
         * Both parts are set here, so getResponse() is never null when callbacks run.
         */
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }
    }

    public static class PayListViewHolder
            extends HBGRecyclerViewHolder
    {
        private HBGTextView mItemView;
        private HBGTextView mDateView;
        private HBGTextView mNumberView;
        private HBGTextView mStoreView;
        private HBGTextView mAmountView;

        public PayListViewHolder(Context context) {
            // The row is inflated with no parent, so it gets no list layout params; they are set
            // explicitly below.
            super(View.inflate(context, R.layout.item_spent_pay_list, null));

            mItemView           = (HBGTextView)findViewById(R.id.text_item);
            mDateView           = (HBGTextView)findViewById(R.id.text_date);
            mNumberView         = (HBGTextView)findViewById(R.id.text_number);
            mStoreView          = (HBGTextView)findViewById(R.id.text_store);
            mAmountView         = (HBGTextView)findViewById(R.id.text_amount);

            RecyclerView.LayoutParams itemLayoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                    );
            // setMargins takes pixels, so this is 12 px on each side with no density scaling.
            itemLayoutParams.setMargins(12, 12, 12, 12);
            itemView.setLayoutParams(itemLayoutParams);
        }

        @Override
        public void loadData(Object data) {
            // data must be a PayListDetail. Each null field is shown as an empty string, so a
            // recycled row does not keep text from the item it showed before.
            PayListDetail detail = (PayListDetail)data;

            String itemView = (detail.getTitle() == null) ? "" : detail.getTitle();
            mItemView.setText(itemView);

            String dateView = (detail.getCollectionDate() == null) ? "" : detail.getCollectionDate();
            mDateView.setText(dateView);

            String numberView = (detail.getPrizeNumber() == null) ? "" : detail.getPrizeNumber();
            mNumberView.setText(numberView);

            String storeView = (detail.getStoreName() == null) ? "" : detail.getStoreName();
            mStoreView.setText(storeView);

            String amountView = "";
            if (detail.getAmount() != null) {
                amountView = detail.getAmount();
            }
            mAmountView.setText(amountView);
        }
    }
}
