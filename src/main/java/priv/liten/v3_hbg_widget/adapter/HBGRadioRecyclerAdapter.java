/*
 * Keeps a single selection for a RecyclerView adapter with checkable holders. mCheckedItem is the
 * checked item or null, and setCheckedItem is where it changes. A listener attached to each holder
 * at creation turns a user's check into setCheckedItem. onBindViewHolder pushes the stored
 * selection to each row under mSetCheckedLock, so its own setChecked calls are not taken as user
 * input. Overrides that shrink the list clear the selection first when the checked item would go,
 * so listeners learn of the loss.
 */
package priv.liten.v3_hbg_widget.adapter;

import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public abstract class HBGRadioRecyclerAdapter<TViewHolder extends HBGRecyclerViewHolder & HBGCheckableImpl, TItem> extends HBGRecyclerAdapter<TViewHolder, TItem> {

    /* =============================================================================================
     * O：Field & Setter & Getter
     * =============================================================================================
     * 【目标字段】
     * CheckedItem：已经被选中的Item（若无则为null）
     * OnItemCheckedListener：Item的选中状态改变时的监听器（该接口不对外提供）
     * ============================================================================================= */

    private TItem mCheckedItem = null;

    /**
     * True only while a row is being bound; the holder listener returns early then.
     */
    private boolean mSetCheckedLock = false;
    /**
     * Only checks act: an uncheck event from a row is ignored, so the selection moves only when
     * another row is checked or setCheckedItem is called directly.
     */
    private HBGOnCheckedChangeListener mOnItemCheckedChangeListener = new HBGOnCheckedChangeListener() {
        @Override
        public void onChanged(Checkable sender, boolean checked) {
            // 自行修改选中状态时，监听修改
            if (mSetCheckedLock) return;
            // 获取当前 Item
            if (!(sender instanceof RecyclerView.ViewHolder)) return;
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) sender;
            int pos = viewHolder.getAdapterPosition();
            TItem item = getItem(pos);
            if (item == null) return;
            // 维护状态
            if (checked) setCheckedItem(item);
        }
    };

    public TItem getCheckedItem() {
        return mCheckedItem;
    }

    /**
     * An item absent from the current list counts as null; e.g. checking 5 among items [0, 1, 2]
     * clears the selection. An unchanged value returns with no redraw or notice. Otherwise the old
     * and new rows are both redrawn, and each listener gets the new value in registration order.
     */
    public void setCheckedItem(TItem checkedItem) {
        // 进行边界检测
        if (!getItemList().contains(checkedItem)) checkedItem = null;
        // 状态检测
        if (mCheckedItem == null && checkedItem == null) return;
        if (mCheckedItem != null && mCheckedItem.equals(checkedItem)) return;
        // 保存旧的选中Tab，并设置新的条件
        TItem oldItem = mCheckedItem;
        mCheckedItem = checkedItem;
        // 新旧 Item 都进行刷新
        updateItem(oldItem);
        updateItem(checkedItem);
        // 通知所有监听器
        for (HBGOnOptionListener<TItem> listener : mOnCheckedItemChangeListenerList) {
            listener.onExecute(mCheckedItem);
        }
    }

    /**
     * 以新的列表重设数据源
     * @param list 页面数据
     */
    @Override
    public void setItemList(List<TItem> list) {
        // Clearing first notifies listeners while the old items are still present, and the new
        // list starts with nothing checked.
        setCheckedItem(null);
        super.setItemList(list);
    }

    /**
     * 删除特定的实例对象
     * @param item 待删除的实例
     */
    @Override
    public void removeItem(TItem item) {
        int checkedIndex = getItemList().indexOf(mCheckedItem);
        int removeIndex = getItemList().indexOf(item);
        // Matching by index also covers an empty selection: with nothing checked and item absent,
        // both indices are -1, but setCheckedItem(null) returns at once.
        if (checkedIndex == removeIndex) setCheckedItem(null);
        super.removeItem(item);
    }

    /**
     * 删除特定的位置
     * @param position 位于特定的位置
     */
    @Override
    public void removeItem(int position) {
        int checkedIndex = getItemList().indexOf(mCheckedItem);
        int removeIndex = position;
        if (checkedIndex == removeIndex) setCheckedItem(null);
        super.removeItem(position);
    }

    /**
     * 删除特定范围的数据
     * @param position 起始位置
     * @param removeCount 删除的数量
     */
    @Override
    public void removeItemList(int position, int removeCount) {
        // Same rule for a range, which updateItemList also removes through.
        int checkedIndex = getItemList().indexOf(mCheckedItem);
        // The range covers position through position + removeCount - 1; position 2 with count 3
        // clears a selection at 2, 3 or 4.
        if (checkedIndex >= position && checkedIndex < position + removeCount) setCheckedItem(null);
        super.removeItemList(position, removeCount);
    }

    /**
     * 清空所有的数据
     */
    @Override
    public void clear() {
        setCheckedItem(null);
        super.clear();
    }

    /* =============================================================================================
     * O：Others Event Listener
     * =============================================================================================
     * 【目标事件监听】
     * CheckedItemChangeListener：已勾选项改变时的事件监听
     * ============================================================================================= */
    private List<HBGOnOptionListener<TItem>> mOnCheckedItemChangeListenerList = new ArrayList<>();

    /**
     * 为勾选项的改变注册具体的监听器
     * @param listener 【无作用域限制】监听器所执行的方法体
     */
    public void addOnCheckedItemChangeListener(HBGOnOptionListener<TItem> listener) {
        mOnCheckedItemChangeListenerList.add(listener);
    }

    /**
     * 取消掉监听器的注册体
     * @param listener 【无作用域限制】监听器所执行的方法体
     */
    public void removeOnCheckedItemChangeListener(HBGOnOptionListener<TItem> listener) {
        mOnCheckedItemChangeListenerList.remove(listener);
    }

    /* =============================================================================================
     * O：Override Or Implement
     * ============================================================================================= */

    @Override
    public TViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 利用拦截机制添加监听
        TViewHolder holder = getItemViewHolder(parent, viewType);
        ((HBGCheckableImpl) holder).addOnCheckedChangeListener(mOnItemCheckedChangeListener);
        onCreateViewHolder(holder, parent, viewType);
        return holder;
    }

    /**
     * The lock also spans the subclass's onBindCheckViewHolder, so check changes it makes there do
     * not move the selection.
     */
    @Override
    public void onBindViewHolder(TViewHolder holder, int position) {
        // LockOn
        mSetCheckedLock = true;
        // 执行原方法
        onBindCheckViewHolder(holder, position);
        // 获取 Item 并进行绑定
        TItem it = getItem(position);
        // Uses equals, so with Integer items the tab valued 2 is checked whenever mCheckedItem is
        // an equal Integer, not only the same instance.
        boolean isChecked = it != null && it.equals(mCheckedItem);
        ((Checkable) holder).setChecked(isChecked);
        // LockOff
        mSetCheckedLock = false;
    }

    protected abstract void onBindCheckViewHolder(TViewHolder holder, int position);

}
