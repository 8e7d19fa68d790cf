/*
 * Shows a paged list of HiPay spent records. The first page is requested from onStatusCreated
 * through loadData, and each later page is requested when the list is scrolled to its bottom. Both
 * paths run onListNextScroll, which sends the request kept in mData's Response through the app's
 * API manager and appends the returned records to mSpentListAdapter. That one request object is
 * reused for every call and acts as the paging cursor. Its offset rises by one while the server
 * reports a next page, and is set to null once it does not, which stops further requests.
 */
package com.teldevo.hi_life.feature.hipay;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.data.detail.HiPaySpentRecordDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.hipay.holder.HiPaySpentViewHolder;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;

public class HiPaySpentListFragment extends HiLifeSubFragment {

    private HBGRecyclerView mSpentListView;
    private Data mData = new Data();
    /**
     * Adapter for the spent rows: it builds a fresh HiPaySpentViewHolder per view type and binds
     * each position's record into it.
     */
    private HBGRecyclerAdapter<HiPaySpentViewHolder, HiPaySpentRecordDetail> mSpentListAdapter = new HBGRecyclerAdapter<HiPaySpentViewHolder, HiPaySpentRecordDetail>() {

        @Override
        public HiPaySpentViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new HiPaySpentViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(HiPaySpentViewHolder viewHolder, ViewGroup parent, int type) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the list width and
            // takes its own content height.
            viewHolder.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        @Override
        public void onBindViewHolder(HiPaySpentViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };

    public HiPaySpentListFragment() {
        super(R.layout.fragment_hipay_spent_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mSpentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mSpentListView.setAdapter(mSpentListAdapter);
        mSpentListView.setOnScrollBottomListener(new HBGOnOptionListener<HBGRecyclerView>() {
            @Override
            public void onExecute(HBGRecyclerView data) {
                onListNextScroll();
            }
        });

        // loadData ignores the argument it is given; passing readDataRequest() here only starts
        // the first page fetch.
        loadData(readDataRequest());
    }

    public void onListNextScroll() {
        // Bottom-scroll events that arrive while a page is still loading are dropped, so the same
        // offset is not requested twice.
        if (isLoading()) {
            return;
        }
        ApiHiPay.GetSpentRecord.Request request = mData.getResponse().getApiRequest();
        // A null offset ends paging; the success callback below sets it to null once a response
        // has no next page.
        if (request.getOffset() == null) {
            return;
        }

        // The list and the loading flag are re-enabled only by the last listener passed to
        // asyncSpentRecord.
        mSpentListView.setEnabled(false);
        setLoading(true);
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncSpentRecord(request, new HBGOnOptionListener<ApiHiPay.GetSpentRecord.Response>() {
            @Override
            public void onExecute(ApiHiPay.GetSpentRecord.Response data) {
                // This reads back the same shared request that was just sent, so changing its
                // offset here changes what the next scroll asks for.
                ApiHiPay.GetSpentRecord.Request request = mData.getResponse().getApiRequest();
                // A null response or body leaves the offset unchanged, so the next bottom-scroll
                // asks for the same page again.
                if (data == null) {
                    return;
                }
                ApiHiPay.GetSpentRecord.Response.Results results = data.getBody();
                if (results == null) {
                    return;
                }
                // Example: a request sent with offset 0 whose reply has a next page moves the
                // offset to 1, and the next scroll then asks for page 1.
                if (results.getNext() != null) {
                    request.setOffset(request.getOffset() + 1);
                } else {
                    request.setOffset(null);
                }
                // Records are appended rather than replacing the list, and a null record list is
                // treated as empty.
                mSpentListAdapter.addItemList(HBGListUtils.getNoNull(results.getSpentRecordList()));
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String data) {
                // A failure shows the message it receives under the generic error title, and the
                // offset stays where it was.
                showAlert(getString(R.string.n_error), data);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void data) {
                mSpentListView.setEnabled(true);
                setLoading(false);
            }
        });
    }

    @Override
    public void loadData(Object dataRequest) {
        onListNextScroll();
    }

    /**
     * Holds the paging request for this fragment. mData is built with the field, so getResponse()
     * already has a request before the first fetch.
     */
    public static class Data extends FeatureData<Void, Data.Response> {

        public Data() {
            setResponse(new Response());
        }

        public static class Response {

            private ApiHiPay.GetSpentRecord.Request mApiRequest;

            public Response() {
                mApiRequest = new ApiHiPay.GetSpentRecord.Request();
            }

            public ApiHiPay.GetSpentRecord.Request getApiRequest() {
                return mApiRequest;
            }

            public void setApiRequest(ApiHiPay.GetSpentRecord.Request apiRequest) {
                mApiRequest = apiRequest;
            }
        }
    }
}
