/*
 * Shows one points-spent record in a list row, using the same row layout as the income holder. The
 * constructor appends five key-value rows (time, card, product, method, transaction code) into the
 * item container and finds the points text view; loadData then copies a MemberPointsSpentDetail
 * into them.
 */
package com.teldevo._hi_life_v2.feature.member_points.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.hilife.vipapp.R;
import com.teldevo._hi_life_v2.custom.view.KeyValueView;
import com.teldevo._hi_life_v2.data.detail.MemberPointsSpentDetail;

import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberPointsSpentViewHolder extends HBGRecyclerViewHolder {
    private HBGLinearLayout mInformationLayout;
    private KeyValueView mTimeView;
    private KeyValueView mCardView;
    private KeyValueView mProductView;
    private KeyValueView mMethodView;
    private KeyValueView mTransactionCodeView;
    private HBGTextView mChangesView;

    public MemberPointsSpentViewHolder(Context context) {
        super(View.inflate(context, R.layout._v2_item_points, null));
        mInformationLayout = findViewById(R.id.layout_item);
        mTimeView  = new KeyValueView(context);
        // The rows appear top to bottom in the order of these addView calls, so reordering the
        // calls reorders the row on screen.
        mInformationLayout.addView(mTimeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCardView  = new KeyValueView(context);
        mInformationLayout.addView(mCardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mProductView  = new KeyValueView(context);
        mInformationLayout.addView(mProductView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMethodView  = new KeyValueView(context);
        mInformationLayout.addView(mMethodView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTransactionCodeView  = new KeyValueView(context);
        mInformationLayout.addView(mTransactionCodeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The points change is shown in a view that comes from the layout, apart from the
        // key-value rows added above.
        mChangesView = findViewById(R.id.text_points);
    }

    @Override
    public void loadData(Object data) {
        // Any other type, including null, returns without clearing the views, so a recycled row
        // keeps its previous text.
        if(!(data instanceof MemberPointsSpentDetail)) {
            return;
        }

        MemberPointsSpentDetail detail = (MemberPointsSpentDetail) data;

        // Each setter fills one row; no key text is set here, only the values from the detail.
        mTimeView.setText(detail.getTime());
        mCardView.setText(detail.getCard());
        mProductView.setText(detail.getProduct());
        mMethodView.setText(detail.getMethod());
        mTransactionCodeView.setText(detail.getTransactionCode());
        mChangesView.setText(detail.getChanges());
    }
}
