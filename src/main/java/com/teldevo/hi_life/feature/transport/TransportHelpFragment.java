/*
 * Shows the transport help terms in a web view. loadData turns on the loading state and requests
 * the provision for term code "6_22" from the API. The first callback loads the returned terms URL
 * into the web view, and the second shows a failure message as a toast. The third callback turns
 * the loading state off again.
 */
package com.teldevo.hi_life.feature.transport;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class TransportHelpFragment extends HiLifeSubFragment {

    private HiLifeWebView mWebView;

    public TransportHelpFragment() {
        super(R.layout.fragment_transport_help);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mWebView = findViewById(R.id.webview);
        // The fragment is attached to the web view before loadData starts any loading.
        mWebView.setHBGFragment(this);

        loadData(null);
    }

    @Override
    public void loadData(Object data) {
        setLoading(true);

        ApiXpert.GetProvision.Request req = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data reqData = new ApiXpert.GetProvision.Request.Data();
        reqData.setTerm_Code("6_22");
        req.setData(reqData);

        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(req, new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
            @Override
            public void onExecute(ApiXpert.GetProvision.Response value) {

                // Despite the variable name, this value is the terms URL, and it is passed to
                // loadUrl rather than rendered as markup.
                String html = value.getBody().getTermsURL();

                mWebView.loadUrl(html);
            }

        }, new HBGOnOptionListener<String>() {
            // Failure messages are shown to the user; the web view keeps whatever it showed before.
            @Override
            public void onExecute(String value) {
                Toast.makeText(mWebView.getContext(), value, Toast.LENGTH_SHORT).show();
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void value) {
                // This clears the loading state that was turned on at the top of loadData.
                setLoading(false);
            }
        });
    }

}
