/*
 * Shows the result of a submitted normal transport form as a list in which each entry shows a
 * barcode image of its serial number, the number as text, and a stack of key/value rows.
 * onStatusCreated attaches the adapter to the list and passes readDataRequest() to loadData.
 * loadData casts that value to ApiTransport.AddForm.Response, keeps it in mData and gives its body
 * to the adapter. Tapping an entry's barcode reads the same stored response by position to open a
 * barcode dialog. The transport button and the back key both return to TransportFragment.
 */
package com.teldevo.hi_life.feature.transport;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.holder.KeyValueViewHolder;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.TransportNormalDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.List;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class TransportNormalSuccessFragment extends HiLifeSubFragment {
    /**
     * Holds the response set by loadData. The barcode click handler indexes into its body, so it
     * must be filled before any item can be tapped.
     */
    private Data mData = new Data();

    private HBGRecyclerView mContentListView;
    private HBGRecyclerAdapter<TransportNormalSuccessListViewHolder, TransportNormalDetail> mTransportNormalSuccessAdapter =
            new HBGRecyclerAdapter<TransportNormalSuccessListViewHolder, TransportNormalDetail>() {

                @Override
                public TransportNormalSuccessListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    return new TransportNormalSuccessListViewHolder(context);
                }

                @Override
                public void onCreateViewHolder(TransportNormalSuccessListViewHolder holder, ViewGroup parent, int viewType) {
                    // The listener is attached once per created holder, not on every bind, so the
                    // item is looked up at click time from the holder's current layout position.
                    holder.mCode128View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder.getLayoutPosition();
                            // Indexing the stored body by adapter position only works because
                            // loadData passes that same body list to the adapter. A null serial
                            // number opens no dialog.
                            TransportNormalDetail transportNormalDetail = mData.getRequest().getBody().get(position);
                            if (transportNormalDetail.getSerialNumber() != null) {
                                String barCodeText = transportNormalDetail.getSerialNumber();
                                showCode128Dialog(barCodeText);
                            }
                        }
                    });
                }

                @Override
                public void onBindViewHolder(TransportNormalSuccessListViewHolder holder, int position) {
                    holder.loadData(getItem(position));
                }
            };

    public TransportNormalSuccessFragment() {
        super(R.layout.fragment_transport_normal_success);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mContentListView.setAdapter(mTransportNormalSuccessAdapter);
        findViewById(R.id.button_transport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTransportClick();
            }
        });

        loadData(readDataRequest());
    }

    protected void onTransportClick() {
        back(TransportFragment.class);
    }

    @Override
    public void onBackPressed() {
        back(TransportFragment.class);
    }

    @Override
    public void loadData(Object dataRequest) {
        // Expects a non-null AddForm.Response. Any other type fails the cast, and null fails at
        // getBody() after mData has already been cleared to null.
        ApiTransport.AddForm.Response response = (ApiTransport.AddForm.Response) dataRequest;

        mData.setRequest(response);
        // Unchecked cast: the body is handed to the adapter as its item list without being copied
        // here.
        mTransportNormalSuccessAdapter.setItemList((List<TransportNormalDetail>) response.getBody());
    }

    public static class TransportNormalSuccessListViewHolder extends HBGRecyclerViewHolder {
        /**
         * Field initializers run after the superclass constructor has received the inflated item
         * view, so these lookups find the child views of that layout.
         */
        private HBGImageView mCode128View = (HBGImageView) findViewById(R.id.image_code128);
        private HBGTextView mBarcodeBottomView = (HBGTextView) findViewById(R.id.text_barcodebottom);
        private HBGLinearLayout mItemLayout = (HBGLinearLayout) findViewById(R.id.layout_item);

        public TransportNormalSuccessListViewHolder(Context context) {
            // Inflating with a null parent drops the root's XML layout params, so full-width,
            // wrap-height params with a 12-pixel top margin are set by hand.
            super(View.inflate(context, R.layout.item_transport_normal_success_list, null));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 12, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void loadData(Object data) {
            TransportNormalDetail transportNormalDetail = (TransportNormalDetail) data;

            // A null serial number becomes an empty string, so the text view and the barcode
            // generator both get "" rather than null.
            String barCodeText = transportNormalDetail.getSerialNumber() == null ? "" : transportNormalDetail.getSerialNumber();
            mBarcodeBottomView.setText(barCodeText);
            // The barcode bitmap is generated at 320 by 100 dp, converted to pixels for the device
            // density.
            mCode128View.setImageBitmap(HiLifeUtils.createBarCodeImage(barCodeText,
                    (int) HBGDimensionParseUtils.getPxByDp(320), (int) HBGDimensionParseUtils.getPxByDp(100)));

            // Holders are recycled, so the previous item's rows are cleared before new ones are
            // added. Without this, rows would pile up across binds.
            mItemLayout.removeAllViews();
            for (int i = 0; i < transportNormalDetail.getKeyValueDetailList().size(); i++) {
                KeyValueViewHolder holder = new KeyValueViewHolder(getContext());
                holder.loadData(transportNormalDetail.getKeyValueDetailList().get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                mItemLayout.addView(holder.itemView, layoutParams);
            }
        }
    }

    /**
     * The AddForm response is stored as the request side; there is no response side (Void).
     */
    public static class Data extends FeatureData<ApiTransport.AddForm.Response, Void> {}
}
