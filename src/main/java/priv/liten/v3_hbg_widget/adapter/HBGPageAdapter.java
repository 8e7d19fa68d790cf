/*
 * Couples a ViewPager2 of pages with a RecyclerView tab bar whose items are the page indices
 * 0..n-1, keeping the checked tab, the shown page and mCurrentItem in step. The two inner adapters
 * forward view creation to the abstract hooks. The page adapter registers mOnPageChangeListener on
 * the ViewPager2 it is attached to, while the tab adapter's checked-item listener drives the pager
 * the other way. Each path that changes selection sets mTabChangeLock first, so the callbacks it
 * sets off on the other side return early instead of echoing back. mOnCurrentItemChangeListener is
 * told the new current page.
 */
package priv.liten.v3_hbg_widget.adapter;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.list.recycler.holder.HBGRecyclerCheckViewHolder;

public abstract class HBGPageAdapter<TItem> {
    // ↓↓↓【主要组件】
    private ViewPager2 mPageView = null;
    /**
     * Pages are the items of this adapter; the tab adapter holds plain Integer indices and is tied
     * to pages only by position.
     */
    private HBGRecyclerAdapter<HBGRecyclerViewHolder, TItem> mPageAdapter;
    private RecyclerView mTabView = null;
    private HBGRadioRecyclerAdapter<HBGRecyclerCheckViewHolder, Integer> mTabAdapter;
    // ↓↓↓【主要事件的监听器】
    // [ * CurrentItemChange ]设置完当前标签时
    private HBGOnOptionListener<TItem> mOnCurrentItemChangeListener;
    // 页面与标签同步时的锁，防止相互触发
    private boolean mTabChangeLock = false;
    /**
     * Page at the checked tab's index. It is compared by reference with its previous value to
     * decide whether to notify.
     */
    private TItem mCurrentItem;

