/*
 * Shows the privacy terms in a web view. On creation it links the web view to this fragment and
 * calls loadData. loadData asks the provision API for term code "3_3" and loads the returned terms
 * URL. The loading state is set on before the call and cleared in the third callback. An error
 * message appears as a toast.
 */
package com.teldevo.hi_life.feature.about;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class PrivacyProvisionFragment extends HiLifeSubFragment
{
	// <editor-fold desc="fields">
	private HiLifeWebView mWebView;
	// </editor-fold>

	public PrivacyProvisionFragment()
	{
		super(R.layout.fragment_privacy_provision);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceStance)
	{
		super.onStatusCreated(savedInstanceStance);
		// prepare view
		mWebView = findViewById(R.id.webview);
		mWebView.setHBGFragment(this);
		// Every confirm request from the web view is answered with true.
		mWebView.setOnConfirmListener(new HBGOnIOListener<HiLifeWebView, Boolean>()
		{
			@Override
			public Boolean onExecute(HiLifeWebView sender)
			{
				return true;
			}
		});
		// load data
		loadData(readDataRequest());
	}

	@Override
	public void loadData(Object request)
	{
		// The incoming request is only passed to super; the term code used below is fixed.
		super.loadData(request);
		setLoading(true);
		ApiXpert.GetProvision.Request apiRequest = new ApiXpert.GetProvision.Request();
		ApiXpert.GetProvision.Request.Data apiRequestData = new ApiXpert.GetProvision.Request.Data();
		apiRequestData.setTerm_Code("3_3");
		apiRequest.setData(apiRequestData);
		HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision
		(
			apiRequest,
			new HBGOnOptionListener<ApiXpert.GetProvision.Response>()
			{
				@Override
				public void onExecute(ApiXpert.GetProvision.Response apiResponse)
				{
					String termsURL = apiResponse.getBody().getTermsURL();
					// The page loads only on success, so an error leaves the web view as it was.
					mWebView.loadUrl(termsURL);
				}
			},
			new HBGOnOptionListener<String>()
			{
				@Override
				public void onExecute(String s)
				{
					// The web view's context is used because the message is shown from an async
					// callback, not from the fragment's own getContext.
					Toast.makeText(mWebView.getContext(), s, Toast.LENGTH_SHORT).show();
				}
			},
			new HBGOnOptionListener<Void>()
			{
				@Override
				public void onExecute(Void unused)
				{
					// This third callback clears the loading state set before the call.
					setLoading(false);
				}
			}
		);
	}
}
