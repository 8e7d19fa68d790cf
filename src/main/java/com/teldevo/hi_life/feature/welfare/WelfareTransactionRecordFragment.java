/*
 * Lists the logged-in user's welfare transaction history with paging. loadData fetches the first
 * page at offset 0 and replaces the list. Each time scrolling comes to rest, onRecyclerViewSlide
 * fetches the next page using the offset saved from the previous reply, and appends it both to the
 * stored response and to the adapter. The Data response holds that saved offset and the
 * accumulated history response, and both paths share it. Nothing is requested when no user is
 * logged in.
 */
package com.teldevo.hi_life.feature.welfare;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.detail.WelfareTransactionRecordDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class WelfareTransactionRecordFragment extends HiLifeSubFragment {
    private Data mData = new Data();

    private HBGRecyclerView mContentListView;

    /**
     * Builds one record holder per item and fills it with getItem(position) when bound.
     */
    private HBGRecyclerAdapter<WelfareTradeRecordListViewHolder, WelfareTransactionRecordDetail> mWelfareTradeRecordListAdapter = new HBGRecyclerAdapter<WelfareTradeRecordListViewHolder, WelfareTransactionRecordDetail>() {
        @Override
        public WelfareTradeRecordListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new WelfareTradeRecordListViewHolder(WelfareTransactionRecordFragment.this.getContext());
        }

        // Nothing to do here, since the holder inflates its layout and finds its views in its own
        // constructor.
        @Override
        public void onCreateViewHolder(WelfareTradeRecordListViewHolder holder, ViewGroup parent, int viewType) {
        }

        @Override
        public void onBindViewHolder(WelfareTradeRecordListViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };

    public WelfareTransactionRecordFragment() {
        super(R.layout.fragment_welfare_transaction_record);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mContentListView = findViewById(R.id.list_content);
        mContentListView.setAdapter(mWelfareTradeRecordListAdapter);
        mContentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                onRecyclerViewSlide(recyclerView, newState);
            }
        });
        loadData(null);
    }

    /**
     * Runs only when the list has stopped scrolling and is not at its top. The page value comes
     * from the last reply's next field, and -1 means there is nothing more to fetch. For example,
     * a first reply with next 20 makes this request use offset 20, and a later reply with next -1
     * ends paging. Errors here are shown in a dialog, unlike on the first load.
     */
    protected void onRecyclerViewSlide(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                recyclerView.canScrollVertically(-1)) {
            if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
                return;
            }

            int page = mData.getResponse().getPage();

            if (page == -1) {
                return;
            }

            setLoading(true);
            ApiWelfare.GetHistory.Request request = new ApiWelfare.GetHistory.Request();
            request.setChannel(1);
            request.setOffset(page);
            HiLifeApplication.instance().getApiManager().callApiWelfare().asyncGetHistory(
                    request,
                    response -> {
                        // Appends to the stored response's list so it holds every page loaded so
                        // far, in step with the adapter's items.
                        mData.getResponse().setPage(response.getNext());
                        mData.getResponse().getApiWelfareGetHistoryResponse().getBody().getWelfareTransactionRecordList().addAll(response.getBody().getWelfareTransactionRecordList());
                        mWelfareTradeRecordListAdapter.addItemList(response.getBody().getWelfareTransactionRecordList());
                    },
                    response -> {
                        showNoTitleNoCancelDialog(response);
                    },
                    response -> setLoading(false));
        }
    }

    /**
     * The data argument is ignored. Offset 0 restarts from the first page. On success the whole
     * stored response is replaced and the adapter's list is reset, so earlier pages are dropped.
     * The error callback is empty, so a failed first load shows nothing.
     */
    @Override
    public void loadData(Object data) {
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }
        setLoading(true);
        ApiWelfare.GetHistory.Request request = new ApiWelfare.GetHistory.Request();
        request.setChannel(1);
        request.setOffset(0);
        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncGetHistory(
                request,
                response -> {
                    mData.getResponse().setPage(response.getNext());
                    mData.getResponse().setApiWelfareGetHistoryResponse(response);
                    mWelfareTradeRecordListAdapter.setItemList(response.getBody().getWelfareTransactionRecordList());
                },
                response -> {
                },
                response -> setLoading(false));
    }

    /**
     * Binds one transaction record to six text views.
     */
    public static class WelfareTradeRecordListViewHolder extends HBGRecyclerViewHolder {
        /**
         * Field initializers run right after the super constructor returns, so these lookups
         * search the row layout inflated for it.
         */
        private HBGTextView
                mDateView = findViewById(R.id.text_date),
                mStoreView = findViewById(R.id.text_store),
                mAccountView = findViewById(R.id.text_account),
                mAmountView = findViewById(R.id.text_amount),
                mDepositView = findViewById(R.id.text_deposit),
                mUserView = findViewById(R.id.text_user);

        public WelfareTradeRecordListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_welfare_trade_record_list, null));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap is 12 px on each side and is not scaled by
            // screen density.
            layoutParams.setMargins(12, 12, 12, 12);
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void loadData(Object item) {
            WelfareTransactionRecordDetail record = (WelfareTransactionRecordDetail) item;
            String date = record.getTransactionDatetime() == null ? "" : record.getTransactionDatetime();
            mDateView.setText(date);
            String store = record.getTransactionStore() == null ? "" : record.getTransactionStore();
            mStoreView.setText(store);
            String account = record.getWelfareAccount() == null ? "" : record.getWelfareAccount();
            mAccountView.setText(account);
            String amount = record.getAmount() == null ? "" : record.getAmount();
            mAmountView.setText(amount);
            String deposit = record.getWelfareAmount() == null ? "" : record.getWelfareAmount();
            mDepositView.setText(deposit);
            String user = record.getWelfareName() == null ? "" : record.getWelfareName();
            mUserView.setText(user);
        }
    }

    /**
     * Both request and response are created up front. The response's page starts at 0, and its
     * history response stays null until the first load succeeds.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Response {
            private ApiWelfare.GetHistory.Response mApiWelfareGetHistoryResponse;
            /**
             * Offset for the next page request, copied from the reply's next value; -1 stops
             * further paging.
             */
            private int mPage;

            public int getPage() {
                return mPage;
            }

            public void setPage(int page) {
                mPage = page;
            }

            public ApiWelfare.GetHistory.Response getApiWelfareGetHistoryResponse() {
                return mApiWelfareGetHistoryResponse;
            }

            public void setApiWelfareGetHistoryResponse(ApiWelfare.GetHistory.Response apiWelfareGetHistoryResponse) {
                mApiWelfareGetHistoryResponse = apiWelfareGetHistoryResponse;
            }
        }

        public static class Request {

        }
    }
}
