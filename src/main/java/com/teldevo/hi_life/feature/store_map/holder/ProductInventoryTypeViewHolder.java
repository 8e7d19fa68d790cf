/*
 * Holds one selectable list row whose item view is a radio button, and lets the row act as a
 * checkable item. A listener on the inner button passes every check change on to this holder's own
 * listeners, with the holder itself as the source. Checking, reading and toggling all go straight
 * to the button. Binding sets the button's text to an event title.
 */
package com.teldevo.hi_life.feature.store_map.holder;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.teldevo.hi_life.data.detail.StoreEventDetail;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class ProductInventoryTypeViewHolder extends HBGRecyclerViewHolder implements HBGCheckableImpl {

    /**
     * Listeners added to this holder, called in the order they were added each time the inner
     * button's checked state changes.
     */
    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList;

    public ProductInventoryTypeViewHolder(Context context, int layoutId) {
        super(View.inflate(context, layoutId, null));
        mOnCheckedChangeListenerList = new ArrayList<>();

        // The holder is passed on instead of the inner button, so listeners get the same object
        // they registered on.
        getView().addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view, boolean checked) {
                for (HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList) {
                    listener.onChanged(ProductInventoryTypeViewHolder.this, checked);
                }
            }
        });

    }

    /**
     * itemView is the inflated layout root, so the layout given to the constructor must have an
     * HBGRadioButton as its root, or this cast throws ClassCastException.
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
        // Duplicates are allowed, so a listener added twice is called twice per change, and one
        // remove call takes out only one copy.
        return mOnCheckedChangeListenerList.add(listener);
    }

    @Override
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    @Override
    public void loadData(Object data) {
        // Any other data type is ignored and the row keeps the text from its previous bind.
        if (!(data instanceof StoreEventDetail)) {
            return;
        }

        StoreEventDetail detail = (StoreEventDetail) data;
        getView().setText(HBGStringUtils.getNoNull(detail.getEventTitle()));
    }

    @Override
    public void toggle() {
        getView().toggle();
    }
}
