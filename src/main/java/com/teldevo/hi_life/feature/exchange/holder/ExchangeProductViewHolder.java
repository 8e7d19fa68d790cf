/*
 * Binds one exchange product row. The constructor inflates item_exchange_product and caches its
 * views. loadData then fills them from an ExchangeProductListDetail, showing the points group and
 * the cost group only when their amounts are positive.
 */
package com.teldevo.hi_life.feature.exchange.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.ExchangeProductListDetail;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ExchangeProductViewHolder extends HBGRecyclerViewHolder {

    private HBGTextView mTitleView, mDateView;
    private HBGTextView mPointsView, mPointView;
    private HBGTextView mAddView;
    private HBGTextView mMoneyView;
    private HBGImageView mProductImageView;
    private HBGLinearLayout mCostLayout;

    public ExchangeProductViewHolder(Context context) {
        // The row is inflated with a null parent, so it gets no layout params from a parent at
        // creation.
        super(View.inflate(context, R.layout.item_exchange_product, null));
        mTitleView = findViewById(R.id.text_title);
        mDateView = findViewById(R.id.text_date);
        mPointsView = findViewById(R.id.text_points);
        mPointView = findViewById(R.id.text_point);
        mAddView = findViewById(R.id.text_add);
        mMoneyView = findViewById(R.id.text_money);
        mProductImageView = findViewById(R.id.image_product);
        mCostLayout = findViewById(R.id.layout_cost);
    }

    @Override
    public void loadData(Object data) {
        // Any other data type is ignored, and the row keeps whatever it showed before.
        if (!(data instanceof ExchangeProductListDetail)) {
            return;
        }

        ExchangeProductListDetail detail = (ExchangeProductListDetail) data;
        mProductImageView.setImageUrl(HBGStringUtils.getNoNull(detail.getExchangeFeatureImageDetail().getUrl()));
        mTitleView.setText(HBGStringUtils.getNoNull(detail.getTitle()));
        mDateView.setText(HBGStringUtils.getNoNull(detail.getRedeemEndDate()));

        // Points of zero or below hide the points number, the point label and the add view
        // together, though the number text is still set. Example: 0 points and 50 money show only
        // the cost layout.
        int points = detail.getRedeemPoints();
        mPointsView.setText(String.valueOf(points));
        mPointsView.setVisibility(points <= 0 ? View.GONE : View.VISIBLE);
        mPointView.setVisibility(points <= 0 ? View.GONE : View.VISIBLE);
        mAddView.setVisibility(points <= 0 ? View.GONE : View.VISIBLE);
        // The label is the n_point string followed by one trailing space.
        mPointView.setText(String.format("%s ", getContext().getString(R.string.n_point)));

        int money = detail.getRedeemMoney();
        // Money of zero or below hides the whole cost layout, which includes the money text set on
        // the next line.
        mCostLayout.setVisibility(money <= 0 ? View.GONE : View.VISIBLE);
        mMoneyView.setText(String.valueOf(money));
    }
}
