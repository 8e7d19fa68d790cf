/*
 * A nested page that lives inside an owning HBGTabFragment's child FragmentManager, so that pages
 * started from it, at any depth, end up in one flat back stack belonging to the owner. When its
 * status is created, it adds itself to the record list that the owner stored in
 * FRAGMENT_RECORD_MAP for that manager, and it removes itself on destroy. finish pops one
 * back-stack entry, while back and backRoot walk a copy of the record list from its newest end and
 * finish pages one by one. The owner is held weakly, and setOwnerFragment must run before any
 * lifecycle call that reaches getOwnerFragment.
 */
package priv.liten.v3_hbg_widget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.data.detail.HBGFragmentResultDetail;

/**
 * 可嵌套的子Fragment,必须包含在单独声明自HBGTabFragment的Fragment中
 * 不可单独使用,配合HBGTabFragment
 */
public class HBGSubFragment extends HBGFragment {

    /**
     * 持有跟页面的弱引用
     */
    private WeakReference<HBGTabFragment> mOwnerFragment;

    public HBGSubFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // * 判断存在或者不存在SubFragment的时候就应该直接显示
        HBGTabFragment ownerFragment = getOwnerFragment();
        boolean isTabVisible = isVisible() && ownerFragment.isTabEnable() && ownerFragment.getChildFragmentManager().getBackStackEntryCount() > 0;
        setViewVisible(isTabVisible);
    }

    @Override
    public void onStatusCreated(@Nullable Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        // * 保存Fragment链
        FragmentManager childFragmentManager = getOwnerFragment().getChildFragmentManager();
        // The list exists only after the owner's onStatusCreated has put it. Without it this page
        // is never recorded, so back and backRoot cannot see it.
        List<HBGFragment> backstackList = FRAGMENT_RECORD_MAP.get(childFragmentManager);
        if (backstackList != null) {
            backstackList.add(this);
        }
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();
        FragmentManager childFragmentManager = getOwnerFragment().getChildFragmentManager();
        // Removal goes by equality, and a page that is not in the list leaves the list unchanged.
        List<HBGFragment> backstackList = FRAGMENT_RECORD_MAP.get(childFragmentManager);
        if (backstackList != null) {
            backstackList.remove(this);
        }
    }

    public HBGTabFragment getOwnerFragment() {
        // The result is null when no owner was ever set or the owner was collected. In both cases
        // the app is relaunched and an exception is thrown anyway, so callers never get null.
        HBGTabFragment fragment = mOwnerFragment != null ? mOwnerFragment.get() : null;
        if (fragment == null) {
            restartAPP();
            throw new RuntimeException("OwnerFragment Already Recycle");
        } else {
            return fragment;
        }
    }

    public void setOwnerFragment(HBGTabFragment fragment) {
        mOwnerFragment = new WeakReference<>(fragment);
    }

    @Override
    public void startFragment(@NonNull HBGSubFragment fragment, @Nullable Object dataRequestList, @Nullable Integer requestCode) {
        // The new page gets the same owner as this one, not this page, so every level shares the
        // owner's single child manager and record list.
        super.startFragment(fragment, dataRequestList, requestCode);
        // * 为下级Fragment配置所有引用,
        fragment.setArguments(buildDataRequest(dataRequestList));
        // * 持有跟页面的弱引用
        fragment.setOwnerFragment(getOwnerFragment());
        // * 设置请求码
        fragment.setRequestCode(requestCode);
        // * 设置回调
        fragment.setOnParentFragmentResultListener(
                requestCode != null ? new HBGOnOptionListener<HBGFragmentResultDetail>() {

                    // The weak reference stops a pending result callback from keeping this page
                    // alive. If the page has been collected, the result is silently dropped. When
                    // requestCode is null, no listener is set at all, so no result comes back.
                    private final WeakReference<HBGFragment> mFromFragment = new WeakReference<>(HBGSubFragment.this);

                    @Override
                    public void onExecute(@NonNull HBGFragmentResultDetail resultDetail) {
                        HBGFragment fromFragment = mFromFragment.get();
                        if (fromFragment == null) {
                            return;
                        }
                        // * 刷新UI
                        fromFragment.onFragmentResult(resultDetail.getRequestCode(), resultDetail.getResultCode(), resultDetail.getData());
                    }
                } : null);
        // * 替换页面,在Host隐藏
        FragmentManager childFragmentManager = getOwnerFragment().getChildFragmentManager();
        // The back-stack entry is named after the entry count before adding, so with two entries
        // on the stack the new one is named "2". The replace targets the owner's container, so
        // this page's view is swapped out rather than nested.
        childFragmentManager
                .beginTransaction()
                .addToBackStack(String.valueOf(childFragmentManager.getBackStackEntryCount()))
                .setCustomAnimations(R.anim.v3_hbg_widget_tabfragment_enter, R.anim.v3_hbg_widget_subfragment_exit, R.anim.v3_hbg_widget_subfragment_enter, R.anim.v3_hbg_widget_tabfragment_exit)
                .replace(R.id.layout_parent, fragment)
                .commit();
        // ! 在收到页面回退通知的时候再隐藏父容器
    }

    @Override
    public void finish() {
        // popBackStack after onSaveInstanceState throws IllegalStateException. It is logged and
        // swallowed, and the record and visibility are left as they are, so the page stays tracked.
        FragmentManager childFragmentManager = getOwnerFragment().getChildFragmentManager();
        try {
            childFragmentManager.popBackStack();
        } catch (IllegalStateException exception) {
            Log.e("FragmentError", "Cannot perform popBackStack after onSaveInstanceState", exception);
            return;
        }
        // * 如果是刚创建就回退
        if (isLifeStatus(LifeStatus.CREATED)) {
            // * 直接删除,外面还原
            onStatusDestroy();
        }
        // * 当执行onResume触发的时候再执行
        if (isLifeStatus(LifeStatus.RESUME)) {
            // * 改变显示状态
            setViewVisible(false);
        }
        if (isLifeStatus(LifeStatus.PAUSE)) {
            // * 执行销毁逻辑
            onStatusDestroy();
        }
    }

    /**
     * 页面回退到指定页面
     * 逐步移除
     *
     * @param className 类名
     */
    public <T extends HBGSubFragment> void back(@NonNull Class<T> className) {
        // * 遍历fragmentRecordList找到class在列表中的位置
        FragmentManager childFragmentManager = getOwnerFragment().getChildFragmentManager();
        // Working on a copy keeps the indices stable while each finish removes pages from the live
        // list.
        List<HBGFragment> fragmentRecordList = new ArrayList<>(HBGListUtils.getNoNull(FRAGMENT_RECORD_MAP.get(childFragmentManager)));
        Integer backToPosition = null;
        for (int position = fragmentRecordList.size() - 1; position >= 0; position--) {
            HBGFragment item = fragmentRecordList.get(position);
            // * 从叶子到根遍历,找到最近的一个匹配项
            if (className.equals(item.getClass())) {
                backToPosition = position;
                break;
            }
        }
        // * 完全没有
        if (backToPosition == null) {
            return;
        }
        // ? 从后到前 指定页之后的页都删除
        for (int removeIndex = fragmentRecordList.size() - 1; removeIndex > backToPosition; removeIndex--) {
            // * 对应的Fragment逐步销毁
            HBGFragment removeFragment = fragmentRecordList.get(removeIndex);
            // * 如果是DESTROY不做处理
            if (removeFragment.getLifeStatus() != LifeStatus.DESTROY) {
                // * 删除
                removeFragment.finish();
            }
        }
    }

    @Override
    public void backRoot() {
        FragmentManager childFragmentManager = getOwnerFragment().getChildFragmentManager();
        // * 从子到父 逐步销毁
        List<HBGFragment> fragmentRecordList = new ArrayList<>(HBGListUtils.getNoNull(FRAGMENT_RECORD_MAP.get(childFragmentManager)));
        // Every recorded page is finished, newest first, including the one this is called on,
        // which empties the owner's stack.
        for (int position = fragmentRecordList.size() - 1; position >= 0; position--) {
            // * 对应的Fragment逐步销毁
            HBGFragment removeFragment = fragmentRecordList.get(position);
            // * 如果是DESTROY不做处理
            if (removeFragment.getLifeStatus() != LifeStatus.DESTROY) {
                // * 删除
                removeFragment.finish();
            }
        }
    }

    /**
     * 重启APP
     */
    private void restartAPP() {
        Activity activity = getActivity();
        // Without an activity nothing is relaunched, but getOwnerFragment still throws afterwards.
        if (activity == null) {
            return;
        }
        // * 启动
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TOP is added to the app's launch intent before it is started, and then the current
        // activity is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

}
