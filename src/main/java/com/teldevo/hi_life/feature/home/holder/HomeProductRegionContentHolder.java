package com.teldevo.hi_life.feature.home.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;

import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * One product of a home commodity block: its first image, its name and its price. A tap is
 * reported through setOnClickListener.
 */
public class HomeProductRegionContentHolder extends HBGRecyclerViewHolder {

    private HBGImageView mProductImageView;
    private HBGTextView mTitleView;
    private HBGTextView mPriceView;

    public HomeProductRegionContentHolder(Context context) {
        super(View.inflate(context, R.layout.item_index_product_region_content, null));
        mProductImageView = findViewById(R.id.image_product);
        mTitleView = findViewById(R.id.text_title);
        mPriceView = findViewById(R.id.text_price);
    }

    @Override
    public void loadData(Object data) {
        // Any other data type leaves the previous product in place.
        if (!(data instanceof ApiExchange.GetProductList.Response.Body.Product)) {
            return;
        }
        ApiExchange.GetProductList.Response.Body.Product product = (ApiExchange.GetProductList.Response.Body.Product) data;
        ApiExchange.GetProductList.Response.Body.Product.Image image = HBGListUtils.first(product.getImageFileNameUrl());
        mProductImageView.setImageUrl(image == null ? "" : HBGStringUtils.getNoNull(image.getImageUrl()));
        mTitleView.setText(HBGStringUtils.getNoNull(product.getProductName()));
        // The price arrives as text, for example "59" shows as "$59".
        mPriceView.setText(HBGStringUtils.isEmpty(product.getSellPrice()) ? "" : "$" + product.getSellPrice());
    }
}
