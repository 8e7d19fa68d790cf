/*
 * Signs a user in to the welfare service. The login button reads the account and password inputs
 * and sends them through the welfare API. On success it stores the returned access token on the
 * current login user, then opens the certification screen. Loading is shown while the request
 * runs.
 */
package com.teldevo.hi_life.feature.welfare;

import android.os.Bundle;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.detail.UserDetail;

import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class WelfareLoginFragment extends HiLifeSubFragment {

    private HBGTextInput
            mAccountInput,
            mPasswordInput;

    public WelfareLoginFragment() {
        super(R.layout.fragment_welfare_login);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mAccountInput = findViewById(R.id.input_account);
        mPasswordInput = findViewById(R.id.input_password);
        findViewById(R.id.button_login).setOnClickListener(button -> {
            onLoginClick();
        });
        loadData(null);
    }

    /**
     * Channel is sent as 1, the same value the history requests use. The token is saved only when
     * a login user already exists, but the certification screen opens either way once the call
     * succeeds.
     */
    protected void onLoginClick() {
        setLoading(true);
        ApiWelfare.Login.Request request = new ApiWelfare.Login.Request();
        request.setAccount(mAccountInput.getText().toString());
        request.setPassword(mPasswordInput.getText().toString());
        request.setChannel(1);
        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncLogin(
                request,
                response -> {
                    UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
                    if (userDetail != null) {
                        userDetail.setToken(response.getBody().getAccessToken());
                        HiLifeApplication.instance().getHiLifeManager().setLoginUser(userDetail);
                    }
                    startFragment(new WelfareLoginCertificationFragment(), null);
                },
                response -> showNoTitleNoCancelDialog(response),
                response -> setLoading(false));
    }

    /**
     * Nothing to load; onStatusCreated calls this with null.
     */
    @Override
    public void loadData(Object data) {

    }

}
