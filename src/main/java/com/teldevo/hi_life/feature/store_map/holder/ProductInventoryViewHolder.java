/*
 * Binds one exchange product entry to a row: product image, title, redeem end date, and its point
 * and money costs. Each cost part is shown or hidden by whether its amount is above zero, so a
 * product can show points only, money only, both, or neither. Each view is looked up once in the
 * constructor and then reused for every bind.
 */
package com.teldevo.hi_life.feature.store_map.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.ExchangeProductListDetail;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ProductInventoryViewHolder extends HBGRecyclerViewHolder {

    private HBGTextView mTitleView;
    private HBGTextView mDateView;
    private HBGTextView mPointsView;
    private HBGTextView mPointView;
    private HBGTextView mAddView;
    private HBGTextView mMoneyView;
    private HBGImageView mProductImageView;
    private HBGLinearLayout mCostLayout;

    public ProductInventoryViewHolder(Context context) {
        // View.inflate with a null root returns the layout without parent layout params, so
        // whoever holds the row must size it.
        super(View.inflate(context, R.layout.item_exchange_product, null));

        mTitleView = (HBGTextView) findViewById(R.id.text_title);
        mDateView = (HBGTextView) findViewById(R.id.text_date);
        mPointsView = (HBGTextView) findViewById(R.id.text_points);
        mPointView =  (HBGTextView) findViewById(R.id.text_point);
        mAddView =  (HBGTextView) findViewById(R.id.text_add);
        mMoneyView =  (HBGTextView) findViewById(R.id.text_money);
        mProductImageView =  (HBGImageView) findViewById(R.id.image_product);
        mCostLayout =  (HBGLinearLayout) findViewById(R.id.layout_cost);
    }

    @Override
    public void loadData(Object data) {
        // Any other data type is ignored, so a recycled row keeps its previous product.
        if (!(data instanceof ExchangeProductListDetail)) {
            return;
        }

        ExchangeProductListDetail detail = (ExchangeProductListDetail) data;
        mProductImageView.setImageUrl(HBGStringUtils.getNoNull(detail.getExchangeFeatureImageDetail().getUrl()));

        mTitleView.setText(HBGStringUtils.getNoNull(detail.getTitle()));
        mDateView.setText(HBGStringUtils.getNoNull(detail.getRedeemEndDate()));

        int redeemPoints = detail.getRedeemPoints();
        mPointsView.setText(String.valueOf(redeemPoints));
        // The number is always written, even when it is hidden. For example, 0 points hides this
        // view along with the point label and the add view.
        mPointsView.setVisibility(redeemPoints > 0 ? View.VISIBLE : View.GONE);

        mPointView.setVisibility(redeemPoints > 0 ? View.VISIBLE : View.GONE);
        // The add view's visibility depends only on points, not money. With 100 points and 0 money
        // it stays visible while the cost layout is hidden.
        mAddView.setVisibility(redeemPoints > 0 ? View.VISIBLE : View.GONE);
        // The label is written with a trailing space on every bind, even when it is hidden.
        mPointView.setText(String.format("%s ", getContext().getString(R.string.n_point)));

        int redeemMoney = detail.getRedeemMoney();
        // With 50 money and 0 points, only the cost layout shows. A money value of 0 or less hides
        // the whole layout, but its text is still written.
        mCostLayout.setVisibility(redeemMoney > 0 ? View.VISIBLE : View.GONE);
        mMoneyView.setText(String.valueOf(redeemMoney));

    }
}
