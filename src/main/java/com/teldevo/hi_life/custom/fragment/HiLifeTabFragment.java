package com.teldevo.hi_life.custom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.teldevo.hi_life.custom.alert.HBGHiPayScoreAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.fragment.HBGTabFragment;

/**
 * Base of the bottom-tab pages: an optional login gate and the shared alerts, as HiLifeSubFragment
 * gives the sub pages.
 */
public class HiLifeTabFragment extends HBGTabFragment {

    private HBGHiPayScoreAlert mHiPayScoreAlert;

    public HiLifeTabFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // Subclasses opt into the login gate by overriding needLogin().
        if (!needLogin()) {
            return;
        }
        // 10：登入的請求碼
        if (!isLogin() && !isWaitingResult(10)) {
            startFragment(new MemberLoginFragment(), null, 10);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A login started by the gate: success reloads the page; a login left on this tab takes
        // the app back to the home tab, since this tab can't be shown without a member.
        if (10 == requestCode && needLogin()) {
            MainActivity main = getMainFragment();
            if (Activity.RESULT_OK == resultCode) {
                loadData(readDataRequest());
            } else if (main != null && main.getTabFragment(main.mTab) == this) {
                main.setTab(MainActivity.TAB_HOME);
            }
        }
    }

    /**
     * @return true when the page may be shown to a logged-in member only
     */
    public boolean needLogin() {
        return false;
    }

    public boolean isLogin() {
        return HiLifeApplication.instance().getHiLifeManager().getLoginUser() != null;
    }

    public MainActivity getMainFragment() {
        return MainActivity.getInstance();
    }

    /**
     * Shows the payment rating of a finished HiPay payment.
     *
     * @param storeName         store of the payment
     * @param transactionTime   time of the payment
     * @param onCancelListener  called when the rating is dismissed
     * @param onConfirmListener called when the rating is sent
     */
    public void hiPayScoreAlert(String storeName, String transactionTime,
                                HBGOnOptionListener<HBGHiPayScoreAlert> onCancelListener,
                                HBGOnOptionListener<HBGHiPayScoreAlert> onConfirmListener) {
        if (mHiPayScoreAlert == null) {
            mHiPayScoreAlert = new HBGHiPayScoreAlert(getContext());
        }
        mHiPayScoreAlert.setOnCancelListener(onCancelListener);
        mHiPayScoreAlert.setOnConfirmListener(onConfirmListener);
        mHiPayScoreAlert.setStoreName(storeName);
        mHiPayScoreAlert.setTransactionTime(transactionTime);
        if (!mHiPayScoreAlert.isShow()) {
            View mainView = getMainView();
            if (mainView instanceof FrameLayout) {
                mHiPayScoreAlert.show((FrameLayout) mainView);
            }
        }
    }

    public void hideHiPayScoreAlert() {
        if (mHiPayScoreAlert == null) {
            return;
        }
        mHiPayScoreAlert.hide();
    }
}
