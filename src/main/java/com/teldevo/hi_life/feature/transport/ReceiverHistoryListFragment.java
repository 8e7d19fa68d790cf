/*
 * Lists the transport receivers saved in the local database, lets the user search them, and
 * returns the tapped receiver to the caller as a fragment result. On creation, every stored
 * receiver is loaded through selectAll and appended to the adapter. Each change to the search text
 * replaces the list with the search results for the full current text. Tapping a row serializes
 * that receiver to JSON with Gson, packs it into the result intent with the request value, sets
 * RESULT_OK and goes back.
 */
package com.teldevo.hi_life.feature.transport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.TransportReceiverDetail;

import java.util.List;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ReceiverHistoryListFragment extends HiLifeSubFragment {

    private HBGRecyclerView mContentListView;
    private HBGTextInput mSearchInput;
    /**
     * The initial load, the search watcher and the row clicks all share this one adapter.
     */
    private HBGRecyclerAdapter<ReceiverHistoryListViewHolder, TransportReceiverDetail> mReceiverHistoryListAdapter = new HBGRecyclerAdapter<ReceiverHistoryListViewHolder, TransportReceiverDetail>() {
        @Override
        public ReceiverHistoryListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new ReceiverHistoryListViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(ReceiverHistoryListViewHolder holder, ViewGroup parent, int viewType) {
            // The click listener is set once when the holder is created, so the row's position is
            // read at click time, because a holder is reused for different rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    TransportReceiverDetail detail = getItem(position);

                    ReceiverHistoryListFragment.this.onItemClick(detail);
                }
            });
        }

        @Override
        public void onBindViewHolder(ReceiverHistoryListViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }

    };

    public ReceiverHistoryListFragment() {
        super(R.layout.fragment_receiver_history_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mContentListView = findViewById(R.id.list_content);
        mSearchInput = findViewById(R.id.input_search);

        mContentListView.setAdapter(mReceiverHistoryListAdapter);

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query runs on every text change with the whole current text; setItemList
                // replaces the list, so only the matches are shown.
                List<TransportReceiverDetail> detailList = HiLifeApplication.instance().getDbManager().getReceiverIO().search(String.valueOf(s));

                mReceiverHistoryListAdapter.setItemList(detailList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // The initial contents are all stored receivers.
        List<TransportReceiverDetail> detailList = HiLifeApplication.instance().getDbManager().getReceiverIO().selectAll();

        loadData(detailList);
    }

    protected void onItemClick(TransportReceiverDetail detail) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // The request value is cast to int and returned under KEY_INT, next to the receiver's JSON
        // under KEY_JSON.
        int resultCode = (int)readDataRequest();
        bundle.putString("KEY_JSON", new Gson().toJson(detail, TransportReceiverDetail.class));
        bundle.putInt("KEY_INT", resultCode);
        intent.putExtras(bundle);

        // The result code and data are set before onBackPressed, so they are in place when the
        // fragment leaves.
        setResultCode(Activity.RESULT_OK);
        setResultData(intent);

        onBackPressed();
    }

    @Override
    public void loadData(Object data) {
        // Unchecked cast: data must be a list of TransportReceiverDetail. addItemList appends to
        // what the adapter already holds instead of replacing it.
        List<TransportReceiverDetail> detailList = (List<TransportReceiverDetail>)data;

        mReceiverHistoryListAdapter.addItemList(detailList);
    }

    public static class ReceiverHistoryListViewHolder extends HBGRecyclerViewHolder {

        private HBGTextView mNameView;
        private HBGTextView mPhoneView;

        public ReceiverHistoryListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_receiver_history_list, null));

            mNameView = findViewById(R.id.text_name);
            mPhoneView = findViewById(R.id.text_phone);
        }

        @Override
        public void loadData(Object data) {
            // A null name or phone is shown as empty text.
            TransportReceiverDetail detail = (TransportReceiverDetail)data;

            String name = detail.getName()==null?"":detail.getName();
            mNameView.setText(name);

            String phone = detail.getPhone()==null?"":detail.getPhone();
            mPhoneView.setText(phone);
        }

    }

}
