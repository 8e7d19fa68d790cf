/*
 * Shows one coupon. The request handed to the fragment is cast to CouponDetail, and its image,
 * title, content and date range are copied into views. Null text fields are shown as empty
 * strings. Tapping text_coupon opens a WebFragment whose request is built by HiLifeUtils from the
 * tool with id -21 in the HiLife manager.
 */
package com.teldevo.hi_life.feature.coupon;

import android.os.Bundle;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.CouponDetail;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class CouponDetailFragment extends HiLifeSubFragment
{
	// <editor-fold desc="field">
	private HBGImageView mCouponView;
	private HBGTextView mTitleView;
	private HBGTextView mContentView;
	private HBGTextView mDateView;
	// </editor-fold>

	public CouponDetailFragment()
	{
		super(R.layout.fragment_coupon_detail);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState)
	{
		super.onStatusCreated(savedInstanceState);
		// prepare view
		mCouponView = findViewById(R.id.image_coupon);
		mTitleView = findViewById(R.id.text_title);
		mContentView = findViewById(R.id.text_content);
		mDateView = findViewById(R.id.text_date);
		findViewById(R.id.text_coupon).setOnClickListener((v) -> onCouponClick());
		// load data
		loadData(readDataRequest());
	}

	protected void onCouponClick()
	{
		// The WebFragment gets the request that createWebRequest builds from that tool.
		startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-21)));
	}

	@Override
	public void loadData(Object request)
	{
		// A null request throws on the first getter call below, and a request of another type
		// throws ClassCastException here.
		CouponDetail couponDetail = (CouponDetail)request;
	
		// The image is set only when a URL exists, so a null URL leaves the view's current image
		// in place.
		if(couponDetail.getImageURL() != null)
		{
			String url = couponDetail.getImageURL();
			mCouponView.setImageUrl(url);
		}
        // Null title and content become "", so setText never receives null.
        String title = "";
	    if(couponDetail.getTitle() != null)
		{
            title = couponDetail.getTitle();
		}
        mTitleView.setText(title);
        String content = "";
	    if(couponDetail.getContent() != null)
		{
		    content = couponDetail.getContent();
		}
        mContentView.setText(content);

        String startDate = "";
	    if(couponDetail.getStartDate() != null) startDate = couponDetail.getStartDate();
        String endDate = "";
	    if(couponDetail.getEndDate() != null) endDate = couponDetail.getEndDate();
        // Start "A" and end "B" give "A~B"; when both are null the text is just "~".
        String dateContent= String.format("%s~%s", startDate, endDate);
        mDateView.setText(dateContent);
	}
}
