/*
 * Wraps a radio button as a checkable list item. The view inflated from layoutRes is used as an
 * HBGRadioButton, and the holder reads, sets and toggles its checked state. Each change on the
 * button is relayed to the listeners registered on the holder. The text comes from either a
 * category detail or a store event detail.
 */
package com.teldevo.hi_life.feature.exchange.holder;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.teldevo.hi_life.data.detail.ExchangePointCategoryDetail;
import com.teldevo.hi_life.data.detail.StoreEventDetail;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class ExchangeTypeViewHolder extends HBGRecyclerViewHolder implements HBGCheckableImpl {

    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();

    public ExchangeTypeViewHolder(Context context, int layoutRes) {
        super(View.inflate(context, layoutRes, null));

        // The relay passes the holder itself as the Checkable, not the button, so listeners can
        // tell which holder changed.
        getView().addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable v, boolean checked) {
                for (HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList) {
                    listener.onChanged(ExchangeTypeViewHolder.this, checked);
                }
            }
        });
    }

    /**
     * The layout's root view must be an HBGRadioButton, because any other root makes this cast
     * throw ClassCastException.
     */
    private HBGRadioButton getView() {
        return (HBGRadioButton) itemView;
    }

    @Override
    public void setChecked(boolean checked) {
        getView().setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return getView().isChecked();
    }

    @Override
    public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        // The list keeps duplicates, so a listener added twice is called twice per change, and one
        // remove call drops only one occurrence.
        return mOnCheckedChangeListenerList.add(listener);
    }

    @Override
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    @Override
    public void loadData(Object data) {
        // Only AllCategoryDetail is handled here. A StoreEventDetail passed with static type
        // Object is ignored and needs the overload below.
        if (!(data instanceof ExchangePointCategoryDetail.AllCategoryDetail)) {
            return;
        }

        ExchangePointCategoryDetail.AllCategoryDetail detail = (ExchangePointCategoryDetail.AllCategoryDetail) data;
        getView().setText(HBGStringUtils.getNoNull(detail.getTitle()));
    }

    public void loadData(StoreEventDetail detail) {
        getView().setText(HBGStringUtils.getNoNull(detail.getEventTitle()));
    }

    @Override
    public void toggle() {
        getView().toggle();
    }
}
