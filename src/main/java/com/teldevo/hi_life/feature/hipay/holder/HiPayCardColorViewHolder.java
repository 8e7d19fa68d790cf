/*
 * Binds one color swatch: the root view is an image whose drawable loadData tints with an Integer
 * color, and any other input is ignored.
 */
package com.teldevo.hi_life.feature.hipay.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class HiPayCardColorViewHolder extends HBGRecyclerViewHolder {

    private HBGImageView mColorView;

    public HiPayCardColorViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_hipay_card_color, null));

        mColorView = (HBGImageView) itemView;
    }

    @Override
    public void loadData(Object dataRequest) {
        if (!(dataRequest instanceof Integer)) {
            return;
        }
        int color = (Integer) dataRequest;
        // mutate() lets the tint change only this view's drawable and not others loaded from the
        // same resource.
        mColorView.getDrawable().mutate().setTint(color);
    }
}
