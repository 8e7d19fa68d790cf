/*
 * Binds one StampParticipateDetail into an item_stamp_card row. The constructor inflates the
 * layout and caches three label/value pairs, and loadData fills them in one of two ways: point
 * counts and days left while the activity runs, or days left to redeem after it ends. Because
 * holders are recycled, every branch rewrites all the labels and sets the visibility of the third
 * value.
 */
package com.teldevo.hi_life.feature.stamp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.StampParticipateDetail;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class StampCardViewHolder extends HBGRecyclerViewHolder {
    private Context mContext;

    private TextView mTitleView;
    private HBGImageView mImageBanner;
    private TextView mDecTitle1;
    private TextView mDecValue1;
    private TextView mDecTitle2;
    private TextView mDecValue2;
    private TextView mDecTitle3;
    private TextView mDecValue3;

    public StampCardViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_stamp_card, null));
        mContext = context;

        mTitleView = (TextView) findViewById(R.id.textTitle);
        mImageBanner = (HBGImageView) findViewById(R.id.imageBanner);
        mDecTitle1 = (TextView) findViewById(R.id.textDecTitle1);
        mDecValue1 = (TextView) findViewById(R.id.textDecValue1);
        mDecTitle2 = (TextView) findViewById(R.id.textDecTitle2);
        mDecValue2 = (TextView) findViewById(R.id.textDecValue2);
        mDecTitle3 = (TextView) findViewById(R.id.textDecTitle3);
        mDecValue3 = (TextView) findViewById(R.id.textDecValue3);
    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        StampParticipateDetail stampParticipateDetail = (StampParticipateDetail) data;

        // An empty path clears any pending Glide load and sets the placeholder directly, so a
        // recycled row does not keep an earlier image. A null path would throw.
        if (!stampParticipateDetail.getImagePath().equals(""))
        {
            // Uses a corner radius of 4 pixels, smaller than the 8 used by the other card holders.
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(4));
            Glide.with(mContext).load(stampParticipateDetail.getImagePath()).apply(options).placeholder(R.drawable.stamp_banner_default).into(mImageBanner);
        }
        else
        {
            Glide.with(mContext).clear(mImageBanner);
            mImageBanner.setImageResource(R.drawable.stamp_banner_default);
        }

        mTitleView.setText(stampParticipateDetail.getTitle());
        // Counts as running only when both checks hold. For example, 3 days with status 1 runs; 0
        // days with status 1, or 3 days with status 2, falls to the ended branch.
        if (stampParticipateDetail.getRemainingDay() > 0 && stampParticipateDetail.getStatus() == 1) {
            // 活動進行中
            mDecTitle1.setText("剩餘張數");
            // getPoint() must be non-null in both branches.
            mDecValue1.setText(stampParticipateDetail.getPoint().getRemainingNum() + "章");

            mDecTitle2.setText("目前已蓋");
            mDecValue2.setText(stampParticipateDetail.getPoint().getTotalNum() + "章");

            mDecTitle3.setText("活動還剩");
            mDecValue3.setVisibility(View.VISIBLE);
            // Visibility is restored here because the ended branch hides this view on a recycled
            // holder.
            mDecValue3.setText(stampParticipateDetail.getRemainingDay() + "天");
        } else {
            // 活動已結束
            mDecTitle1.setText("兌換還剩");
            // After the end, the first pair shows the days left to redeem instead of the remaining
            // stamps.
            mDecValue1.setText(stampParticipateDetail.getRemainingRedeemDay() + "天");

            mDecTitle2.setText("剩餘張數");
            mDecValue2.setText(stampParticipateDetail.getPoint().getRemainingNum() + "章");

            mDecTitle3.setText("活動已結束");
            mDecValue3.setVisibility(View.GONE);
        }
    }
}
