/*
 * Wraps one card tab whose root view is an image radio button and gives that view to the checkable
 * base holder through getBindView.
 */
package com.teldevo.hi_life.feature.hipay.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_widget.image.HBGImageRadioButton;
import priv.liten.v3_hbg_widget.list.recycler.holder.HBGRecyclerCheckViewHolder;

public class HiPayCardTabViewHolder extends HBGRecyclerCheckViewHolder {

    public HiPayCardTabViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_hipay_card_tab, null));
    }

    /**
     * The cast is unchecked, so the root of item_hipay_card_tab must be an HBGImageRadioButton.
     */
    public HBGImageRadioButton getItemView() {
        return (HBGImageRadioButton) itemView;
    }

    @Override
    public HBGCheckableImpl getBindView() {
        return getItemView();
    }
}
