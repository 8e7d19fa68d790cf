/*
 * Drives the password-reset screen: the caller hands in a Data.Request holding a phone number and
 * a type, and the user enters an SMS code and a new password twice, which a verify call sends to
 * the server. A CountDownTimer keeps the resend button disabled for HiLifeConfig.Time.TIME_MESSAGE
 * seconds after the screen opens and after each resend. The timer pauses with the fragment and
 * resumes from the last whole second recorded in mStopTime. mApiKey links the API results to
 * onDialogConfirmClick, so only confirming the success dialog of a reset leaves the screen, and
 * the request type picks where to go back to.
 */
package com.teldevo.hi_life.feature.member;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.welfare.WelfareCenterFragment;
import com.teldevo.hi_life.manager.ApiManager;
import com.teldevo.hi_life.manager.HiLifeManager;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class ResetPasswordFragment extends HiLifeSubFragment {

    /**
     * Whole seconds left on the resend countdown, written on each tick and zeroed on finish;
     * onStatusResume restarts the timer from this value.
     */
    private int mStopTime;
    /**
     * The single active countdown; startCountDownTime cancels the previous one before replacing
     * it.
     */
    private CountDownTimer countDownTimer;
    private HBGTextInput mCertificationInput;
    private HBGTextInput mNewPasswordInput;
    private HBGTextInput mCheckPasswordInput;
    private Button mPasswordVisibilityButton;
    private Button mPasswordCheckVisibilityButton;
    /**
     * Both visibility flags start false, matching the masked inputs; each toggle click flips its
     * flag after switching the input type and icon.
     */
    private boolean isPasswordVisible = false;
    private boolean isPasswordCheckVisible = false;
    private HBGButton mResendButton;
    /**
     * True only after a reset succeeds; cleared at the start of each save or resend so that
     * confirming any other dialog stays on this screen.
     */
    private Boolean mApiKey;
    /**
     * Starts with an empty request so getRequest is non-null before loadData replaces it.
     */
    private Data mData = new Data();

    public ResetPasswordFragment() {
        super(R.layout.fragment_reset_password);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mCertificationInput = findViewById(R.id.input_certification);
        mNewPasswordInput = findViewById(R.id.input_new_password);
        mCheckPasswordInput = findViewById(R.id.input_check_password);
        mResendButton = findViewById(R.id.button_resend);
        mPasswordVisibilityButton = findViewById(R.id.button_password_visibility_toggle);
        mPasswordCheckVisibilityButton = findViewById(R.id.button_password_check_visibility_toggle);

        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        findViewById(R.id.button_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendClick();
            }
        });
        // The hidden state combines TYPE_CLASS_TEXT with the password variation; the shown state
        // drops the variation, leaving plain text. The first click shows the text, since the flag
        // starts false.
        mPasswordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPasswordVisible) {
                    mNewPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    mNewPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isPasswordVisible = !isPasswordVisible;
            }
        });
        mPasswordCheckVisibilityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isPasswordCheckVisible) {
                    mCheckPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPasswordCheckVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    mCheckPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordCheckVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isPasswordCheckVisible = !isPasswordCheckVisible;
            }
        });

        // Reading the arguments here also starts the first countdown, so the resend button is
        // locked as soon as the screen opens.
        loadData(readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // Only restarts a countdown that had not finished; onFinish sets mStopTime to 0, so a
        // finished timer is not revived. For example, pausing with 42 seconds left starts a fresh
        // 42-second timer.
        if (countDownTimer != null) {
            if (mStopTime > 0) {
                startCountDownTime(mStopTime);
            }
        }
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void onSaveClick() {
        closeKeyBroad();
        mCertificationInput.clearFocus();
        mNewPasswordInput.clearFocus();
        mCheckPasswordInput.clearFocus();
        Data.Request request = mData.getRequest();
        // Returns without sending when loadData stored no request.
        if (request == null) return;
        String mPassword = HBGStringUtils.getNoNull(mNewPasswordInput.getText());
        String mCheckPassword = HBGStringUtils.getNoNull(mCheckPasswordInput.getText());
        String mCertification = HBGStringUtils.getNoNull(mCertificationInput.getText());
        String mPhoneNumber = request.getPhoneNumber();

        // Reset before validation so that confirming a validation dialog does not navigate.
        mApiKey = false;
        // Checks run in this order and stop at the first failure, each with its own dialog: code,
        // new password, confirmation, match, then length.
        if (mCertification.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.title_plz_write_message_code));
            return;
        }
        if (mPassword.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_new_password));
            return;
        }
        if (mCheckPassword.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_new_password_in_check_item));
            return;
        }
        boolean isCheckFailed = !mPassword.equals(mCheckPassword);
        if (isCheckFailed) {
            showNoTitleNoCancelDialog(getString(R.string.msg_password_check_is_failed));
            return;
        }
        // The length bound is inclusive: 6 and 12 characters pass, 5 or 13 fail. It runs after the
        // match check, so both fields already hold the same text.
        if (mPassword.length() < 6 || mPassword.length() > 12) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_six_to_twelve_word));
            return;
        }

        HiLifeApplication instance = HiLifeApplication.instance();
        ApiManager apiManager = instance.getApiManager();
        HiLifeManager hiLifeManager = instance.getHiLifeManager();

        setLoading(true);
        ApiMemberAuthenticate.ResetPasswordVerify.Request data = new ApiMemberAuthenticate.ResetPasswordVerify.Request();
        data.setCode(mCertification);
        data.setMobile(mPhoneNumber);
        data.setNewPassword(mPassword);
        // Three callbacks follow: success, a handler that shows its argument in a dialog, and one
        // that turns loading off.
        apiManager.callApiMemberAuthenticate().asyncResetPasswordVerify(
                data,
                response -> {
                    // Set before the dialog is shown so that confirming it navigates in
                    // onDialogConfirmClick.
                    mApiKey = true;
                    // Falls back to a fixed default text when the server sends no status message.
                    String message = (response.getStatusMessage() == null || response.getStatusMessage().isEmpty()) ? "設定成功" : response.getStatusMessage();
                    UserDetail loginUser = hiLifeManager.getLoginUser();
                    // Keeps the cached login user's password in step with the new one, when a user
                    // is logged in.
                    if (loginUser != null) {
                        loginUser.setPassword(mPassword);
                        hiLifeManager.setLoginUser(loginUser);
                    }
                    showNoTitleNoCancelDialog(message);
                },
                this::showNoTitleNoCancelDialog,
                view -> setLoading(false));
    }

    protected void onResendClick() {
        closeKeyBroad();
        mCertificationInput.clearFocus();
        mNewPasswordInput.clearFocus();
        mCheckPasswordInput.clearFocus();
        Data.Request request = mData.getRequest();
        if (request == null) return;

        // A resend never leads to navigation, so confirming its dialog keeps the user here.
        mApiKey = false;
        setLoading(true);
        ApiMemberAuthenticate.ResetPasswordResendSms.Request sms = new ApiMemberAuthenticate.ResetPasswordResendSms.Request();
        sms.setMobile(request.phoneNumber);
        HiLifeApplication instance = HiLifeApplication.instance();
        ApiManager apiManager = instance.getApiManager();
        apiManager.callApiMemberAuthenticate().asyncResetPasswordResendSms(
                sms,
                respose -> {
                    showNoTitleNoCancelDialog(respose.getStatusMessage());
                },
                this::showNoTitleNoCancelDialog,
                view -> {
                    setLoading(false);
                    // Restarted in the same callback that turns loading off, so the button locks
                    // again once the call returns.
                    startCountDownTime(HiLifeConfig.Time.TIME_MESSAGE);
                });
    }

    @Override
    public void onDialogConfirmClick() {
        // The request type selects the screen to return to. For example, type 2 returns to
        // MemberInfoFragment, while TYPE_DEFAULT or any unlisted value goes back to the root.
        if (mApiKey) {
            switch (mData.getRequest().getType()) {
                case TYPE_LOGIN:
                    back(MemberLoginFragment.class);
                    break;
                case TYPE_MEMBERINFO:
                    back(MemberInfoFragment.class);
                    break;
                case TYPE_WELFARE:
                    back(WelfareCenterFragment.class);
                    break;
                case TYPE_DEFAULT:
                default:
                    backRoot();
                    break;
            }
        }
    }

    @Override
    public void loadData(Object object) {
        // Expects a Data.Request; the cast throws for any other non-null object.
        Data.Request request = (Data.Request) object;
        mData.setRequest(request);
        startCountDownTime(HiLifeConfig.Time.TIME_MESSAGE);
    }

    /**
     * Values for Data.Request.type, read by onDialogConfirmClick to choose the return screen.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_MEMBERINFO = 2;
    public static final int TYPE_WELFARE = 3;

    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public Data() {
            setRequest(new ResetPasswordFragment.Data.Request());
            setResponse(new ResetPasswordFragment.Data.Response());
        }

        public static class Request {
            private String phoneNumber;
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }
        }

        public static class Response {

        }

    }

    /**
     * Takes seconds. With time 60 the timer runs 60000 ms and ticks each second. A tick at 41999
     * ms left stores 41 in mStopTime and labels the button "(41s)", since integer division drops
     * the fraction.
     */
    protected void startCountDownTime(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mStopTime = (int) (millisUntilFinished / 1000);
                String timeStr = "(" + String.valueOf(millisUntilFinished / 1000) + "s)";
                mResendButton.setText(getText(R.string.n_resend_certification_code) + timeStr);
                mResendButton.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                mResendButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mResendButton.setText(getText(R.string.n_resend_certification_code));
                mResendButton.setBackgroundColor(getResources().getColor(R.color.red));
                mResendButton.setEnabled(true);
                mStopTime = 0;
            }
        }.start();
    }

}
