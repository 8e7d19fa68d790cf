/*
 * Shows the terms page for adding a dependent and, once the user confirms in the web view, opens
 * the add form. On creation it requests the provision with term code "5_21" from the Xpert API and
 * loads the returned terms URL into the web view. If the request fails, the message is shown in a
 * short toast.
 */
package com.teldevo.hi_life.feature.welfare;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class WelfareDependentBindingAddHelpFragment extends HiLifeSubFragment {

	// View.
	private HiLifeWebView mWebView;

	public WelfareDependentBindingAddHelpFragment() {
		super(R.layout.fragment_welfare_dependent_binding_add_help);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState) {
		super.onStatusCreated(savedInstanceState);

		mWebView = findViewById(R.id.webview);
		mWebView.setHBGFragment(this);
		mWebView.setOnConfirmListener(new HBGOnIOListener<HiLifeWebView, Boolean>() {
			@Override
			public Boolean onExecute(HiLifeWebView data) {
				// The listener only moves on to the add form; the returned true is handed back to
				// the web view.
				onConfirm();
				return true;
			}
		});

		loadData(null);
	}

	protected void onConfirm() {
		// Opens the add form as a new fragment with no extra data; after a successful save that
		// form goes back to the record screen.
		startFragment(new WelfareDependentBindingAddFragment(), null);
	}

	@Override
	public void loadData(Object extraData) {
		// Loading stays on until the last callback below clears it.
		setLoading(true);

		ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
		ApiXpert.GetProvision.Request.Data requestData = new ApiXpert.GetProvision.Request.Data();
		requestData.setTerm_Code("5_21");
		request.setData(requestData);

		HiLifeApplication.instance().getApiManager()
				.callApiXpert()
				.asyncGetProvision(request,
						new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
							@Override
							public void onExecute(ApiXpert.GetProvision.Response response) {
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
								setLoading(false);
							}
						});
	}
}
