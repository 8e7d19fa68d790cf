/*
 * Runs a two-step member login: a phone account and password are checked on screen and sent to
 * asyncLoginOtp, and on success the screen swaps to an SMS code entry. The shared mData.Response
 * holds the saved login request, the isLoginPassed flag and the last SMS send time, and the login
 * button reads that flag to choose between the first step and the code step. A Runnable that
 * reposts itself on the main handler counts down a 60-second resend cooldown on the resend button.
 * The code step stores a UserDetail, subscribes to push, returns RESULT_OK, finishes and
 * broadcasts a login event.
 */
package com.teldevo.hi_life.feature.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.member_register.MemberProvisionFragment;
import com.teldevo.hi_life.util.HiLifeUtils;
import com.teldevo.hi_life.util.PhoneNumberMaskTextWatcher;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class MemberLoginFragment extends HiLifeSubFragment {

    private HBGTextInput mAccountInput;
    private HBGTextInput mPasswordInput;
    private HBGTextInput mSmsCodeInput;
    private HBGButton mResendSmsCodeButton;
    private HBGButton mRegisterButton;
    private HBGButton mForgetButton;

    /**
     * Cooldown ticker built in onStatusCreated; it reposts itself every second until the 60-second
     * window after the last SMS send has passed.
     */
    private Runnable mRefreshResendSmsTextRun;

    private Data mData = new Data();

    public static MemberLoginFragment create() {
        return new MemberLoginFragment();
    }
    private Button mAccountVisibilityButton;
    private Button mPasswordVisibilityButton;
    private boolean isPasswordVisible = false;
    private boolean isAccountVisible = false;
    public MemberLoginFragment() {
        super(R.layout.fragment_member_login);
    }

    private HBGLinearLayout mAccountLayout;
    private HBGLinearLayout mPasswordLayout;
    private HBGLinearLayout mSmsCodeLayout;
    private PhoneNumberMaskTextWatcher watcher;

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mAccountLayout = findViewById(R.id.layout_account);
        mAccountInput = findViewById(R.id.input_phone);
        mPasswordLayout = findViewById(R.id.layout_password);
        mPasswordInput = findViewById(R.id.input_password);
        mSmsCodeLayout = findViewById(R.id.layout_sms_code);
        mSmsCodeInput = findViewById(R.id.input_sms);
        mResendSmsCodeButton = findViewById(R.id.button_resend);

        mRegisterButton = findViewById(R.id.button_register);
        mForgetButton = findViewById(R.id.button_forget_password);
        mAccountVisibilityButton = findViewById(R.id.button_account_visibility_toggle);
        this.mPasswordVisibilityButton = findViewById(R.id.button_password_visibility_toggle);


        mRefreshResendSmsTextRun = new Runnable() {
            @Override
            public void run() {
                // 移除前一次排程
                getMainHandler().removeCallbacks(mRefreshResendSmsTextRun);

                // 檢查Activity是否還活著，避免要重設值時而Activity已被結束生命週期
                Activity activity = getActivity();
                // Ticks can still fire after the screen is gone, so the chain stops here instead
                // of touching views of a destroyed activity.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                Data.Response response = mData.getResponse();
                // Integer division truncates the elapsed time to whole seconds. For example,
                // 15,000 ms after the send gives 60 - 15 = 45, so the button shows "(45s)", is
                // disabled and reposts. At 59,999 ms it gives delta 1, and at 60,000 ms it gives
                // 0, which re-enables the button and ends the chain.
                long delta = 60 - (System.currentTimeMillis() - response.getResendSmsTime()) / 1000;
                if (delta <= 0) {
                    mResendSmsCodeButton.setText(getString(R.string.n_resend_sms_code));
                    mResendSmsCodeButton.setEnabled(true);
                    return;
                }

                mResendSmsCodeButton.setText(String.format("%s (%ds)", getString(R.string.n_resend_sms_code), delta));
                mResendSmsCodeButton.setEnabled(false);
                getMainHandler().postDelayed(mRefreshResendSmsTextRun, 1000);

            }
        };
        // The flag starts false, so the first click switches the field to plain text and the
        // visible icon, and the next click restores the password input type.
        this.mPasswordVisibilityButton.setOnClickListener(v -> { // 绑定点击事件

            if (this.isPasswordVisible) { // 如果已显示密码，则隐藏

                mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24); // 更新图标
            } else { // 否则显示密码

                mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24); // 更新图标
            }
            isPasswordVisible = !isPasswordVisible; // 切换显示状态

        });

        // Account masking is delegated to the watcher, which also gets the toggle button and the
        // initial false flag; later clicks only call toggleVisibility.
        watcher = new PhoneNumberMaskTextWatcher(mAccountInput, mAccountVisibilityButton, this.isAccountVisible);
        mAccountVisibilityButton.setOnClickListener(v -> {
            watcher.toggleVisibility();
        });
        // 监听登入消息事件
        findViewById(R.id.button_login).setOnClickListener(v -> {
            // The same button serves both steps. Before the first step succeeds it sends account
            // and password; after that it submits the SMS code.
            if (!mData.getResponse().isLoginPassed()) {
                onLoginClick();
            } else {
                onLoginOtpClick();
            }
        });

        // 监听重新发送OTP事件
        mResendSmsCodeButton.setOnClickListener(v -> onSmsCodeResend());

        // 监听注册事件
        mRegisterButton.setOnClickListener(v -> onRegisterClick());

        // 监听忘记密码事件
        mForgetButton.setOnClickListener(v -> onForgetPasswordClick());

        // 读取请求传参
        Data.Request request = (Data.Request) readDataRequest();
        // loadData only calls the superclass, so nothing from the request is kept in mData here.
        loadData(request);

        // 登入重复登入狀態
        if (HiLifeApplication.instance().getHiLifeManager().getReLoginEnable()) {
            // The re-login flag is cleared right after the alert is shown, so the alert appears
            // once per forced logout rather than on every later visit.
            showAlert(R.string.n_error, getString(R.string.msg_because_repeat_login_your_account_has_been_logout));
            HiLifeApplication.instance().getHiLifeManager().setReLoginEnable(false);

            //登出清空推播裝置資訊
            ApiXpert.RegisterInfo.Request requestRegisterInfo = new ApiXpert.RegisterInfo.Request();
            // Sends the device's version, ID and token with empty email, account and mobile and
            // isHiLife false. All three listeners are empty, so the outcome of this call is
            // ignored.
            ApiXpert.RegisterInfo.Request.Data requestRegisterInfoData = new ApiXpert.RegisterInfo.Request.Data();
            requestRegisterInfoData.setVersion(HiLifeConfig.ApiProperty.APP_VERSION);
            requestRegisterInfoData.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
            requestRegisterInfoData.setDeviceToken(HiLifeConfig.ApiProperty.DEVICE_TOKEN);
            requestRegisterInfoData.setEmail("");
            requestRegisterInfoData.setIsHiLife(false);
            requestRegisterInfoData.setAccount("");
            requestRegisterInfoData.setMobile("");
            requestRegisterInfo.setData(requestRegisterInfoData);

            HiLifeApplication.instance().getApiManager()
                    .callApiXpert()
                    .asyncRegisterInfo(requestRegisterInfo, new HBGOnOptionListener<ApiXpert.RegisterInfo.Response>() {
                        @Override
                        public void onExecute(ApiXpert.RegisterInfo.Response response) {

                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String msg) {

                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void aVoid) {

                        }
                    });

        }

    }

    //**********************************************************************************************
    // Action --- Click
    //**********************************************************************************************

    protected void onLoginClick() {
        // 隱藏軟鍵盤
        closeKeyBroad();
        // Both inputs lose focus so the keyboard stays hidden while dialogs or the loading state
        // are shown.
        mAccountInput.clearFocus();
        mPasswordInput.clearFocus();

        // 取出狀態
        Data.Response response = mData.getResponse();

        // 讀取使用者輸入字串
        String account;
        String password;

        // 非登入狀態從畫面讀取
        if (!response.isLoginPassed()) {
            // Credentials come from the screen only in the first step. A resend after the first
            // step (via onSmsCodeResend) reuses the credentials saved in the response, because the
            // account and password layouts are hidden by then.
            account = HBGStringUtils.getNoNull(this.watcher.getOriginalPhone());
            password = HBGStringUtils.getNoNull(mPasswordInput.getText());

            // 登入狀態從請求參數中讀取
        } else {
            ApiMemberAuthenticate.LoginOtp.Request request = response.getLoginRequest();
            account = request.getAccount();
            password = request.getPassword();
        }

        // Checks run in order: empty account, then empty password, then format. "0912345678"
        // passes the format check; "912345678" fails on length (9) and "0812345678" fails on the
        // prefix.
        if (account.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_account));
            return;
        }

        if (password.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_password));
            return;
        }

        if (account.length() != 10 || !account.startsWith("09")) {
            showNoTitleNoCancelDialog(getString(R.string.msg_phone_format_is_wrong));
            return;
        }


        // 顯示Loading
        setLoading(true);

        // 保存請求參數
        ApiMemberAuthenticate.LoginOtp.Request request = new ApiMemberAuthenticate.LoginOtp.Request();
        // A fresh request carrying only account and password replaces the saved one on every send,
        // so an OTP set by an earlier code attempt is not carried into a resend.
        request.setAccount(account);
        request.setPassword(password);
        response.setLoginRequest(request);

        // 請求Api登入參數
        HiLifeApplication.instance().getApiManager()
                .callApiMemberAuthenticate()
                .asyncLoginOtp(request, new HBGOnOptionListener<ApiMemberAuthenticate.Login.Response>() {
                    @Override
                    public void onExecute(ApiMemberAuthenticate.Login.Response loginOtpResponse) {

                        Data.Response response = mData.getResponse();

                        // Success switches to the code step: the account and password rows,
                        // register and forget buttons are hidden, and the SMS code row and resend
                        // button are shown.
                        mAccountLayout.setVisibility(View.GONE);
                        mPasswordLayout.setVisibility(View.GONE);
                        mSmsCodeLayout.setVisibility(View.VISIBLE);
                        mResendSmsCodeButton.setVisibility(View.VISIBLE);
                        mRegisterButton.setVisibility(View.GONE);
                        mForgetButton.setVisibility(View.GONE);

                        // Setting this flag sends later login button clicks to onLoginOtpClick.
                        // Resetting the send time restarts the 60-second cooldown, which the run()
                        // call below starts showing.
                        response.setLoginPassed(true);
                        response.setResendSmsTime(System.currentTimeMillis());

                        showNoTitleNoCancelDialog(getString(R.string.msg_already_send_sms_code));

                        // 排程驗證碼重發按鈕
                        mRefreshResendSmsTextRun.run();
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String msg) {
                        // The API's message is shown as is; the response state is left unchanged,
                        // so the user stays on the same step.
                        showNoTitleNoCancelDialog(msg);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void unused) {
                        // The third listener turns off the loading state that was switched on
                        // before the call.
                        setLoading(false);
                    }
                });

    }

    /**
     * Only reached once isLoginPassed is true, which is set only after onLoginClick has saved a
     * login request, so getLoginRequest below has a value here.
     */
    protected void onLoginOtpClick() {

        closeKeyBroad();
        mAccountInput.clearFocus();
        mPasswordInput.clearFocus();
        // 讀取使用者輸入字串
        String smsCode = HBGStringUtils.getNoNull(mSmsCodeInput.getText());
        if (smsCode.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_verity_code));
            return;
        }

        // 顯示Loading
        setLoading(true);

        // 從狀態中讀取請求參數
        Data.Response response = mData.getResponse();
        ApiMemberAuthenticate.LoginOtp.Request request = response.getLoginRequest();
        // The code is set on the saved request object itself, so the account and password from the
        // first step go along with it.
        request.setOtp(smsCode);
        response.setLoginRequest(request);

        // 請求登入參數
        HiLifeApplication.instance().getApiManager()
                .callApiMemberAuthenticate()
                .asyncLoginOtp(request, new HBGOnOptionListener<ApiMemberAuthenticate.Login.Response>() {
                    @Override
                    public void onExecute(ApiMemberAuthenticate.Login.Response loginOtpResponse) {

                        // 取出狀態
                        Data.Response response = mData.getResponse();

                        // 處理登入狀態
                        UserDetail userDetail = new UserDetail();
                        // The UserDetail combines the account and password from the saved request
                        // with the access token and account type from the response body.
                        ApiMemberAuthenticate.Login.Response.Results results = loginOtpResponse.getBody();
                        ApiMemberAuthenticate.Login.Request requestl = response.getLoginRequest();
                        userDetail.setAccount(requestl.getAccount());
                        userDetail.setPassword(requestl.getPassword());
                        userDetail.setToken(results.getAccessToken());
                        userDetail.setAccountType(results.getAccountType());
                        // 存入登入資訊
                        HiLifeApplication.instance().getHiLifeManager().setLoginUser(userDetail);

                        // 移除排程
                        getMainHandler().removeCallbacks(mRefreshResendSmsTextRun);

                        // 註冊FCM推播訂閱
                        HiLifeUtils.registerFCMSubscribe();

                        // 回傳並關閉Fragment
                        setResultCode(Activity.RESULT_OK);
                        // The result code is set before finish so the caller receives RESULT_OK;
                        // the login broadcast is sent synchronously after that.
                        finish();

                        // 廣播登入事件
                        HiLifeApplication.instance().getLocalBroadcastManager()
                                .sendBroadcastSync(new Intent("BroadcastAction_LOGIN"));
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String msg) {
                        showNoTitleNoCancelDialog(msg);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void unused) {
                        setLoading(false);
                    }
                });
    }

    protected void onSmsCodeResend() {

        // 檢查是否超過60秒
        Data.Response response = mData.getResponse();
        // Same cooldown formula as the ticker. Clicks within 60 seconds of the last send do
        // nothing; after that onLoginClick resends with the saved credentials, and on success
        // restarts the cooldown.
        long delta = 60 - (System.currentTimeMillis() - response.getResendSmsTime()) / 1000;
        if (delta > 0) {
            return;
        }

        // 重新發送簡訊驗證碼
        onLoginClick();
    }

    protected void onRegisterClick() {

        MemberProvisionFragment.Data.Request nextFragmentRequest = new MemberProvisionFragment.Data.Request();
        // Registration opens the provisioning screen with the fixed term code "3_1".
        nextFragmentRequest.setTermCodes("3_1");

        startFragment(new MemberProvisionFragment(), nextFragmentRequest);

    }

    protected void onForgetPasswordClick() {
        PasswordMessageFragment.Data.Request nextFragmentRequest = new PasswordMessageFragment.Data.Request();
        // The forgot-password screen is opened with type 1, which it passes on to
        // ResetPasswordFragment.
        nextFragmentRequest.setType(1);

        startFragment(new PasswordMessageFragment(), nextFragmentRequest);
    }

    @Override
    public void loadData(Object request) {
        super.loadData(request);
    }

    //**********************************************************************************************
    // Data Define
    //**********************************************************************************************

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            // Only the response is created here, so getResponse is non-null from construction and
            // the click handlers can read it without checks.
            this.setResponse(new Response());
        }

        public static class Response {
            /**
             * Holds the account and password from the last first-step send, and the OTP once a
             * code has been submitted.
             */
            private ApiMemberAuthenticate.LoginOtp.Request mLoginRequest;
            private boolean mIsLoginPassed = false;
            /**
             * Starts 60 seconds in the past, so the cooldown formula gives 0 at once and a resend
             * is not blocked before any SMS has been sent.
             */
            private long mResendSmsTime = System.currentTimeMillis() - (60 * 1000);

            public ApiMemberAuthenticate.LoginOtp.Request getLoginRequest() {
                return mLoginRequest;
            }

            public void setLoginRequest(ApiMemberAuthenticate.LoginOtp.Request loginRequest) {
                this.mLoginRequest = loginRequest;
            }

            public boolean isLoginPassed() {
                return mIsLoginPassed;
            }

            public void setLoginPassed(boolean loginPassed) {
                this.mIsLoginPassed = loginPassed;
            }

            public long getResendSmsTime() {
                return mResendSmsTime;
            }

            public void setResendSmsTime(long resendSmsTime) {
                this.mResendSmsTime = resendSmsTime;
            }
        }

        public static class Request {
        }
    }


}
