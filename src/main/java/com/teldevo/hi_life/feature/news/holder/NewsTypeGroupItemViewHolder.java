/*
 * Wraps one radio-button row for a news type and exposes it as a checkable item. loadData sets the
 * button's label from a NewsTypeDetail, and the check methods pass straight through to the button.
 * One listener is attached to the button at construction. It relays each check change to the
 * listeners registered on this holder, naming the holder rather than the button as the source.
 */
package com.teldevo.hi_life.feature.news.holder;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.NewsTypeDetail;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class NewsTypeGroupItemViewHolder extends HBGRecyclerViewHolder implements HBGCheckableImpl
{
    /**
     * Listeners registered through addOnCheckedChangeListener. A listener added twice stays in the
     * list twice and is notified twice, and remove drops only its first occurrence.
     */
    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();

    public NewsTypeGroupItemViewHolder(Context context)
    {
        super(View.inflate(context, R.layout.item_news_type, null));

        this.getView().addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable checkable, boolean isChecked) {
                for(HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList)
                {
                    // The holder itself is passed as the checkable, so listeners can tell which
                    // row changed without knowing about the inner button.
                    listener.onChanged(NewsTypeGroupItemViewHolder.this, isChecked);
                }
            }
        });
    }

    public HBGRadioButton getView()
    {
        // The root of item_news_type is cast to a radio button, so that layout's root must be an
        // HBGRadioButton or this cast fails.
        return (HBGRadioButton) this.itemView;
    }

    @Override
    public void loadData(Object data)
    {
        super.loadData(data);

        if(!(data instanceof NewsTypeDetail))
        {
            // Any other value, including null, clears the label so a recycled row does not keep
            // the previous type's name.
            this.getView().setText("");
            return;
        }

        NewsTypeDetail detail = (NewsTypeDetail) data;

        this.getView().setText(detail.getName());
    }

    @Override
    public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener)
    {
        return mOnCheckedChangeListenerList.add(listener);
    }

    @Override
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener)
    {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    @Override
    public void setChecked(boolean isChecked)
    {
        this.getView().setChecked(isChecked);
    }

    @Override
    public boolean isChecked()
    {
        return this.getView().isChecked();
    }

    @Override
    public void toggle()
    {
        this.getView().toggle();
    }
}
