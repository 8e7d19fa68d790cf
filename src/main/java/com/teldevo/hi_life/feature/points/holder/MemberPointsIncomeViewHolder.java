/*
 * Binds one points-income record into the shared points item layout. The constructor adds three
 * key/value rows to layout_item, for time, card and reason, and loadData fills them and the
 * points-change text from a MemberPointsIncomeDetail.
 */
package com.teldevo.hi_life.feature.points.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.view.KeyValueView;
import com.teldevo.hi_life.data.detail.MemberPointsIncomeDetail;

import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberPointsIncomeViewHolder extends HBGRecyclerViewHolder {

    private KeyValueView mTimeView;
    private KeyValueView mCardView;
    private KeyValueView mReasonView;
    private HBGTextView mChangesView;
    private HBGLinearLayout mInformationLayout;

    public MemberPointsIncomeViewHolder(Context aContext) {
        super(View.inflate(aContext, R.layout._v2_item_points, null));

        mInformationLayout = findViewById(R.id.layout_item);
        mTimeView = new KeyValueView(aContext);
        // Rows are created in code rather than in the layout, and the order of addView calls is
        // the order in which they are shown.
        mInformationLayout.addView(mTimeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCardView = new KeyValueView(aContext);
        mInformationLayout.addView(mCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReasonView = new KeyValueView(aContext);
        mInformationLayout.addView(mReasonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mChangesView = findViewById(R.id.text_points);
    }


    @Override
    public void loadData(Object aItem) {
        // Any item of another type returns early without clearing, so the views keep whatever was
        // bound before.
        if (!(aItem instanceof MemberPointsIncomeDetail)) {
            return;
        }

        MemberPointsIncomeDetail data = (MemberPointsIncomeDetail) aItem;

        mTimeView.setText(data.getTime());
        mCardView.setText(data.getCard());
        mReasonView.setText(data.getReason());
        mChangesView.setText(data.getChanges());
    }
}
