/*
 * Binds one points-spent record into the same points item layout that the income holder uses. The
 * constructor adds five key/value rows to layout_item, for time, card, product, method and
 * transaction code, and loadData fills them and the points-change text from a
 * MemberPointsSpentDetail.
 */
package com.teldevo.hi_life.feature.points.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.view.KeyValueView;
import com.teldevo.hi_life.data.detail.MemberPointsSpentDetail;

import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberPointsSpentViewHolder extends HBGRecyclerViewHolder {

    private KeyValueView mTimeView;
    private KeyValueView mCardView;
    private KeyValueView mProductView;
    private KeyValueView mMethodView;
    private KeyValueView mTransactionCodeView;
    private HBGTextView mChangesView;
    private HBGLinearLayout mInformationLayout;

    public MemberPointsSpentViewHolder(Context aContext) {
        super(View.inflate(aContext, R.layout._v2_item_points, null));

        mInformationLayout = findViewById(R.id.layout_item);
        mTimeView = new KeyValueView(aContext);
        // The rows go into layout_item in this order, which fixes the order in which they are
        // shown; loadData writes to them by field, not by position.
        mInformationLayout.addView(mTimeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCardView = new KeyValueView(aContext);
        mInformationLayout.addView(mCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mProductView = new KeyValueView(aContext);
        mInformationLayout.addView(mProductView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMethodView = new KeyValueView(aContext);
        mInformationLayout.addView(mMethodView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTransactionCodeView = new KeyValueView(aContext);
        mInformationLayout.addView(mTransactionCodeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mChangesView = findViewById(R.id.text_points);
    }



    @Override
    public void loadData(Object aItem) {
        // Items of any other type are ignored without clearing the rows, so a recycled holder
        // keeps its previous values.
        if (!(aItem instanceof MemberPointsSpentDetail)) {
            return;
        }

        MemberPointsSpentDetail data = (MemberPointsSpentDetail) aItem;

        mTimeView.setText(data.getTime());
        mCardView.setText(data.getCard());
        mProductView.setText(data.getProduct());
        mMethodView.setText(data.getMethod());
        mTransactionCodeView.setText(data.getTransactionCode());
        mChangesView.setText(data.getChanges());
    }
}
