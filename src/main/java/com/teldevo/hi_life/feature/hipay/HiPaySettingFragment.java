/*
 * Lets the logged-in user turn HiPay biometric unlock on or off with a single switch. The starting
 * position comes from a Data.Request read in onStatusCreated. Data.Response's biometric lock is
 * raised while the code sets the switch itself, so onBiometricEnableChange ignores those
 * programmatic changes. A user toggle is saved to the login user's HiPay biometrics flag through
 * HiLifeManager.setLoginUser, but only when logged in and when the value differs from the stored
 * one. When the auth manager reports it can't authenticate, the switch is forced off and an alert
 * shows the auth status.
 */
package com.teldevo.hi_life.feature.hipay;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.manager.HiLifeManager;

public class HiPaySettingFragment extends HiLifeSubFragment {

    // Static
    public static HiPaySettingFragment create() {
        return new HiPaySettingFragment();
    }

    // View
    private SwitchCompat mBiometricSwitch;

    // Data
    private Data mData = new Data();

    // Static
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            this.setResponse(new Response());
        }

        /**
         * Carries the initial switch position from the opening screen.
         */
        public static class Request {

            // Member
            private boolean mBiometricEnable;

            // Setter / Getter
            public boolean isBiometricEnable() {
                return mBiometricEnable;
            }

            public void setBiometricEnable(boolean biometricEnable) {
                mBiometricEnable = biometricEnable;
            }
        }

        /**
         * The biometric lock is true only while loadData or the unavailable branch sets the switch
         * from code.
         */
        public static class Response {

            // Member
            private boolean mBiometricLock;

            // Constructor
            public Response() {
                // Starts unlocked, so toggles made by the user are handled from the beginning.
                mBiometricLock = false;
            }

            // Setter / Getter
            public boolean isBiometricLock() {
                return mBiometricLock;
            }

            public void setBiometricLock(boolean biometricLock) {
                mBiometricLock = biometricLock;
            }

        }

    }

    // Constructor
    public HiPaySettingFragment() {
        super(R.layout.fragment_hipay_setting);
    }

    // System
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        this.mBiometricSwitch = this.findViewById(R.id.switch_biometric);
        this.mBiometricSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                HiPaySettingFragment.this.onBiometricEnableChange(b);
            }
        });
        this.loadData(this.readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // On every resume, if authentication is unavailable, the user's flag and the switch are
        // turned off. This setChecked is not under the lock, so if the switch was on it also
        // passes through onBiometricEnableChange with false.
        if (!HiLifeApplication.instance().getAuthManager().canAuth()){
            UserDetail user = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            user.setHiPayBiometricsEnable(false);
            this.mBiometricSwitch.setChecked(false);
        }
    }

    @Override
    public void loadData(Object object) {
        if (!(object instanceof Data.Request)) {
            return;
        }
        Data.Request request = (Data.Request) object;
        Data.Response response = this.mData.getResponse();
        this.mData.setRequest(request);
        // CompoundButton calls the listener synchronously inside setChecked when the state
        // changes. Raising the lock around the call makes onBiometricEnableChange return early, so
        // loading the initial state saves nothing.
        response.setBiometricLock(true);
        this.mBiometricSwitch.setChecked(request.isBiometricEnable());
        response.setBiometricLock(false);
    }

    // Event
    public void onBiometricEnableChange(boolean newIsOn) {
        //如果没有登录的话，直接return
        if (!isLogin()){
            return;
        }
        // Programmatic changes made under the lock end here.
        if (this.mData.getResponse().isBiometricLock()) {
            return;
        }

        HiLifeManager manager = HiLifeApplication.instance().getHiLifeManager();
        UserDetail user = manager.getLoginUser();

        // setChecked(false) runs under the lock so it does not re-enter this method. Either way,
        // false is what gets compared and saved below.
        if (!HiLifeApplication.instance().getAuthManager().canAuth()){
            this.mData.getResponse().setBiometricLock(true);
            this.mBiometricSwitch.setChecked(false);
            this.mData.getResponse().setBiometricLock(false);
            // The alert text is whatever status the auth manager reports.
            this.showAlert(R.string.n_alert, HiLifeApplication.instance().getAuthManager().getStatus());
            newIsOn = false;
        }

        // No save when the value is unchanged, for example when the unavailable branch forces
        // false and the user flag is already false.
        if (user.isHiPayBiometricsEnable() == newIsOn) {
            return;
        }

        user.setHiPayBiometricsEnable(newIsOn);
        // The modified user is handed back to the manager so the new flag is stored.
        manager.setLoginUser(user);
    }

}
