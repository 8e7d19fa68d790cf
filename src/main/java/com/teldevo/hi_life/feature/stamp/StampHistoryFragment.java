/*
 * Shows the user's stamp redemption history as a list that loads one page at a time as the user
 * scrolls. The paging state lives in mData's Response: the next page number, starting at 1, and a
 * lock that stops loading once a page comes back empty. loadData sends one request for the next
 * page, appends the result and advances the page, while mRequesting keeps a second request from
 * starting until the current one finishes. The first page is requested when the view is created
 * and each later page when the list reports it has scrolled to the bottom.
 */
package com.teldevo.hi_life.feature.stamp;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiStamp;
import com.teldevo.hi_life.data.detail.StampCommoditiesRedeemHistoryDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.stamp.holder.StampHistoryViewHolder;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

/**
 * 스탬프 상품 교환 내역
 */
public class StampHistoryFragment extends HiLifeSubFragment {

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setResponse(new Response());
        }

        public static class Request {

        }

        public static class Response {

            /**
             * Set once an empty page is returned and not cleared in this file, so reaching the end
             * of the history stops further requests for this fragment instance.
             */
            private boolean mLock = false;
            /**
             * One-based page to request next; advanced only after a non-empty page is appended.
             */
            private int mNextPage = 1;

            public boolean isLock() {
                return mLock;
            }

            public void setLock(boolean lock) {
                this.mLock = lock;
            }

            public int getNextPage() {
                return mNextPage;
            }

            public void setNextPage(int page) {
                this.mNextPage = page;
            }
        }
    }

    private Data mData = new Data();

    private HBGRecyclerView mListView;

    /**
     * True from sending a request until its third listener runs; it keeps repeated scroll-bottom
     * events from starting overlapping requests.
     */
    private boolean mRequesting = false;

    public StampHistoryFragment() {
        super(R.layout.fragment_stamp_history);
    }

    private HBGRecyclerAdapter<StampHistoryViewHolder, StampCommoditiesRedeemHistoryDetail> mStampHistoryAdapter = new HBGRecyclerAdapter<StampHistoryViewHolder, StampCommoditiesRedeemHistoryDetail>() {

        @Override
        public StampHistoryViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            return new StampHistoryViewHolder(context);
        }

        @Override
        public void onCreateViewHolder(StampHistoryViewHolder holder, ViewGroup parent, int viewType) {

            holder.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {

                @Override
                public void onExecute(HBGRecyclerViewHolder param) {

                }
            });
        }

        @Override
        public void onBindViewHolder(StampHistoryViewHolder holder, int position) {

            StampCommoditiesRedeemHistoryDetail detail = this.getItem(position);
            holder.loadData(detail);
        }
    };

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mListView = this.findViewById(R.id.list_content);
        // The adapter is attached once and only appended to, so pages accumulate in request order.
        mListView.setAdapter(mStampHistoryAdapter);

        this.loadData(readDataRequest());

        // Registered after the first load starts; a bottom event while that load is pending is
        // turned away by the mRequesting check.
        mListView.setOnScrollBottomListener(new HBGOnOptionListener<HBGRecyclerView>() {

            @Override
            public void onExecute(HBGRecyclerView view) {
                loadData(mData);
            }
        });
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
    }

    @Override
    public void loadData(Object object) {
        // Without a logged-in user nothing is requested and the paging state is unchanged.
        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (loginUser == null) {
            return;
        }

        Data.Response response = mData.getResponse();

        int page = response.getNextPage();
        // nextPage starts at 1 and this file only increments it, so the list is cleared only when
        // the page has been set to zero or below through setNextPage.
        if (page <= 0) {
            mStampHistoryAdapter.clear();
        }

        // lock
        if (response.isLock() || mRequesting) {
            return;
        }
        // Set before the call so a scroll event during the request returns early; the third
        // listener resets it.
        mRequesting = true;

        setLoading(true);

        ApiStamp.GetCommoditiesRedeemHistory.Request request = new ApiStamp.GetCommoditiesRedeemHistory.Request();
        request.setAccessToken(loginUser.getToken());

        ApiStamp.GetCommoditiesRedeemHistory.Request.Data data = new ApiStamp.GetCommoditiesRedeemHistory.Request.Data();
        // The page sent is the value read before the request; for example, with nextPage 2 the
        // request asks for page 2, and a non-empty reply moves nextPage to 3.
        data.setNext(page);
        request.setData(data);

        HiLifeApplication.instance()
                .getApiManager()
                .callApiStamp()
                .asyncGetCommoditiesRedeemHistory(request, new HBGOnOptionListener<ApiStamp.GetCommoditiesRedeemHistory.Response>() {

                    @Override
                    public void onExecute(ApiStamp.GetCommoditiesRedeemHistory.Response param) {

                        List<StampCommoditiesRedeemHistoryDetail> items = param.getBody();
                        // An empty page marks the end: the lock is set and nothing is appended, so
                        // later scroll-bottom events return at the lock check.
                        if (items.size() < 1) {

                            mData.getResponse().setLock(true);

                        } else {

                            mStampHistoryAdapter.addItemList(items);

                            // 다음
                            mData.getResponse().setNextPage(mData.getResponse().getNextPage() + 1);
                        }
                    }
                }, new HBGOnOptionListener<String>() {

                    @Override
                    public void onExecute(String param) {
                        // On failure nextPage stays as it was, so the next bottom scroll requests
                        // the same page again.
                        showAlert(getString(R.string.n_error), param);
                    }
                }, new HBGOnOptionListener<Void>() {

                    @Override
                    public void onExecute(Void param) {

                        // Cleared here so the next page can be requested; a later call then reads
                        // the updated page number and lock.
                        mRequesting = false;
                        setLoading(false);
                    }
                });
    }

    @Override
    public boolean needLogin() {
        return true;
    }
}
