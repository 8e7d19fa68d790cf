/*
 * Shows the welfare help terms in a web view. On creation it asks the Xpert API for the provision
 * with term code "5_20" and loads the returned terms URL into the web view. On failure it shows
 * the message in a short toast.
 */
package com.teldevo.hi_life.feature.welfare;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class WelfareHelpFragment extends HiLifeSubFragment {

	// View.
	private HiLifeWebView mWebView;

	public WelfareHelpFragment() {
		super(R.layout.fragment_welfare_help);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState) {
		super.onStatusCreated(savedInstanceState);

		mWebView = findViewById(R.id.webview);
		// Binds the web view to this fragment before loadData puts any URL into it.
		mWebView.setHBGFragment(this);

		loadData(null);
	}

	@Override
	public void loadData(Object extraData) {
		setLoading(true);

		ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
		ApiXpert.GetProvision.Request.Data requestData = new ApiXpert.GetProvision.Request.Data();
		requestData.setTerm_Code("5_20");
		request.setData(requestData);

		HiLifeApplication.instance().getApiManager()
				.callApiXpert()
				.asyncGetProvision(request,
						new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
							@Override
							public void onExecute(ApiXpert.GetProvision.Response response) {
								// The page shown is whatever terms URL the server returns for this
								// term code; nothing is cached, so each creation fetches it again.
								String url = response.getBody().getTermsURL();
								mWebView.loadUrl(url);
							}
						},
						new HBGOnOptionListener<String>() {
							@Override
							public void onExecute(String response) {
								Toast.makeText(mWebView.getContext(), response, Toast.LENGTH_SHORT).show();
							}
						},
						new HBGOnOptionListener<Void>() {
							@Override
							public void onExecute(Void response) {
								// Clears the loading state set at the start of loadData.
								setLoading(false);
							}
						});
	}
}
