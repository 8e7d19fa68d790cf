/*
 * Loads a help page into a web view. It requests a provision from ApiXpert with this screen's own
 * fixed term code, opens the terms URL that comes back, and shows any error as a toast.
 */
package com.teldevo.hi_life.feature.membership_card;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class MembershipHelpFragment extends HiLifeSubFragment {

    private HiLifeWebView mWebView;

    public MembershipHelpFragment() {
        super(R.layout.fragment_membership_help);
    }

    @Override
    public void onStatusCreated(Bundle arguments) {
        super.onStatusCreated(arguments);
        mWebView = (HiLifeWebView) findViewById(R.id.webview);
        // The fragment is attached to the web view before the first load.
        mWebView.setHBGFragment(this);
        loadData(null);
    }

    @Override
    public void loadData(Object extra) {
        super.loadData(extra);
        setLoading(true);
        ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data requestData = new ApiXpert.GetProvision.Request.Data();
        // This term code differs from the equity screen's, so the request returns a different
        // page's URL.
        requestData.setTerm_Code("1_10");
        request.setData(requestData);
        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(request, new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
            @Override
            public void onExecute(ApiXpert.GetProvision.Response response) {
                // The URL taken from the response body is passed unchanged to the web view.
                String termurl = response.getBody().getTermsURL();
                mWebView.loadUrl(termurl);
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                // Errors are shown briefly in a toast, and no retry is made.
                Toast.makeText(mWebView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void option) {
                // Ends the loading state that was begun before the request.
                setLoading(false);
            }
        });
    }
}
