/*
 * Renders one product region on the home screen. It shows a background image clipped to rounded
 * corners, a "more" button styled from a BlockDetail, and a nested list of products with its own
 * adapter. Clicks are reported as positions: the more button gives this region's adapter position,
 * and a product tap gives an array of the region position and then the product position. Both
 * click listeners are read at click time, so they can be set or replaced after binding.
 */
package com.teldevo.hi_life.feature.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.api.drawer.ApiExchange;
import com.teldevo.hi_life.data.detail.BlockDetail;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class HomeProductRegionHolder extends HBGRecyclerViewHolder {

    private HBGImageView    headerImageView;
    private Button          moreButton;
    private HBGRecyclerView contentListView;
    private HBGImageView    parentBackgroundView;
    /**
     * Each region holder owns its adapter, created once in the constructor; every bind replaces
     * its item list.
     */
    private HBGRecyclerAdapter<HomeProductRegionContentHolder, ApiExchange.GetProductList.Response.Body.Product> contentAdapter;

    /**
     * These may be null, in which case the clicks are ignored.
     */
    private HBGOnOptionListener<Integer[]> mOnProductContentClickListener;
    private HBGOnOptionListener<Integer>   mOnMoreClickListener;

    // 构造器
    public HomeProductRegionHolder(Context context) {
        super(View.inflate(context, R.layout.item_index_product_region, null));
        // 控件
        headerImageView = (HBGImageView) findViewById(R.id.image_header);
        moreButton = (Button) findViewById(R.id.button_more);
        contentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        parentBackgroundView = (HBGImageView) findViewById(R.id.parent_background_view);
        // 圆角
        parentBackgroundView.setClipRadius(HBGDimensionParseUtils.getPxByDp(12));

        // Content Adapter
        contentAdapter = new HBGRecyclerAdapter<HomeProductRegionContentHolder, ApiExchange.GetProductList.Response.Body.Product>() {

            @Override
            public HomeProductRegionContentHolder getItemViewHolder(ViewGroup parent, int viewType) {
                HomeProductRegionContentHolder holder = new HomeProductRegionContentHolder(parent.getContext());
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: each product is as wide as its
                // content and fills the list's height.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
                return holder;
            }

            @Override
            public void onCreateViewHolder(HomeProductRegionContentHolder holder, ViewGroup viewGroup, int viewType) {
                // Both positions are read when the tap happens, so they reflect current adapter
                // positions; getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a holder
                // being removed.
                holder.setOnClickListener(contentHolder -> {
                    if (mOnProductContentClickListener != null) {
                        mOnProductContentClickListener.onExecute(new Integer[]{
                                HomeProductRegionHolder.this.getAdapterPosition(),// 商品区域
                                contentHolder.getAdapterPosition() // 商品
                        });
                    }
                });
            }
        };
        contentListView.setAdapter(contentAdapter);

        // Click
        moreButton.setOnClickListener(view -> {
            // The region position is read at click time, so it stays correct after regions move.
            if (mOnMoreClickListener != null) mOnMoreClickListener.onExecute(getAdapterPosition());
        });
    }

    public void setOnProductContentClickListener(HBGOnOptionListener<Integer[]> onOptionListener) {
        mOnProductContentClickListener = onOptionListener;
    }

    public void setOnMoreClickListener(HBGOnOptionListener<Integer> onOptionListener) {
        mOnMoreClickListener = onOptionListener;
    }

    // 加载數據
    @Override
    public void loadData(Object dataRequest) {
        // Inputs other than BlockDetail are ignored and leave the previous content in place.
        if (dataRequest instanceof BlockDetail) {
            BlockDetail blockDetail = (BlockDetail) dataRequest;
            parentBackgroundView.setImageUrl(blockDetail.getImageUrl());
            moreButton.setText(blockDetail.getLinkText());
            // Color.BLACK is the default passed in case the block's color code cannot be turned
            // into a color.
            moreButton.setTextColor(HBGValueParseUtils.getColor(blockDetail.getColorCode(), Color.BLACK));
            // The whole product list is replaced, so a recycled region holder does not keep the
            // products of the block it showed before.
            contentAdapter.setItemList(blockDetail.getSyncProductResultContents());
        }
    }
}
