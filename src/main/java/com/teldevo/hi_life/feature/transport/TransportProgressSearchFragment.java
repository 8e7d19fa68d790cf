/*
 * Shows a list of delivery-status entries and lets the user search for a new one by the ID they
 * type. On creation, loadData gets the opener's request and copies the response it carries into
 * mData. It then builds one KeyValueViewHolder row per entry of the response's data list. A search
 * calls ApiTransport.GetStatusList, stores the reply in the same mData and rebuilds the rows the
 * same way. The order area and every row open TransportProgressFragment, passing whichever
 * response mData holds at that moment.
 */
package com.teldevo.hi_life.feature.transport;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.holder.KeyValueViewHolder;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class TransportProgressSearchFragment extends HiLifeSubFragment {
    /**
     * Shared by loadData, the search callback and onOrderClick, so the response a search stores is
     * the one a later click passes on.
     */
    private Data mData = new Data();
    private HBGTextInput mIdInput;
    private HBGLinearLayout mItemLayout;

    public TransportProgressSearchFragment() {
        super(R.layout.fragment_transport_progress_search);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mIdInput = findViewById(R.id.input_id);
        mItemLayout = findViewById(R.id.layout_item);
        findViewById(R.id.layout_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClick();
            }
        });
        findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        // On the first call the argument must be a Data.Request, because loadData casts it to that
        // type.
        loadData(readDataRequest());
    }

    protected void onOrderClick() {
        closeKeyBroad();
        mIdInput.clearFocus();
        // Passes the whole stored response, not one entry, so every row and the order area open
        // the same screen with the same data.
        startFragment(new TransportProgressFragment(), mData.getResponse().getApiGetDeliveryStatusAll());
    }

    protected void onSearchClick() {
        closeKeyBroad();
        mIdInput.clearFocus();

        // Without a logged-in user the search ends here, after the keyboard has already been
        // closed. Loading has not been switched on yet, so nothing needs clearing.
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }

        // The typed text is sent as it is, even when it is empty.
        final String id = mIdInput.getText().toString();

        setLoading(true);
        ApiTransport.GetStatusList.Request request = new ApiTransport.GetStatusList.Request();
        request.setId(id);

        HiLifeApplication.instance().getApiManager().callApiTransport().asyncGetStatusList(request,
                new HBGOnOptionListener<ApiTransport.GetStatusList.Response>() {
                    @Override
                    public void onExecute(ApiTransport.GetStatusList.Response obj) {
                        // Stored before the rows are built, so a later onOrderClick passes this
                        // reply and not the one the screen opened with.
                        mData.getResponse().setApiGetDeliveryStatusAll(obj);
                        List<KeyValueDetail> list = mData.getResponse().getApiGetDeliveryStatusAll().getBody().getDataList();
                        // 重新加入項目選單
                        mItemLayout.removeAllViews();
                        // Builds the rows the same way loadData does. An empty list leaves the
                        // layout cleared, with no rows in it.
                        for (int i = 0; i < list.size(); i++) {
                            KeyValueViewHolder viewHolder = new KeyValueViewHolder(getContext());
                            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onOrderClick();
                                }
                            });
                            viewHolder.loadData(list.get(i));
                            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so each row fills the
                            // width and takes the height of its content.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                            mItemLayout.addView(viewHolder.itemView, layoutParams);
                        }
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String result) {
                        // On failure the message is shown in a dialog, and the current rows and
                        // stored response stay as they were.
                        showNoTitleNoCancelDialog(result);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void obj) {
                        setLoading(false);
                    }
                });

    }

    @Override
    public void loadData(Object object) {
        // Only the first call copies the request into mData and clears the flag. Later calls
        // redraw the rows from what mData already holds, such as a search result.
        if (mData.getResponse().isFirstOpen()) {
            Data.Request request = (Data.Request) object;
            mData.setRequest(request);
            mData.getResponse().setApiGetDeliveryStatusAll(request.getApiGetDeliveryStatusAll());
            mData.getResponse().setFirstOpen(false);
        }

        List<KeyValueDetail> list = mData.getResponse().getApiGetDeliveryStatusAll().getBody().getDataList();
        // 重新加入項目選單
        mItemLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            KeyValueViewHolder viewHolder = new KeyValueViewHolder(getContext());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderClick();
                }
            });
            viewHolder.loadData(list.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            mItemLayout.addView(viewHolder.itemView, layoutParams);
        }
    }

    /**
     * Request holds the response the opener hands in. Response holds the response on screen, plus
     * the flag that loadData's one-time copy relies on.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            private ApiTransport.GetStatusList.Response mApiGetDeliveryStatusAll;

            public ApiTransport.GetStatusList.Response getApiGetDeliveryStatusAll() {
                // Created on first access, so this getter never returns null even when nothing was
                // set.
                if (mApiGetDeliveryStatusAll == null) {
                    mApiGetDeliveryStatusAll = new ApiTransport.GetStatusList.Response();
                }
                return mApiGetDeliveryStatusAll;
            }

            public void setApiGetDeliveryStatusAll(ApiTransport.GetStatusList.Response apiGetDeliveryStatusAll) {
                mApiGetDeliveryStatusAll = apiGetDeliveryStatusAll;
            }
        }

        public static class Response {
            private ApiTransport.GetStatusList.Response mApiGetDeliveryStatusAll;
            /**
             * Starts true and is set false after the first loadData copies the request.
             */
            private boolean mFirstOpen = true;

            public ApiTransport.GetStatusList.Response getApiGetDeliveryStatusAll() {
                if (mApiGetDeliveryStatusAll == null) {
                    mApiGetDeliveryStatusAll = new ApiTransport.GetStatusList.Response();
                }
                return mApiGetDeliveryStatusAll;
            }

            public void setApiGetDeliveryStatusAll(ApiTransport.GetStatusList.Response apiGetDeliveryStatusAll) {
                mApiGetDeliveryStatusAll = apiGetDeliveryStatusAll;
            }

            public boolean isFirstOpen() {
                return mFirstOpen;
            }

            public void setFirstOpen(boolean firstOpen) {
                mFirstOpen = firstOpen;
            }
        }

    }
}
