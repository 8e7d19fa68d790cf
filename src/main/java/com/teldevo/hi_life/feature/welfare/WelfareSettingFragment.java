/*
 * Shows and stores whether biometric authentication is enabled for welfare login. The switch
 * listener writes the choice onto the login user. loadData sets the switch from a request without
 * writing back, using the response's lock flag to tell the listener to ignore that change. On
 * resume, if the device can no longer authenticate, both the user's flag and the switch are turned
 * off.
 */
package com.teldevo.hi_life.feature.welfare;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.manager.HiLifeManager;

public class WelfareSettingFragment extends HiLifeSubFragment {
    private Data mData = new Data();

    private SwitchCompat mBiometricSwitch;

    public static WelfareSettingFragment create() {
        return new WelfareSettingFragment();
    }

    public WelfareSettingFragment() {
        super(R.layout.fragment_welfare_setting);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mBiometricSwitch = findViewById(R.id.switch_biometric);
        mBiometricSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            onBiometricEnableChange(b);
        });
        loadData(readDataRequest());
    }

    /**
     * The flag is cleared in memory here but not passed back through setLoginUser. If the switch
     * was on, unchecking it fires onBiometricEnableChange.
     */
    @Override
    public void onStatusResume() {
        super.onStatusResume();
        if (!HiLifeApplication.instance().getAuthManager().canAuth()) {
            UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (loginUser != null) {
                loginUser.setWelfareBiometricsEnable(false);
            }
            mBiometricSwitch.setChecked(false);
        }
    }

    /**
     * Ignored while not logged in or while loadData is moving the switch. When authentication is
     * unavailable, the switch is reset, the status is shown and the value is forced to false. The
     * user is saved only when the value differs from the stored one, so a repeat of the same value
     * writes nothing.
     */
    public void onBiometricEnableChange(boolean isEnable) {
        if (!isLogin()) {
            return;
        }

        if (mData.getResponse().isBiometricLock()) {
            return;
        }

        HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();
        UserDetail userDetail = hiLifeManager.getLoginUser();

        if (!HiLifeApplication.instance().getAuthManager().canAuth()) {
            mBiometricSwitch.setChecked(false);
            isEnable = false;
            showAlert(R.string.n_alert, HiLifeApplication.instance().getAuthManager().getStatus());
        }

        if (userDetail.isWelfareBiometricsEnable() == isEnable) {
            return;
        }

        userDetail.setWelfareBiometricsEnable(isEnable);
        hiLifeManager.setLoginUser(userDetail);
    }

    @Override
    public void loadData(Object data) {
        if (data instanceof Data.Request == false) {
            return;
        }

        Data.Request request = (Data.Request) data;
        Data.Response response = mData.getResponse();

        mData.setRequest(request);

        // The lock is raised around setChecked because the listener runs during that call. With
        // the lock up, the listener returns at its lock check instead of saving the loaded value
        // as a user choice.
        response.setBiometricLock(true);
        mBiometricSwitch.setChecked(request.isBiometricEnable());
        response.setBiometricLock(false);
    }

    /**
     * Only the response is created here; the request stays null until loadData stores one.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setResponse(new Response());
        }

        public static class Response {
            private boolean mBiometricLock = false;

            public boolean isBiometricLock() {
                return mBiometricLock;
            }

            public void setBiometricLock(boolean biometricLock) {
                mBiometricLock = biometricLock;
            }
        }

        public static class Request {
            private boolean mBiometricEnable;

            public boolean isBiometricEnable() {
                return mBiometricEnable;
            }

            public void setBiometricEnable(boolean biometricEnable) {
                mBiometricEnable = biometricEnable;
            }
        }
    }

}
