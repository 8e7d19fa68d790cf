/*
 * Keeps a multi-selection for a RecyclerView adapter whose holders are checkable. The list of
 * checked items is the source of truth: onBindViewHolder pushes it to each row, and a shared
 * listener pulls user toggles back into it. onCreateViewHolder attaches that listener to each new
 * holder, and the listener maps the holder to its item by adapter position. onBindViewHolder sets
 * mSetCheckedLock around its own setChecked call so the listener ignores changes the adapter makes
 * itself. Callers read the selection in adapter order and replace or edit it through the setters,
 * which redraw the affected rows.
 */
package priv.liten.v3_hbg_widget.adapter;

import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public abstract class HBGCheckRecyclerAdapter<THolder extends HBGRecyclerViewHolder & HBGCheckableImpl, TItem>  extends HBGRecyclerAdapter<THolder, TItem> {
    /* =============================================================================================
     * O: Field & Setter & Getter & Register Listener
     * =============================================================================================
     * 【字段】
     * OnItemCheckedChangeListener：Item的选中状态改变时的监听器
     * CheckedItemList：已经勾选的 Item 集合
     * ============================================================================================= */
    private List<TItem> mCheckedItemList = new ArrayList<>();
    /**
     * True only while onBindViewHolder applies the stored state to a holder; the listener returns
     * early then, so binding never adds or removes items.
     */
    private boolean mSetCheckedLock = false;
    /**
     * Shared by every holder. A checked event appends the row's item, and an unchecked one removes
     * the first equal entry found by indexOf. Events whose position yields a null item are
     * dropped.
     */
    private HBGOnCheckedChangeListener mOnItemCheckedChangeListener = new HBGOnCheckedChangeListener() {
        @Override
        public void onChanged(Checkable checkable, boolean checked) {
            // 自行修改选中状态时，监听修改
            if (mSetCheckedLock) return;
            // 获取当前 Item
            if (!(checkable instanceof RecyclerView.ViewHolder)) return;
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) checkable;
            int pos = viewHolder.getAdapterPosition();
            TItem item = getItem(pos);
            if (item == null) return;
            // 维护勾选集合
            if (checked) {
                mCheckedItemList.add(item);
            } else {
                int index = getIndexByCheckItem(item);
                if (index != -1) mCheckedItemList.remove(index);
            }
        }
    };

    /**
     * 获取已勾选的项
     * <p>本方法返回列表根据 Item 的 Index（即 Position） 排序，已保证顺序</p>
     * @return 已勾选的项，若无则返回空列表
     */
    public List<TItem> getCheckedItemList() {

        // 拿到所有的 item 与其 index
        List<Object[]> list = new ArrayList<>(mCheckedItemList.size());
        // Pairs each stored item with its current position. Items that getPosition reports as -1
        // are left out of the result but stay in mCheckedItemList.
        for (TItem item : mCheckedItemList) {
            if (item == null) continue;
            int pos = getPosition(item);
            if (pos == -1) continue;
            list.add(new Object[]{pos, item});
        }
        // 使用集合进行排序（根据第1个值，指 index 数值从小往大排序）
        Collections.sort(list, new Comparator<Object[]>() {
            // Compares rather than subtracts and orders by ascending position; e.g. items at
            // positions 5 and 1 come back as the one at 1, then the one at 5.
            @Override
            public int compare(Object[] o1, Object[] o2) {
                int p1 = (int) o1[0];
                int p2 = (int) o2[0];
                if (p1 == p2) return 0;
                return p1 > p2 ? 1 : -1;
            }
        });
        // 构造返回值
        List<TItem> res = new ArrayList<>(list.size());
        for (Object[] po : list) {
            res.add((TItem) po[1]);
        }
        return res;
    }

    /**
     * 设置已经勾选的 Item 的项
     * @param list 已经勾选的 item 的项（无所谓顺序）
     */
    public void setCheckedItemList(List<TItem> list) {
        // Nulls in the new list are skipped. notifyDataSetChanged makes visible rows rebind, so
        // onBindViewHolder pushes the new state to each check.
        mCheckedItemList.clear();
        if (list != null) {
            for (TItem it : list) {
                if (it == null) continue;
                mCheckedItemList.add(it);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置或取消设置某项为勾选
     * <p>该方法其实不仅用于设置单个Item的勾选，还为外部提供设置某Item为未勾选状态</p>
     * @param check 是否勾选该Item，若传false，那么将该Item设置为未勾选状态；若传true将该Item设置为勾选
     * @param item 设定状态的Item
     */
    public void setCheckedItem(boolean check, TItem item) {
        if (check) {
            // The contains test keeps a single entry per item, and updateItem runs only when the
            // list really changed, so repeating the same call redraws nothing.
            if (!mCheckedItemList.contains(item)) {
                mCheckedItemList.add(item);
                updateItem(item);
            }
        } else {
            if (mCheckedItemList.remove(item)) {
                updateItem(item);
            }
        }
    }

    /**
     * 根据指定的 CheckItem 判断是否勾选，并返回当前勾选的索引
     * @param item 需要进行判断的对象
     * @return 若勾选则返回索引，否则为 -1
     */
    private int getIndexByCheckItem(TItem item) {
        return mCheckedItemList.indexOf(item);
    }

    /**
     * Runs once per holder, unlike binding, so a recycled holder is not given the listener again;
     * the subclass hook runs after the listener is attached.
     */
    @Override
    public THolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 利用拦截机制添加监听
        THolder holder = getItemViewHolder(parent, viewType);
        ((HBGCheckableImpl) holder).addOnCheckedChangeListener(mOnItemCheckedChangeListener);
        onCreateViewHolder(holder, parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(THolder holder, int position) {
        // LockOn
        mSetCheckedLock = true;
        // 执行原方法
        onBindCheckViewHolder(holder, position);
        // 获取 Item 并进行绑定
        TItem it = getItem(position);
        // A row shows checked when indexOf (that is, equals) finds its item in mCheckedItemList; a
        // null item is shown unchecked.
        boolean isCheck = it != null && !(getIndexByCheckItem(it) == -1);
        ((Checkable) holder).setChecked(isCheck);
        // LockOff
        mSetCheckedLock = false;
    }

    protected abstract void onBindCheckViewHolder(THolder holder, int position);

}
