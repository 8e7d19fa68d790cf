/*
 * A recycler view holder that acts as a checkable item by handing check state to a view it is
 * bound to. The subclass supplies that view through getBindView when the holder is built. A relay
 * listener on that view forwards each change to the listeners in this holder's own list, naming
 * the holder as the source.
 */
package priv.liten.v3_hbg_widget.list.recycler.holder;

import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public abstract class HBGRecyclerCheckViewHolder extends HBGRecyclerViewHolder implements HBGCheckableImpl {
    private HBGCheckableImpl mBindView;
    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();

    public HBGRecyclerCheckViewHolder(View itemView) {
        super(itemView);

        // getBindView runs from this constructor, before the subclass's own field initializers, so
        // it must build its result from itemView alone.
        setBindView(getBindView());
    }

    //
    // method
    //

    public void setBindView(HBGCheckableImpl bindableView) {
        mBindView = bindableView;
        bindableView.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view, boolean checked) {
                for (HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList) {
                    // Listeners get the holder itself and the state read back through isChecked,
                    // not the value passed by the bound view.
                    listener.onChanged(HBGRecyclerCheckViewHolder.this, isChecked());
                }
            }
        });
    }

    public List<HBGOnCheckedChangeListener> getOnCheckedChangeListenerList() {
        return mOnCheckedChangeListenerList;
    }

    public void setOnCheckedChangeListenerList(List<HBGOnCheckedChangeListener> onCheckedChangeListenerList) {
        // The relay reads this field each time it fires, so a replaced list gets all later events.
        mOnCheckedChangeListenerList = onCheckedChangeListenerList;
    }

    @Override
    public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.add(listener);
    }

    @Override
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // With no bound view, setChecked and toggle do nothing and isChecked reports false.
        if (mBindView == null) {
            return;
        }

        mBindView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        if (mBindView == null) {
            return false;
        }

        return mBindView.isChecked();
    }

    @Override
    public void toggle() {
        if (mBindView == null) {
            return;
        }

        mBindView.toggle();
    }

    //
    // implement
    //

    public abstract HBGCheckableImpl getBindView();
}
