/*
 * Displays the first entry of a successful multiple transport form response: its serial-number
 * barcode with the number beneath, status, phone tail, a numbered order list, memo and
 * description. onStatusCreated looks up the views, wires the transport button and the barcode tap,
 * then passes readDataRequest() to loadData. loadData stores the response in mData before filling
 * the views. Tapping the barcode opens a dialog for the same first entry's serial number. The
 * transport button and the back key both return to TransportFragment.
 */
package com.teldevo.hi_life.feature.transport;

import android.os.Bundle;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.TransportOnlineDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.List;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class TransportOnlineSuccessFragment extends HiLifeSubFragment {
    /**
     * Set by loadData; onCode128Click reads it back.
     */
    private Data mData = new Data();

    private HBGImageView mCode128View;
    private HBGTextView mBarcodeBottomView;
    private HBGTextView mPhoneView;
    private HBGTextView mSerialnumberView;
    private HBGTextView mStatusView;
    private HBGTextView mPsView;
    private HBGTextView mDescriptionView;

    public TransportOnlineSuccessFragment() {
        super(R.layout.fragment_transport_online_success);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mCode128View = (HBGImageView) findViewById(R.id.image_code128);
        mBarcodeBottomView = (HBGTextView) findViewById(R.id.text_barcodebottom);
        mPhoneView = (HBGTextView) findViewById(R.id.text_phone);
        mSerialnumberView = (HBGTextView) findViewById(R.id.text_serialnumber);
        mStatusView = (HBGTextView) findViewById(R.id.text_status);
        mPsView = (HBGTextView) findViewById(R.id.text_ps);
        mDescriptionView = (HBGTextView) findViewById(R.id.text_description);

        findViewById(R.id.button_transport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTransportClick();
            }
        });
        findViewById(R.id.image_code128).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCode128Click();
            }
        });

        loadData(readDataRequest());
    }

    protected void onCode128Click() {
        // With no entries, no dialog opens. The serial number is passed as-is, without the ""
        // substitution that loadData applies.
        List<TransportOnlineDetail> transportDetails = mData.getRequest().getBody().getTransportOnlineDetailList();
        if (transportDetails.size() < 1) {
            return;
        }

        showCode128Dialog(transportDetails.get(0).getSerialNumber());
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
        ApiTransport.AddMultipleForm.Response response = (ApiTransport.AddMultipleForm.Response) dataRequest;

        // Stored before the empty check, so the barcode tap can still see an empty list and
        // return.
        mData.setRequest(response);
        List<TransportOnlineDetail> transportDetails = response.getBody().getTransportOnlineDetailList();

        // An empty detail list leaves every view as the layout defines it.
        if (transportDetails.size() < 1) {
            return;
        }
        TransportOnlineDetail transportDetail = transportDetails.get(0);

        String barCodeText = transportDetail.getSerialNumber() == null ? "" : transportDetail.getSerialNumber();
        mBarcodeBottomView.setText(barCodeText);
        // Same barcode size as the list screens: 320 by 100 dp converted to pixels.
        mCode128View.setImageBitmap(HiLifeUtils.createBarCodeImage(barCodeText,
                (int) HBGDimensionParseUtils.getPxByDp(320), (int) HBGDimensionParseUtils.getPxByDp(100)));

        String statusText = transportDetail.getStatus() == null ? "" : transportDetail.getStatus();
        mStatusView.setText(statusText);

        String phoneText = transportDetail.getPhoneTail() == null ? "" : transportDetail.getPhoneTail();
        mPhoneView.setText(phoneText);

        // Numbers each order from 1, with newlines only between lines. For example, ["A", "B"]
        // becomes "1.A", a newline, then "2.B". A null or empty list gives empty text.
        List<String> transportNumbers = transportDetail.getOrderNumberList();
        StringBuilder stringBuilder = new StringBuilder();
        if (transportNumbers != null && transportNumbers.size() > 0) {
            for (int j = 0; j < transportNumbers.size(); j++) {
                stringBuilder.append(j + 1);
                stringBuilder.append(".");
                stringBuilder.append(transportNumbers.get(j));
                if (j != transportNumbers.size() - 1) {
                    stringBuilder.append("\n");
                }
            }
        }
        mSerialnumberView.setText(stringBuilder.toString());

        String memoText = transportDetail.getMemo() == null ? "" : transportDetail.getMemo();
        mPsView.setText(memoText);

        // Null memo and description fields are shown as empty text rather than left unset.
        String descriptionText = transportDetail.getDescription() == null ? "" : transportDetail.getDescription();
        mDescriptionView.setText(descriptionText);
    }

    public static class Data extends FeatureData<ApiTransport.AddMultipleForm.Response, Void> {}
}
