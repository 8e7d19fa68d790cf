/*
 * Fetches a terms page address from ApiXpert.GetProvision with a fixed term code and loads it into
 * a HiLifeWebView. It mirrors TransportProvisionFragment but has no confirm listener, so the
 * screen only displays the page. loadData runs from onStatusCreated once the web view has been
 * found, since the success callback uses it.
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

public class TransportRuleFragment extends HiLifeSubFragment {
    private HiLifeWebView mWebView;

    public TransportRuleFragment() {
        super(R.layout.fragment_transport_rule);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mWebView = findViewById(R.id.webview);
        // The web view is given this fragment before the page is requested.
        mWebView.setHBGFragment(this);
        loadData(null);
    }

    public void loadData(Object object) {
        super.loadData(object);

        // Cleared in the third listener. The failure message is shown as a toast, and the web view
        // keeps its current page.
        setLoading(true);
        ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
        // The fixed term code for this screen is the only part of the request that differs from
        // TransportProvisionFragment.
        data.setTerm_Code("6_2");
        request.setData(data);

        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(request,
                new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                    @Override
                    public void onExecute(ApiXpert.GetProvision.Response obj) {
                        // The address from the reply body is loaded as it is, replacing the
                        // current page.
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
