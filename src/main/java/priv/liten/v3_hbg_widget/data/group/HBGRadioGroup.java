/*
 * Keeps at most one item checked across a set of checkable items that need not share a parent
 * view. Each item carries the same bound listener. When an item becomes checked, that listener
 * records it as mRadioItem and unchecks the previous item. Group listeners hear only changes in
 * which item is selected.
 */
package priv.liten.v3_hbg_widget.data.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;

/**
 * HBG - RadioGroup组
 */

public class HBGRadioGroup {

    private List<HBGCheckableImpl> mCheckItemList = new ArrayList<>();
    /**
     * The item currently treated as selected, or null; updated by the bound listener and during
     * list setup.
     */
    private Checkable mRadioItem = null;

    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();
    /**
     * A single shared instance, so the same reference can be removed from the old items when the
     * list is replaced.
     */
    private HBGOnCheckedChangeListener mBindListener = getBindListener();

    public HBGRadioGroup() {
        ;
    }

    public HBGRadioGroup(List<? extends HBGCheckableImpl> checkItemList) {
        setCheckItemList(checkItemList);
    }

    public HBGRadioGroup(ViewGroup viewGroup) {
        setCheckItemList(viewGroup);
    }

    public HBGRadioGroup(HBGCheckableImpl... array) {
        setCheckItemList(array);
    }

    /**
     * =============================
     * 绑定CheckableView
     */

    /**
     * 设置多个View
     */
    public void setCheckItemList(List<? extends HBGCheckableImpl> checkItemList) {
        mRadioItem = null;
        if (checkItemList == null) {
            checkItemList = new ArrayList<>();
        }
        // 删除item监听并清空列表
        for (HBGCheckableImpl item : mCheckItemList) {
            item.removeOnCheckedChangeListener(mBindListener);
        }
        mCheckItemList.clear();
        // 更新新的列表
        for (HBGCheckableImpl item : checkItemList) {
            // The first checked item becomes the selection and later checked ones are unchecked;
            // the bound listener is attached only afterwards, so those resets never reach group
            // listeners.
            if (item.isChecked()) {
                if (mRadioItem == null) {
                    mRadioItem = item;
                } else {
                    item.setChecked(false);
                }
            }
            item.addOnCheckedChangeListener(mBindListener);
        }
        mCheckItemList.addAll(checkItemList);
    }

    /**
     * 设置多个View
     */
    public void setCheckItemList(HBGCheckableImpl... array) {
        if(array != null) {
            setCheckItemList(Arrays.asList(array));
        } else {
            setCheckItemList(new ArrayList<HBGCheckableImpl>());
        }
    }

    /**
     * 设置ViewGroup中的全部子View
     */
    public void setCheckItemList(ViewGroup viewGroup) {
        List<HBGCheckableImpl> list = new ArrayList<>();
        if (viewGroup != null) {
            collectCheckItems(viewGroup, list);
        }
        setCheckItemList(list);
    }

    /**
     * 递归收集ViewGroup中的全部CheckableView
     */
    private void collectCheckItems(ViewGroup viewGroup, List<HBGCheckableImpl> list) {
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = viewGroup.getChildAt(i);
            // A checkable container is added as an item, and its own children are not searched.
            if (child instanceof HBGCheckableImpl) {// HBG
                HBGCheckableImpl item = (HBGCheckableImpl) child;
                list.add(item);
            } else if (child instanceof ViewGroup) {// 子容器
                collectCheckItems((ViewGroup) child, list);
            }
        }
    }

    /**
     * 增加一个View
     */
    public boolean addCheckItem(HBGCheckableImpl item) {
        // If the group already has a selection, a checked new item is unchecked before the
        // listener is attached, so the current selection is kept and group listeners stay silent.
        if (item.isChecked()) {
            if (mRadioItem == null) {
                mRadioItem = item;
            } else {
                item.setChecked(false);
            }
        }
        item.addOnCheckedChangeListener(mBindListener);
        return mCheckItemList.add(item);
    }

    /**
     * 获取监听器列表
     */
    protected List<HBGOnCheckedChangeListener> getOnCheckedChangeListenerList() {
        return mOnCheckedChangeListenerList;
    }

    /**
     * 增加监听
     */
    public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.add(listener);
    }

    /**
     * 删除监听
     */
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    /**
     * 监听View的选中变化
     */
    protected HBGOnCheckedChangeListener getBindListener() {
        return new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable checkable, boolean checked) {
                // Example: A is selected and B gets checked. mRadioItem becomes B and A is
                // unchecked. A's callback then finds that A is no longer mRadioItem, so it reports
                // nothing, and group listeners receive only (B, true).
                if (checkable.isChecked()) {
                    if (mRadioItem != checkable) {
                        // mRadioItem is switched before the old item is unchecked so that the old
                        // item's callback takes the quiet path.
                        Checkable oldChecked = mRadioItem;
                        mRadioItem = checkable;
                        if (oldChecked != null) {
                            oldChecked.setChecked(false);
                        }
                        for (HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList) {
                            listener.onChanged(checkable, checkable.isChecked());
                        }
                    }
                } else {
                    // Unchecking the selected item leaves the group with no selection and reports
                    // (item, false); unchecking any other item is ignored.
                    if (mRadioItem == checkable) {
                        mRadioItem = null;
                        for (HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList) {
                            listener.onChanged(checkable, checkable.isChecked());
                        }
                    }
                }
            }
        };
    }

    /**
     * =============================
     * 属性
     */

    /**
     * 获取指定索引
     */
    public int getPosition(Checkable checkable) {
        // Matches with equals through indexOf and returns -1 for an item that is not in the group.
        return mCheckItemList.indexOf(checkable);
    }

    /**
     * 设置指定View为选中状态
     */
    public void setChecked(int position, boolean checked) {

        // Out-of-range positions are ignored; checking an item unchecks the previous selection
        // through the bound listener.
        if (position >= 0 && position < mCheckItemList.size()) {
            mCheckItemList.get(position).setChecked(checked);
        }
    }

    /**
     * 取消组内全部View的选中状态
     */
    public void cancelChecked() {
        for (HBGCheckableImpl item : mCheckItemList) {
            if (item.isChecked()) {
                // Only the selected item's change reaches group listeners, once, as (item, false).
                item.setChecked(false);
            }
        }
    }

    /**
     * 获取当前全部组内的选中的View，一般永远只有一个
     */
    public List<HBGCheckableImpl> getChecked() {
        // Builds a new list from each item's own state rather than from mRadioItem.
        List<HBGCheckableImpl> list = new ArrayList<>();
        for (HBGCheckableImpl item : mCheckItemList) {
            if (item.isChecked()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 获取当前全部组内的第一个选中的View
     */
    public HBGCheckableImpl getFirstChecked() {
        for (HBGCheckableImpl item : mCheckItemList) {
            if (item.isChecked()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取当前组内第一个选中的View的索引
     */
    public int getFirstCheckedPosition() {
        // Returns -1 for an empty group or when no item is checked.
        int size = mCheckItemList.size();
        for (int i = 0; i < size; i++) {
            if (mCheckItemList.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }
}