    private ViewPager2.OnPageChangeCallback mOnPageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            // Reached when the pager settles on a page. The tab is checked while the lock is held,
            // so the tab listener below returns instead of moving the pager again.
            if (mTabChangeLock) return;
            mTabChangeLock = true;
            // 取得修改后的 Tab
            TItem oldItem = mCurrentItem;
            mCurrentItem = mPageAdapter.getItem(position);
            if (oldItem != mCurrentItem) {
                if (mOnCurrentItemChangeListener != null) {
                    mOnCurrentItemChangeListener.onExecute(mCurrentItem);
                }
            }
            // 设置 TabAdapter 的选中下标（返回该页面的真实 Tab 下标）
            mTabAdapter.setCheckedItem(position);
            mTabChangeLock = false;
        }
    };

    public HBGPageAdapter() {
        // RecyclerView - ViewPager2
        mPageAdapter = new HBGRecyclerAdapter<HBGRecyclerViewHolder, TItem>() {
            @Override
            public int getItemViewType(int position) {
                return HBGPageAdapter.this.getPageItemViewType(position);
            }

            @Override
            public void onBindViewHolder(HBGRecyclerViewHolder holder, int position) {
                holder.loadData(getItem(position));
            }

            @Override
            public HBGRecyclerViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                return HBGPageAdapter.this.getPageItemViewHolder(parent, viewType);
            }

            @Override
            public void onCreateViewHolder(HBGRecyclerViewHolder holder, ViewGroup parent, int viewType) {
                HBGPageAdapter.this.onPageCreateViewHolder(holder, parent, viewType);
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                // ViewPager2 hosts its adapter in an internal RecyclerView whose parent is the
                // pager, so setting this adapter on a ViewPager2 registers the page callback
                // without a separate call; other parents are ignored.
                ViewParent parent = recyclerView.getParent();
                if (!(parent instanceof ViewPager2)) return;
                ViewPager2 view = (ViewPager2) parent;
                HBGPageAdapter.this.setPageView(view);
            }

            @Override
            public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
                HBGPageAdapter.this.setPageView(null);
            }
        };
        // RecyclerView - RecyclerView
        mTabAdapter = new HBGRadioRecyclerAdapter<HBGRecyclerCheckViewHolder, Integer>() {
            @Override
            public int getItemViewType(int position) {
                return HBGPageAdapter.this.getTabItemViewType(position);
            }

            @Override
            public HBGRecyclerCheckViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                return HBGPageAdapter.this.getTabItemViewHolder(parent, viewType);
            }

            @Override
            public void onCreateViewHolder(HBGRecyclerCheckViewHolder holder, ViewGroup parent, int viewType) {
                HBGPageAdapter.this.onTabCreateViewHolder(holder, parent, viewType);
            }

            @Override
            protected void onBindCheckViewHolder(HBGRecyclerCheckViewHolder holder, int position) {
                holder.loadData(position);
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                HBGPageAdapter.this.setTabView(recyclerView);
            }

            @Override
            public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
                HBGPageAdapter.this.setTabView(null);
            }
        };
        // 设置初始数据（一个0代表,下标）
        mTabAdapter.addItem(0);
        mTabAdapter.setCheckedItem(0);
        // 绑定 TabAdapter 的改变事件到 Page 上
        mTabAdapter.addOnCheckedItemChangeListener(new HBGOnOptionListener<Integer>() {
            @Override
            public void onExecute(Integer integer) {
                // Reached when a tab is checked. The page at that index becomes current, and the
                // pager scrolls smoothly to it; the lock makes any onPageSelected delivered
                // meanwhile return, so the tab is not re-checked.
                if (mTabChangeLock) return;
                mTabChangeLock = true;
                // 取得修改后的 Tab
                TItem oldItem = mCurrentItem;
                mCurrentItem = mPageAdapter.getItem(HBGValueParseUtils.getInteger(integer, -1));
                if (oldItem != mCurrentItem) {
                    if (mOnCurrentItemChangeListener != null) {
                        mOnCurrentItemChangeListener.onExecute(mCurrentItem);
                    }
                }
                // 设置 page 的选中状态
                if (mPageView != null && integer != null) {
                    mPageView.setCurrentItem(integer, true);
                }
                mTabChangeLock = false;
            }
        });
    }

    /**
     * Moves the page callback from the old pager to the new one so only the latest pager reports
     * to this object; passing null just unregisters.
     */
    private void setPageView(ViewPager2 pageView) {
        // 若原页面与新页面相同，就不执行任何操作
        if (mPageView == pageView) return;
        // 若原页面不为空，就将其 listener 销毁
        if (mPageView != null) {
            mPageView.unregisterOnPageChangeCallback(mOnPageChangeListener);
        }
        // 设置新的页面，并将 listener 注册
        mPageView = pageView;
        if (pageView != null) {
            pageView.registerOnPageChangeCallback(mOnPageChangeListener);
        }
    }

    private void setTabView(RecyclerView view) {
        mTabView = view;
    }

    /**
     * 获取页面分页栏的适配器
     */
    public HBGRecyclerAdapter<HBGRecyclerViewHolder, TItem> getPageAdapter() {
        return mPageAdapter;
    }

    /**
     * 获取页面标签栏的适配器
     */
    public HBGRadioRecyclerAdapter<HBGRecyclerCheckViewHolder, Integer> getTabAdapter() {
        return mTabAdapter;
    }

    /**
     * 获取页面 Item
     * @param position 特定位置
     * @return 该位置的页面 Item
     */
    public TItem getItem(int position) {
        return mPageAdapter.getItem(position);
    }

    /**
     * 获取页面数据
     * @return 由页面数据所构成的列表
     */
    public List<TItem> getItemList() {
        return mPageAdapter.getItemList();
    }

    /**
     * 设置页面数据，并默认显示第一页
     * @param list 全部的页面数据
     */
    public void setItemList(List<TItem> list) {
        // The lock spans the whole reset, so the tab adapter's clear-then-check and the jump to
        // page 0 do not reach the two sync callbacks. Unlike addItem, the listener is called even
        // if the first page is unchanged.
        mTabChangeLock = true;
        // 页面的所有数据设置
        mPageAdapter.setItemList(list);
        if (mPageView != null) mPageView.setCurrentItem(0, false);
        // 标签的所有数据设置
        List<Integer> ints = new ArrayList<>();
        // Tabs mirror the page count: 3 pages give tabs [0, 1, 2], and a null or empty list still
        // gives [0].
        if (list == null || list.isEmpty()) {
            ints.add(0);
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) ints.add(i);
        }
        mTabAdapter.setItemList(ints);
        mTabAdapter.setCheckedItem(0);
        // 额外内容同步
        mCurrentItem = mPageAdapter.getItem(
                HBGValueParseUtils.getInteger(mTabAdapter.getCheckedItem(), 0)
        );
        if (mOnCurrentItemChangeListener != null) {
            mOnCurrentItemChangeListener.onExecute(mCurrentItem);
        }
        mTabChangeLock = false;
    }

    /**
     * 添加页面，并保持当前页面的选中状态（添加第一页时，该页即成为当前页面）
     * @param item 页面的对象实例
     */
    public void addItem(TItem item) {
        mTabChangeLock = true;

        // 进行页面与标签的添加
        mPageAdapter.addItem(item);
        // The first page reuses the existing tab 0, so only later pages add a tab valued count -
        // 1; e.g. going from 2 to 3 pages adds tab 2. mCurrentItem changes only when the first
        // page arrives, and tab and pager are set to its position in both cases.
        int count = mPageAdapter.getItemCount();
        // 只有在添加第一条数据时，才会触发 currentTabItem 的改变
        TItem oldItem = mCurrentItem;
        mCurrentItem = count == 1 ? item : oldItem;
        int index = getPageAdapter().getPosition(mCurrentItem);

        // 只有在第一次之后再添加时，才进行标签的新增
        if (count > 1) {
            mTabAdapter.addItem(count - 1);
            if (mTabView != null) mTabView.invalidateItemDecorations();
        }

        // 设置选中项
        mTabAdapter.setCheckedItem(index);
        if (mPageView != null) mPageView.setCurrentItem(index, false);
        // 事件通知
        if (oldItem != mCurrentItem) {
            if (mOnCurrentItemChangeListener != null) {
                mOnCurrentItemChangeListener.onExecute(mCurrentItem);
            }
        }
        mTabChangeLock = false;
    }

    /**
     * 删除特定的页面，并对数据同步
     * @param item 待删除的实例
     */
    public void removeItem(TItem item) {
        mTabChangeLock = true;
        // 获取更新前的结果
        TItem oldItem = mCurrentItem;
        // 进行页面与标签的移除
        mPageAdapter.removeItem(item);
        int count = mPageAdapter.getItemCount();
        // 若还有剩余的页面，才进行标签的剔除
        if (count > 0) {
            // Tabs are plain indices, so the last tab goes whichever page was removed: with 2
            // pages left, the tab at position 2 is removed. If that tab was checked, the radio
            // adapter clears the selection and index falls back to 0. Otherwise the same index
            // stays checked and may now show a different page.
            mTabAdapter.removeItem(count);
            if (mTabView != null) mTabView.invalidateItemDecorations();
        }
        // 获取更新后的坐标与结果
        int index = HBGValueParseUtils.getInteger(mTabAdapter.getCheckedItem(), 0);
        mCurrentItem = mPageAdapter.getItem(index);
        // 重新设置选中状态
        mTabAdapter.setCheckedItem(index);
        if (mPageView != null) mPageView.setCurrentItem(index, false);
        // 检查事件
        if (oldItem != mCurrentItem) {
            if (mOnCurrentItemChangeListener != null) {
                mOnCurrentItemChangeListener.onExecute(mCurrentItem);
            }
        }
        mTabChangeLock = false;
    }

    /**
     * Redraws one in-range page and then notifies the listener with mCurrentItem, whichever page
     * was updated; out-of-range positions do nothing.
     */
    public void updateItem(int position) {
        mTabChangeLock = true;
        if (position >= 0 && position < mPageAdapter.getItemCount()) {
            // 页面数据更新
            mPageAdapter.updateItem(position);
            // 当前数据的通知
            if (mOnCurrentItemChangeListener != null) {
                mOnCurrentItemChangeListener.onExecute(mCurrentItem);
            }
        }
        mTabChangeLock = false;
    }

    /**
     * Redraws all pages only; the tab adapter is not refreshed.
     */
    public void update() {
        mTabChangeLock = true;
        mPageAdapter.notifyDataSetChanged();
        mTabChangeLock = false;
    }

    /**
     * 清空所有的数据
     */
    public void clear() {
        mTabChangeLock = true;
        // 此处需要记录更新前和更新后的值，因为在实现 clear 方法时，中间会有重新赋值的过程
        TItem oldItem = mCurrentItem;
        // mCurrentItem is reset before the adapters so that the tab reset inside the lock stays
        // silent. The listener receives null, and only if a page was current before.
        mCurrentItem = null;
        // 进行页面的移除
        mPageAdapter.clear();
        // 恢复为初始态
        mTabAdapter.setItemList(Collections.singletonList(0));
        mTabAdapter.setCheckedItem(0);
        // 事件通知
        if (oldItem != null) {
            if (mOnCurrentItemChangeListener != null) {
                mOnCurrentItemChangeListener.onExecute(mCurrentItem);
            }
        }
        mTabChangeLock = false;
    }

    public void setOnCurrentItemChangeListener(HBGOnOptionListener<TItem> listener) {
        mOnCurrentItemChangeListener = listener;
    }

    /**
     * One view type by default for pages; overriding it lets getPageItemViewHolder build different
     * layouts per position.
     */
    public int getPageItemViewType(int position) {
        return 0;
    }

    public int getTabItemViewType(int position) {
        return 0;
    }

    public abstract HBGRecyclerViewHolder getPageItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onPageCreateViewHolder(HBGRecyclerViewHolder holder, ViewGroup parent, int viewType);

    public abstract HBGRecyclerCheckViewHolder getTabItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onTabCreateViewHolder(HBGRecyclerCheckViewHolder holder, ViewGroup parent, int viewType);

}
