/*
 * Binds one news row: loadData takes a NewsDetail and puts its image URL into the title image and
 * its title into the text view, both looked up once in the constructor.
 */
package com.teldevo.hi_life.feature.news.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.NewsDetail;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class NewsViewHolder extends HBGRecyclerViewHolder {
    private HBGImageView mTitleImageView;
    private HBGTextView mTitleView;

    public NewsViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_news, null));

        this.mTitleImageView = (HBGImageView) findViewById(R.id.image_title);
        this.mTitleView = (HBGTextView) findViewById(R.id.text_title);
    }

    @Override
    public void loadData(Object data) {
        if(!(data instanceof NewsDetail))
        {
            // Non-NewsDetail data, including null, leaves the row showing whatever it was last
            // bound with.
            return;
        }

        NewsDetail detail = (NewsDetail) data;

        this.mTitleImageView.setImageUrl(detail.getImageUrl());
        this.mTitleView.setText(detail.getTitle());
    }
}
