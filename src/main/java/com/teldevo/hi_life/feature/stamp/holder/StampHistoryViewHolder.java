/*
 * Binds one StampCommoditiesRedeemHistoryDetail into an item_stamp_history row. It shows the
 * commodity title, the day, the activity title and the redeemed count. The constructor inflates
 * the layout and caches the text views, and loadData fills them on every bind.
 */
package com.teldevo.hi_life.feature.stamp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.StampCommoditiesRedeemHistoryDetail;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class StampHistoryViewHolder extends HBGRecyclerViewHolder {
    private Context mContext;
    private TextView mTextTitle;
    private TextView mTextDate;
    private TextView mTextActTitle;
    private TextView mTextPoints;
    private HBGImageView mImageBanner;

    public StampHistoryViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_stamp_history, null));
        mContext = context;

        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mTextDate = (TextView) findViewById(R.id.textDate);
        mTextActTitle = (TextView) findViewById(R.id.textActTitle);
        mTextPoints = (TextView) findViewById(R.id.textPoints);
    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        StampCommoditiesRedeemHistoryDetail stampCommoditiesRedeemHistoryDetail = (StampCommoditiesRedeemHistoryDetail) data;

        mTextTitle.setText(stampCommoditiesRedeemHistoryDetail.getTitle());
        // The day string is shown as given, with no formatting.
        mTextDate.setText(stampCommoditiesRedeemHistoryDetail.getDay());
        mTextActTitle.setText(stampCommoditiesRedeemHistoryDetail.getCaseTitle());
        // Joining with "" turns the count into text. If the count is an int, passing it alone
        // would call the setText overload that takes a string resource id.
        mTextPoints.setText("" + stampCommoditiesRedeemHistoryDetail.getRedeemedNum());

    }
}
