/*
 * Shows the result of a coupon exchange: two barcode images with their text, a creation time, a
 * list of item titles and a terms page for code "8_24" in a web view. loadData first starts the
 * async provision request, then fills the other views at once from the CouponExchangeDetail
 * request, so they are filled before the terms page arrives. Cancel calls the coupon API and, on
 * success, returns to the root with backRoot. A cancel error shows an alert. In both API calls the
 * third callback clears the loading state set before the call. The membership card button pushes
 * MembershipCardFragment.
 */
package com.teldevo.hi_life.feature.coupon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiCoupon;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.CouponExchangeDetail;
import com.teldevo.hi_life.feature.membership_card.MembershipCardFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class CouponExchangeSuccessFragment extends HiLifeSubFragment
{
	// <editor-fold desc="fields">
	// barcode
	private HBGImageView mFirstBarcodeView;
	private HBGTextView mFirstBarcodeTextView;
	private HBGImageView mSecondBarcodeView;
	private HBGTextView mSecondBarcodeTextView;
	private HBGTextView mDateView;
	private HBGLinearLayout mItemLayout;
	private HiLifeWebView mWebView;
	// </editor-fold>

	public CouponExchangeSuccessFragment()
	{
		super(R.layout.fragment_coupon_exchange_success);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState)
	{
		super.onStatusCreated(savedInstanceState);
		// prepare view
		mFirstBarcodeView = findViewById(R.id.image_first_code128);
		mFirstBarcodeTextView = findViewById(R.id.text_first_barcode);
		mSecondBarcodeView = findViewById(R.id.image_second_code128);
		mSecondBarcodeTextView = findViewById(R.id.text_second_barcode);
		mDateView = findViewById(R.id.text_date);
		mItemLayout = findViewById(R.id.layout_item);
		mWebView = findViewById(R.id.webview);
        // This link must be in place before loadData, which runs below and loads the terms URL
        // into this view.
        mWebView.setHBGFragment(this);
		findViewById(R.id.button_member_card).setOnClickListener((v) -> onMembershipCardClick());
		findViewById(R.id.button_cancel).setOnClickListener((v) -> onCancelClick());
		// load
		loadData(readDataRequest());
	}

	protected void onMembershipCardClick()
	{
		// fragment
		startFragment(new MembershipCardFragment(), null);
	}

	protected void onCancelClick()
	{
		setLoading(true);
		// The cancel request is sent without any fields set.
		ApiCoupon.CancelUseCoupon.Request apiRequest = new ApiCoupon.CancelUseCoupon.Request();
		HiLifeApplication.instance().getApiManager().callApiCoupon().asyncCancelUseCoupon
		(
			apiRequest,
			new HBGOnOptionListener<ApiCoupon.CancelUseCoupon.Response>()
			{
				@Override
				public void onExecute(ApiCoupon.CancelUseCoupon.Response arg)
				{
					// The screen is left only on success; after an error the user stays here with
					// the alert.
					backRoot();
				}
			},
			new HBGOnOptionListener<String>()
			{
				@Override
				public void onExecute(String error)
				{
					showAlert(R.string.n_error, error);
				}
			},
			new HBGOnOptionListener<Void>()
			{
				@Override
				public void onExecute(Void arg)
				{
					setLoading(false);
				}
			}
		);
	}

	@Override
	public void loadData(Object request)
	{
		// Only the provision call's third callback clears this loading state; the barcode and item
		// work below does not touch it.
		setLoading(true);
		ApiXpert.GetProvision.Request apiRequest = new ApiXpert.GetProvision.Request();
		ApiXpert.GetProvision.Request.Data apiRequestData = new ApiXpert.GetProvision.Request.Data();
		//8_24
		apiRequestData.setTerm_Code("8_24");
		apiRequest.setData(apiRequestData);
		HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(
				apiRequest,
				new HBGOnOptionListener<ApiXpert.GetProvision.Response>()
				{
					@Override
					public void onExecute(ApiXpert.GetProvision.Response arg)
					{
						String termsURL = arg.getBody().getTermsURL();
						mWebView.loadUrl(termsURL);
					}
				},
				new HBGOnOptionListener<String>()
				{
					@Override
					public void onExecute(String error)
					{

					}
				},
				new HBGOnOptionListener<Void>()
				{
					@Override
					public void onExecute(Void arg)
					{
						setLoading(false);
					}
				});

		// This cast runs after the API call has started, so a null or wrong-typed request throws
		// while that request is already in flight.
		CouponExchangeDetail couponExchangeDetail = (CouponExchangeDetail)request;

		// bitmap
		String firstBarcodeContent = "";
		if(couponExchangeDetail.getBarcodeFirst() != null)
		{
			firstBarcodeContent = couponExchangeDetail.getBarcodeFirst();
			// Width 320 and height 100 go through getPxByDp, and the int cast truncates any
			// fraction.
			Bitmap firstBarcodeBitmap = HiLifeUtils.createBarCodeImage(firstBarcodeContent, (int)HBGDimensionParseUtils.getPxByDp(320), (int)HBGDimensionParseUtils.getPxByDp(100));
			mFirstBarcodeView.setImageBitmap(firstBarcodeBitmap);
		}
		// The text is always set, so a null barcode clears the text to "" while the image view
		// keeps whatever it showed before.
		mFirstBarcodeTextView.setText(firstBarcodeContent);
		
		
		String secondBarcodeContent = "";
		if(couponExchangeDetail.getBarcodeSecond() != null)
		{
			secondBarcodeContent = couponExchangeDetail.getBarcodeSecond();
			Bitmap secondBarcodeBitmap = HiLifeUtils.createBarCodeImage(secondBarcodeContent, (int)HBGDimensionParseUtils.getPxByDp(320), (int)HBGDimensionParseUtils.getPxByDp(100));
			mSecondBarcodeView.setImageBitmap(secondBarcodeBitmap);

		}
		mSecondBarcodeTextView.setText(secondBarcodeContent);
		
		// date
		String date = couponExchangeDetail.getCreationDatetime()==null ?"":couponExchangeDetail.getCreationDatetime();
		mDateView.setText(date);

		// items
        List<CouponExchangeDetail.Items> items = couponExchangeDetail.getItemsList();
		// A null list returns before removeAllViews, so earlier rows stay; an empty list clears
		// the layout and adds nothing.
		if(items == null) return;
		mItemLayout.removeAllViews();
		for(int i = 0; i < items.size(); i++)
		{
			// Each item gets a new text view at size 18, holding the item's title.
			HBGTextView item = new HBGTextView(this.getContext());
			item.setTextSize(18);
			item.setText(items.get(i).getTitle());
			// Each row fills the layout's width and is as tall as its text.
			LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			mItemLayout.addView(item , itemLayoutParams);
		}
	}
}
