/*
 * Binds one StampCaseDetail.Commodity into an item_stamp_product row. loadData sets the image, the
 * content, the required stamps and the cash text, and shows the banner overlay only when the flag
 * is 0. mTextExchange is public and left untouched by loadData, so code outside the holder sets it
 * up.
 */
package com.teldevo.hi_life.feature.stamp.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.StampCaseDetail;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class StampProductViewHolder extends HBGRecyclerViewHolder {
    private Context mContext;

    private TextView mTextTitle;
    private TextView mTextPoints;
    private TextView mTextTips;
    /**
     * Public and never set in loadData; the code that owns the holder configures it.
     */
    public TextView mTextExchange;
    private HBGImageView mImageBanner;
    private RelativeLayout mLayoutBannerOver;

    public StampProductViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_stamp_product, null));
        mContext = context;

        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mTextPoints = (TextView) findViewById(R.id.textPoints);
        mTextTips = (TextView) findViewById(R.id.textTips);
        mTextExchange = (TextView) findViewById(R.id.textExchange);
        mImageBanner = (HBGImageView) findViewById(R.id.imageBanner);
        mLayoutBannerOver = (RelativeLayout) findViewById(R.id.layoutBannerOver);
    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        StampCaseDetail.Commodity commodity = (StampCaseDetail.Commodity) data;

        // An empty path skips loading and shows the placeholder instead.
        if (!commodity.getImagePath().equals("")) {
            // Rounds the product image corners with a radius of 8 pixels.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(8));
            Glide.with(mContext).load(commodity.getImagePath()).apply(options).placeholder(R.drawable.stamp_product_s_default).into(mImageBanner);
        } else {
            Glide.with(mContext).clear(mImageBanner);
            mImageBanner.setImageResource(R.drawable.stamp_product_s_default);
        }

        mTextTitle.setText(commodity.getContent());
        // A required count of 10 shows "10章".
        mTextPoints.setText(commodity.getMustNum() + "章");
        mTextTips.setText(commodity.getCash());

        // Any nonzero flag hides the overlay; only 0 shows it. Both branches set visibility, so
        // recycled rows stay correct.
        if (commodity.getFlag() != 0){
            mLayoutBannerOver.setVisibility(View.GONE);
        } else {
            mLayoutBannerOver.setVisibility(View.VISIBLE);
        }
    }
}
