/*
 * Wraps an item view as an abstract ViewHolder that forwards taps on the whole item to an optional
 * listener, with helpers for child lookup, context and resources. loadData is an empty hook that
 * subclasses can override to bind data.
 */
package priv.liten.v3_hbg_widget.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public abstract class HBGRecyclerViewHolder extends RecyclerView.ViewHolder {

    private HBGOnOptionListener<HBGRecyclerViewHolder> mOnClickListener;

    public HBGRecyclerViewHolder(View itemView) {
        super(itemView);

        // The item view's own click listener is set here, so replacing it on itemView bypasses
        // click() and the holder's listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so requesting the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResource() {
        return getContext().getResources();
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        itemView.setLayoutParams(layoutParams);
    }

    public void loadData(Object data) {
    }

    public void setOnClickListener(HBGOnOptionListener<HBGRecyclerViewHolder> onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Also callable directly to simulate a tap; does nothing until a listener is set.
     */
    public void click() {
        if (mOnClickListener != null) {
            mOnClickListener.onExecute(this);
        }
    }

}
