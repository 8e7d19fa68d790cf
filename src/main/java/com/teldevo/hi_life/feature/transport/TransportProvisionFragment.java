/*
 * Fetches a terms page address from ApiXpert.GetProvision and shows that page in a HiLifeWebView.
 * The request carries a fixed term code. When the web view reports a confirm, the fragment moves
 * on to TransportNormalFragment. loadData runs once from onStatusCreated, after the web view has
 * been found, because the success callback loads the address into it.
 */
package com.teldevo.hi_life.feature.transport;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class TransportProvisionFragment extends HiLifeSubFragment {
    private HiLifeWebView mWebView;

    public TransportProvisionFragment() {
        super(R.layout.fragment_transport_provision);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mWebView = findViewById(R.id.webview);
        // The web view is given this fragment before its listener is set and before any page
        // loads.
        mWebView.setHBGFragment(this);
        mWebView.setOnConfirmListener(new HBGOnIOListener<HiLifeWebView, Boolean>() {
            @Override
            public Boolean onExecute(HiLifeWebView webView) {
                onConfirm();
                // Returns true each time, after the next screen has been started.
                return true;
            }
        });

        loadData(null);
    }

    protected void onConfirm() {
        // No data object is passed, only the fixed number 12 given here.
        startFragment(new TransportNormalFragment(), null, 12);
    }

    public void loadData(Object object) {
        super.loadData(object);

        // Cleared in the third listener. The failure listener shows the error message, and the web
        // view keeps its current page.
        setLoading(true);
        ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
        // Fixed term code for this screen. TransportRuleFragment sends a different one through the
        // same call.
        data.setTerm_Code("6_7");
        request.setData(data);

        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(request,
                new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                    @Override
                    public void onExecute(ApiXpert.GetProvision.Response obj) {
                        // Whatever address the reply body carries is loaded as it is.
                        String url = obj.getBody().getTermsURL();
                        mWebView.loadUrl(url);
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String obj) {
                        Toast.makeText(mWebView.getContext(), obj, Toast.LENGTH_SHORT).show();
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void obj) {
                        setLoading(false);
                    }
                });
    }
}
