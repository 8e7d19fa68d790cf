/*
 * Host fragment that owns the child FragmentManager in which all nested HBGSubFragment pages live.
 * On status creation it registers an empty record list for that manager in FRAGMENT_RECORD_MAP and
 * listens for back-stack changes, so it can show its own view again once no child fragments
 * remain. startFragment passes this fragment as the owner to the new page and replaces
 * R.id.layout_parent. The tab-enable flag decides visibility in onResume, and onHiddenChanged
 * forwards hide and show to the topmost child when children exist.
 */
package priv.liten.v3_hbg_widget.fragment;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.data.detail.HBGFragmentResultDetail;

/**
 * 可嵌套的父Fragment
 */
public class HBGTabFragment extends HBGFragment {

    /**
     * 是否支持按页面切换显示
     */
    private boolean mTabEnable = false;

    public HBGTabFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // * 设置是否显示UI
        // * 存在SubFragment的时候不显示,不存在SubFragment的时候才显示
        boolean isTabVisible = isTabEnable() && getChildFragmentManager().getBackStackEntryCount() == 0;
        setViewVisible(isTabVisible);
    }

    @Override
    public void onStatusCreated(@Nullable Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        // * 创建Fragment记录列表
        FRAGMENT_RECORD_MAP.put(getChildFragmentManager(), new ArrayList<>());
        // * 添加返回栈监听器,在SubFragment被回退的时候调用
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // * SubFragment被移除到就显示
                setViewVisible(getChildFragmentManager().getFragments().isEmpty() && isVisible());
            }
        });
    }

    public boolean isTabEnable() {
        return mTabEnable;
    }

    /**
     * 设置支持按页面切换显示子Fragment
     *
     * @param enable 是否启用
     */
    public void setTabEnable(boolean enable) {
        this.mTabEnable = enable;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean isVisible = !hidden;
        // * 设置内部Fragment显隐,如果存在Fragment需要将应该显示的Fragment显示出来
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // With no child fragments, the tab's own view follows the hidden flag. Otherwise the last
        // fragment in the list receives it, and that fragment is cast to HBGFragment.
        if (fragmentList.isEmpty() || fragmentList.indexOf(this) == fragmentList.size() - 1) {
            setViewVisible(isVisible);
        } else {
            Fragment subFragment = fragmentList.get(fragmentList.size() - 1);
            if (subFragment != null) {
                ((HBGFragment) subFragment).setViewVisible(isVisible);
            }
        }
    }

    @Override
    public void startFragment(@NonNull HBGSubFragment fragment, @Nullable Object dataRequestList, @Nullable Integer requestCode) {
        super.startFragment(fragment, dataRequestList, requestCode);
        // * 为下级Fragment配置所有引用,
        fragment.setArguments(buildDataRequest(dataRequestList));
        // * 持有跟页面的弱引用
        fragment.setOwnerFragment(this);
        // * 设置请求码
        fragment.setRequestCode(requestCode);
        // * 设置回调
        fragment.setOnParentFragmentResultListener(
                requestCode != null ? new HBGOnOptionListener<HBGFragmentResultDetail>() {

                    private final WeakReference<HBGFragment> mFromFragment = new WeakReference<>(HBGTabFragment.this);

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
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The naming by entry count matches the sub page's version. All four animations use the
        // tab enter and exit pair.
        childFragmentManager
                .beginTransaction()
                .addToBackStack(String.valueOf(childFragmentManager.getBackStackEntryCount()))
                .setCustomAnimations(R.anim.v3_hbg_widget_tabfragment_enter, R.anim.v3_hbg_widget_tabfragment_exit, R.anim.v3_hbg_widget_tabfragment_enter, R.anim.v3_hbg_widget_tabfragment_exit)
                .replace(R.id.layout_parent, fragment)
                .commit();
    }

    @Override
    public void backRoot() {
        // * 未添加到Activity时不处理
        if (!isAdded()) {
            return;
        }
        // * 从子到父 逐步销毁
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The loop walks the live list, not a copy. Each finish may shrink it through
        // onStatusDestroy, so the index is checked against the current size. For example, with [A,
        // B, C], finishing C can leave two entries, and position 1 still reaches B. Unlike the sub
        // page's version, pages in DESTROY are not skipped.
        List<HBGFragment> fragmentRecordList = HBGListUtils.getNoNull(FRAGMENT_RECORD_MAP.get(childFragmentManager));
        for (int position = fragmentRecordList.size() - 1; position >= 0; position--) {
            // * 此处需要二次判断 fragmentRecordList.size()可能在回溯过程中发生改变
            if (position < fragmentRecordList.size()) {
                HBGFragment removeFragment = fragmentRecordList.get(position);
                removeFragment.finish();
            }
        }
    }

}
