/*
 * Holds an ordered item list for a RecyclerView and turns each list edit into the matching range
 * notify call. Inserts, removals and full resets are also followed by an ItemDecoration refresh.
 * Subclasses create holders in getItemViewHolder and hook them up in the onCreateViewHolder
 * overload, and binding passes getItem(position) to the holder's loadData. A weak reference to the
 * attached RecyclerView is what lets edits reach invalidateItemDecorations.
 */
package priv.liten.v3_hbg_widget.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

/**
 * RecyclerAdapter基础类优化
 *
 * @param <THolder> ViewHolder
 * @param <TItem>   数据项
 */
@SuppressWarnings("unused")
public abstract class HBGRecyclerAdapter<THolder extends HBGRecyclerViewHolder, TItem>
        extends RecyclerView.Adapter<THolder>
        implements HBGRecyclerAdapterImpl<THolder, TItem> {

    /**
     * Weak so the adapter does not keep the RecyclerView alive. It is null before attach and after
     * detach, and then the decoration refresh is skipped.
     */
    private WeakReference<RecyclerView> mApplyView;
    /**
     * setItemList copies into this list instead of keeping the caller's list, so later changes to
     * that list are not seen here.
     */
    private List<TItem> mItemList = new ArrayList<>();

    @Override
    public THolder onCreateViewHolder(ViewGroup parent, int viewType) {
        THolder itemViewHolder = getItemViewHolder(parent, viewType);
        onCreateViewHolder(itemViewHolder, parent, viewType);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(THolder holder, int position) {
        holder.loadData(getItem(position));
    }

    /**
     * 获取应用此适配器的{@link RecyclerView}
     */
    public RecyclerView getApplyView() {
        return mApplyView != null ? mApplyView.get() : null;
    }

    /**
     * 使应用此适配器的{@link RecyclerView}的ItemDecoration失效
     *
     * @see RecyclerView#invalidateItemDecorations()
     */
    public void invalidateItemDecorations() {
        RecyclerView applyView = getApplyView();
        if (applyView != null) {
            applyView.invalidateItemDecorations();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mApplyView = new WeakReference<>(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mApplyView = null;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getPosition(TItem item) {
        return mItemList.indexOf(item);
    }

    @Override
    public TItem getItem(int position) {
        return HBGListUtils.get(mItemList, position);
    }

    @Override
    public List<TItem> getItemList() {
        // Returns the live backing list, not a copy. Edits made through it send no notify, so call
        // update() after them.
        return mItemList;
    }

    @Override
    public void setItemList(List<TItem> itemList) {
        // Clearing comes first, so null leaves an empty list, which clear() relies on. Passing
        // getItemList() itself also ends with an empty list.
        mItemList.clear();
        if (itemList != null) {
            mItemList.addAll(itemList);
        }
        notifyDataSetChanged();
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void addItem(TItem item) {
        mItemList.add(item);
        notifyItemInserted(mItemList.size() - 1);
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void addItem(int position, TItem item) {
        mItemList.add(position, item);
        notifyItemInserted(position);
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void addItemList(List<TItem> itemList) {
        // Null or empty input returns early, so no empty range insert or decoration refresh is
        // sent.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        // Taken before addAll: with 3 items and 2 added, the inserted range starts at 3 with a
        // count of 2.
        int oldItemCount = mItemList.size();
        mItemList.addAll(itemList);
        notifyItemRangeInserted(oldItemCount, itemList.size());
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void addItemList(int position, List<TItem> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        mItemList.addAll(position, itemList);
        notifyItemRangeInserted(position, itemList.size());
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void removeItem(TItem item) {
        int position = mItemList.indexOf(item);
        // Only the first item equal by equals is removed, and an item not in the list changes
        // nothing.
        if (position != -1) {
            mItemList.remove(position);
            notifyItemRemoved(position);
            // 使ItemDecoration失效
            invalidateItemDecorations();
        }
    }

    @Override
    public void removeItem(int position) {
        mItemList.remove(position);
        notifyItemRemoved(position);
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void removeItemList(int position, int removeCount) {
        // 该方法不能触发notifyItemChanged
        mItemList.subList(position, position + removeCount).clear();
        // Announces the range just cleared, e.g. position 2 and count 3 removes indices 2 to 4.
        // position + removeCount must not exceed the size.
        notifyItemRangeRemoved(position, removeCount);
        // 使ItemDecoration失效
        invalidateItemDecorations();
    }

    @Override
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public void updateItem(TItem item) {
        notifyItemChanged(getPosition(item));
    }

    @Override
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void updateItem(int position, TItem item) {
        mItemList.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void updateItemList(int position, int removeCount, List<TItem> itemList) {
        // A removeCount of 0 or less makes this a plain insert at position, and a null or empty
        // itemList makes it a plain removal. Removing first keeps position pointing at the same
        // slot for the new items.
        if (removeCount > 0) {
            // 移除旧数据
            removeItemList(position, removeCount);
        }
        // 添加新数据
        addItemList(position, itemList);
    }

    @Override
    public void clear() {
        setItemList(null);
    }

}
