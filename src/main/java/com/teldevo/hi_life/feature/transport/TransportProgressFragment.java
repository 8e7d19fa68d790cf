/*
 * Shows a transport's status history as a vertical timeline list. onStatusCreated attaches the
 * adapter and passes readDataRequest() to loadData. loadData stores the GetStatusList response in
 * mData and gives its status history list to the adapter. When a row is bound, the list size is
 * read back from mData so the row can tell whether it is first, last or in between. That decides
 * its marker image, text colour and text alignment.
 */
package com.teldevo.hi_life.feature.transport;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class TransportProgressFragment extends HiLifeSubFragment {
    /**
     * Holds the response from loadData; binding reads the history size from it.
     */
    private Data mData = new Data();

    private HBGRecyclerView mContentListView;
    private HBGRecyclerAdapter<TransportProgressListViewHolder, KeyValueDetail> mTransportProgressAdapter =
            new HBGRecyclerAdapter<TransportProgressListViewHolder, KeyValueDetail>() {

                @Override
                public TransportProgressListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    return new TransportProgressListViewHolder(context);
                }

                @Override
                public void onCreateViewHolder(TransportProgressListViewHolder holder, ViewGroup parent, int viewType) {
                    // Items are inflated with a null parent, so full-width, wrap-height params
                    // with zero margins are applied once per created holder.
                    final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                            ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    holder.itemView.setLayoutParams(layoutParams);
                }

                @Override
                public void onBindViewHolder(TransportProgressListViewHolder holder, int position) {
                    // The size comes from the stored response, which is the same list given to the
                    // adapter, so positions and size agree.
                    int size = mData.getRequest().getBody().getStatusHistoryList().size();
                    holder.loadData((KeyValueDetail) getItem(position), position, size);
                }
            };

    public TransportProgressFragment() {
        super(R.layout.fragment_transport_progress);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mContentListView.setAdapter(mTransportProgressAdapter);

        loadData(readDataRequest());
    }

    @Override
    public void loadData(Object dataRequest) {
        // Expects a GetStatusList.Response; the history list is passed to the adapter without
        // being copied here.
        ApiTransport.GetStatusList.Response response = (ApiTransport.GetStatusList.Response) dataRequest;

        mData.setRequest(response);
        mTransportProgressAdapter.setItemList(response.getBody().getStatusHistoryList());
    }

    public static class TransportProgressListViewHolder extends HBGRecyclerViewHolder {
        private HBGTextView mTitleView = (HBGTextView) findViewById(R.id.text_title);
        private HBGImageView mStatusView = (HBGImageView) findViewById(R.id.image_status);
        private HBGTextView mDateView = (HBGTextView) findViewById(R.id.text_date);
        private HBGLinearLayout mTransportLayout = (HBGLinearLayout) findViewById(R.id.layout_transport);

        public TransportProgressListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_transport_progress_list, null));
        }

        /**
         * Only the first row shows the transport section. Both branches set visibility because
         * holders are recycled.
         */
        public void loadData(KeyValueDetail keyValueDetail, int position, int size) {
            if (position == 0) {
                mTransportLayout.setVisibility(View.VISIBLE);
            } else {
                mTransportLayout.setVisibility(View.GONE);
            }

            String titleText = keyValueDetail.getKey() == null ? "" : keyValueDetail.getKey();
            mTitleView.setText(titleText);

            String dateText = keyValueDetail.getValue() == null ? "" : keyValueDetail.getValue();
            mDateView.setText(dateText);

            // The first row is checked before the last, so a one-item list (position 0 equals size
            // - 1) gets the top style. For example, with size 3: row 0 is top and red, row 1 is
            // centre, row 2 is bottom, both grey.
            if (position == 0) {
                mStatusView.setBackground(ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.ic_transport_progress_top, null));
                // Every branch sets the marker, both colours and the gravity, so a recycled holder
                // never keeps the previous row's style.
                mTitleView.setTextColor(getContext().getResources().getColor(R.color.red));
                mDateView.setTextColor(getContext().getResources().getColor(R.color.red));

                mTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                mDateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            } else if (position == size - 1) {
                mStatusView.setBackground(ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.ic_transport_progress_down, null));
                mTitleView.setTextColor(getContext().getResources().getColor(R.color.gray_dark));
                mDateView.setTextColor(getContext().getResources().getColor(R.color.gray_dark));

                mTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                mDateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } else {
                mStatusView.setBackground(ResourcesCompat.getDrawable(getContext().getResources(),
                        R.drawable.ic_transport_progress_point_center, null));
                mTitleView.setTextColor(getContext().getResources().getColor(R.color.gray_dark));
                mDateView.setTextColor(getContext().getResources().getColor(R.color.gray_dark));

                mTitleView.setGravity(Gravity.CENTER);
                mDateView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * The status list response is stored as the request side; there is no response side (Void).
     */
    public static class Data extends FeatureData<ApiTransport.GetStatusList.Response, Void> {}
}
