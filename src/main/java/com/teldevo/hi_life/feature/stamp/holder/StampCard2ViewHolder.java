/*
 * Binds one StampNotParticipateDetail into an item_stamp_card2 row. The constructor inflates the
 * layout and caches its views, and each loadData call fills the banner, the title and the days
 * left. Because holders are recycled, every bind resets the image and the visibility of the value
 * view.
 */
package com.teldevo.hi_life.feature.stamp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.StampNotParticipateDetail;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class StampCard2ViewHolder extends HBGRecyclerViewHolder {
    private Context mContext;

    private TextView mTitleView;
    private TextView mDecTitle1;
    private TextView mDecValue1;
    private HBGImageView mImageBanner;

    public StampCard2ViewHolder(Context context) {
        // Inflated with no parent; the holder's superclass receives the root view.
        super(View.inflate(context, R.layout.item_stamp_card2, null));
        mContext = context;

        mTitleView = (TextView) findViewById(R.id.textTitle);
        mDecTitle1 = (TextView) findViewById(R.id.textDecTitle1);
        mDecValue1 = (TextView) findViewById(R.id.textDecValue1);
        mImageBanner = (HBGImageView) findViewById(R.id.imageBanner);

    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        // Any other data type makes this cast throw a ClassCastException.
        StampNotParticipateDetail stampNotParticipateDetail = (StampNotParticipateDetail) data;

        // An empty path clears any earlier load and shows the placeholder instead. A
        // null path would throw.
        if (!stampNotParticipateDetail.getImagePath().equals(""))
        {
            // Rounds the banner corners with a radius of 8 pixels.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(8));
            Glide.with(mContext).load(stampNotParticipateDetail.getImagePath()).apply(options).placeholder(R.drawable.stamp_banner_default).into(mImageBanner);
        }
        else
        {
            Glide.with(mContext).clear(mImageBanner);
            mImageBanner.setImageResource(R.drawable.stamp_banner_default);
        }

        mTitleView.setText(stampNotParticipateDetail.getTitle());
        mDecTitle1.setText("活動還剩");
        // Made visible on each bind so that a recycled view never stays hidden. A remaining day of
        // 5 shows "5天".
        mDecValue1.setVisibility(View.VISIBLE);
        mDecValue1.setText(stampNotParticipateDetail.getRemainingDay() + "天");


    }
}
