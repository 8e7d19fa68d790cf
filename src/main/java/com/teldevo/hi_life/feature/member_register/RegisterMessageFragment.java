/*
 * Verifies a new registration with the code sent by message, and lets the user ask for another
 * code once a countdown ends. The request passed in carries the register token and the submitted
 * registration. loadData stores that request and starts the countdown that keeps the resend button
 * disabled. Sending a code calls the verification API with the token. On success, the account,
 * password and token are stored as the logged-in user, mApiKey is set, and confirming the
 * resulting dialog returns to the root screen. Pausing cancels the countdown, and resuming
 * restarts it from the seconds last shown.
 */
package com.teldevo.hi_life.feature.member_register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.manager.ApiManager;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class RegisterMessageFragment extends HiLifeSubFragment {
    private Data mData = new Data();
    private HBGTextInput mMessageInput;
    private HBGButton mResendButton;
    /**
     * Only one timer is alive at a time, because startCountDownTime cancels the previous one
     * before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds remaining at the last tick, reset to 0 when the countdown finishes; onStatusResume
     * restarts from this value.
     */
    private int mStopTime;
    //驗證成功時為true，對話框確認後返回首頁
    private Boolean mApiKey;
    /* 宣告方法 */

    public RegisterMessageFragment() {
        super(R.layout.fragment_register_message);
    }

    /* 框架方法 */

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mMessageInput = (HBGTextInput) findViewById(R.id.input_message);
        mResendButton = (HBGButton) findViewById(R.id.button_resend);
        {
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {
                    onResendClick();
                }
            };
            findViewById(R.id.button_resend).setOnClickListener(listener);
        }
        {
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {

                    onSendClick();
                }
            };
            findViewById(R.id.button_send).setOnClickListener(listener);
        }
        Data.Request request = (Data.Request) readDataRequest();
        loadData(request);
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // A finished timer leaves mStopTime at 0 and is not restarted. For example, if the screen
        // is paused while showing 42 seconds, resuming starts a new 42-second countdown.
        if (countDownTimer != null && mStopTime > 0) {
            startCountDownTime(mStopTime);
        }
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        // Cancelling stops the ticks while paused; mStopTime keeps the last remaining seconds for
        // the resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /* 事件 */

    //送出確認
    protected void onSendClick() {
        String registerToken = mData.getRequest().getRegisterToken();
        // Without a token from the registration screen the request cannot be built, so the click
        // does nothing.
        if (registerToken == null) {
            return;
        }
        // Cleared before each attempt, so confirming an error dialog does not leave the screen.
        mApiKey=false;
        String code = mMessageInput.getText().toString();
        if (code.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.n_plz_write_identify_code));
            return;
        }
        setLoading(true);
        ApiMemberAuthenticate.RegisterEnterVerification.Request request = new ApiMemberAuthenticate.RegisterEnterVerification.Request();
        {
            request.setCode(code);
            request.setAccessToken(registerToken);
        }
        ApiManager.ApiMemberAuthenticateDrawer api = HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate();
        api.asyncRegisterEnterVerification(request, new HBGOnOptionListener<ApiMemberAuthenticate.RegisterEnterVerification.Response>() {
            @Override
            public void onExecute(ApiMemberAuthenticate.RegisterEnterVerification.Response response) {
                // The logged-in user is built from the registration request forwarded by the
                // previous screen, with the register token as its token.
                UserDetail userDetail = new UserDetail();
                String account = mData.getRequest().getRegisterRequest().getAccount();
                String password = mData.getRequest().getRegisterRequest().getPassword();
                userDetail.setAccount(account);
                userDetail.setPassword(password);
                userDetail.setToken(registerToken);
                HiLifeApplication.instance().getHiLifeManager().setLoginUser(userDetail);
                // Set before the dialog is shown, so onDialogConfirmClick sees it when the user
                // confirms.
                mApiKey=true;
                showNoTitleNoCancelDialog(response.getStatusMessage());
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String dialogText) {
                showNoTitleNoCancelDialog(dialogText);

            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void aVoid) {
                setLoading(false);
            }
        });

    }
    //重新寄送
    protected void onResendClick() {

        closeKeyBroad();
        mMessageInput.clearFocus();

        String registerToken = mData.getRequest().getRegisterToken();
        if (registerToken == null) {
            return;
        }
        // Reset so that the dialog reporting the resend result does not navigate away on confirm.
        mApiKey=false;
        ApiMemberAuthenticate.RegisterResendVerification.Request request = new ApiMemberAuthenticate.RegisterResendVerification.Request();
        {
            request.setAccessToken(registerToken);
        }
        setLoading(true);
        ApiManager.ApiMemberAuthenticateDrawer api = HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate();
        api.asyncRegisterResendVerification(request, new HBGOnOptionListener<ApiMemberAuthenticate.RegisterResendVerification.Response>() {
            @Override
            public void onExecute(ApiMemberAuthenticate.RegisterResendVerification.Response response) {
                showNoTitleNoCancelDialog(response.getStatusMessage());

            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String dialogText) {
                showNoTitleNoCancelDialog(dialogText);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void aVoid) {
                setLoading(false);
                // The completion listener restarts the full countdown after the resend call, which
                // disables the resend button again.
                startCountDownTime(HiLifeConfig.Time.TIME_MESSAGE);
            }
        });

    }
    //對話框確認
    @Override
    public void onDialogConfirmClick(){

        // Navigation happens only after a successful verification has set the flag.
        if(mApiKey){
            backRoot();
            HiLifeApplication.instance().getHiLifeManager().setWillOpenToolId(15);

        }

    }
    /* 資料方法 */

    @Override
    public void loadData(Object dataRequest) {
        Data.Request request = (Data.Request) dataRequest;
        mData.setRequest(request);
        // The countdown starts as soon as the request arrives, so the resend button is disabled
        // until it finishes.
        startCountDownTime(HiLifeConfig.Time.TIME_MESSAGE);
    }
    //時間
    protected void startCountDownTime(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for time seconds with one tick per second. Each tick shows the whole seconds left,
        // so 59999 ms shows (59s). Ticks grey out and disable the resend button; finishing
        // restores the red, enabled button and sets mStopTime to 0.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                mStopTime = (int) (millisUntilFinished / 1000);
                String str = "(" + String.valueOf(millisUntilFinished / 1000) + "s)";
                mResendButton.setText(getText(R.string.n_resend_certification_code) + str);
                mResendButton.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                mResendButton.setEnabled(false);
            }

            public void onFinish() {
                mResendButton.setText(getText(R.string.n_resend_certification_code));
                mResendButton.setBackgroundColor(getResources().getColor(R.color.red));
                mResendButton.setEnabled(true);
                mStopTime = 0;
            }
        }.start();
    }
    /* 宣告類別 */

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            private String mRegisterToken;
            /**
             * Defaults to an empty request, so onSendClick can read the account and password from
             * an object even if none was forwarded.
             */
            private ApiMemberAuthenticate.Register.Request mRegisterRequest = new ApiMemberAuthenticate.Register.Request();

            public String getRegisterToken() {
                return mRegisterToken;
            }

            public void setRegisterToken(String registerToken) {
                mRegisterToken = registerToken;
            }

            public ApiMemberAuthenticate.Register.Request getRegisterRequest() {
                return mRegisterRequest;
            }

            public void setRegisterRequest(ApiMemberAuthenticate.Register.Request registerRequest) {
                mRegisterRequest = registerRequest;
            }
        }


        public static class Response {


        }
    }
}
