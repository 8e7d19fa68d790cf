/*
 * Shows one points-income record in a list row. The constructor inflates the shared points row
 * layout, appends three key-value rows (time, card, reason) into its item container and finds the
 * points text view; loadData then copies a MemberPointsIncomeDetail into them.
 */
package com.teldevo._hi_life_v2.feature.member_points.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.hilife.vipapp.R;
import com.teldevo._hi_life_v2.custom.view.KeyValueView;
import com.teldevo._hi_life_v2.data.detail.MemberPointsIncomeDetail;

import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberPointsIncomeViewHolder extends HBGRecyclerViewHolder {
    private HBGLinearLayout mInformationLayout;
    private KeyValueView mTimeView;
    private KeyValueView mCardView;
    private KeyValueView mReasonView;
    private HBGTextView mChangesView;

    public MemberPointsIncomeViewHolder(Context context) {
        super(View.inflate(context, R.layout._v2_item_points, null));
        mInformationLayout = findViewById(R.id.layout_item);
        mTimeView  = new KeyValueView(context);
        // The rows are added in code, so their top-to-bottom order is simply the order of these
        // addView calls.
        mInformationLayout.addView(mTimeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCardView  = new KeyValueView(context);
        mInformationLayout.addView(mCardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mReasonView  = new KeyValueView(context);
        mInformationLayout.addView(mReasonView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mChangesView = findViewById(R.id.text_points);
    }

    @Override
    public void loadData(Object data) {
        // Any other type, including null, returns without touching the views, so a recycled row
        // keeps whatever it showed last.
        if(!(data instanceof MemberPointsIncomeDetail)) {
            return;
        }

        MemberPointsIncomeDetail detail = (MemberPointsIncomeDetail) data;

        mTimeView.setText(detail.getTime());
        mCardView.setText(detail.getCard());
        mReasonView.setText(detail.getReason());
        // The points change goes to the view from the inflated layout, not to a key-value row, so
        // it keeps its own position in the layout.
        mChangesView.setText(detail.getChanges());
    }
}
