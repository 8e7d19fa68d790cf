/*
 * Resets the HiPay password using an SMS code. The user enters the code and the new password
 * twice. onConfirm checks the input and sends a set-password request with type 2; accepting the
 * success alert calls backRoot. The phone number arrives as a Data.Request through readDataRequest
 * and loadData, and onResend uses it to ask for another SMS. A timer created in onStatusResume and
 * invalidated in onStatusPause calls onResendColdDownUpdate. That method keeps the resend button
 * disabled, with a countdown label, for 60 seconds after the resend start time held in
 * Data.Response.
 */
package com.teldevo.hi_life.feature.hipay;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_handler.HBGTimer;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

/**
 * Second step of the forgotten-password flow, started by HiPayPasswordForgetSmsFragment after it
 * has sent the first SMS.
 */
public class HiPayPasswordForgetFragment extends HiLifeSubFragment {

    // View
    private HBGTextInput mSmsCodeInput;
    private HBGTextInput mPasswordInput;
    private HBGTextInput mPasswordRepeatInput;
    private HBGButton mConfirmButton;
    private HBGButton mResendButton;

    // Thread
    private HBGTimer mResendColdDownTimer;

    // Data
    private Data mData = new Data();

    // Static
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            this.setResponse(new Response());
        }

        public static class Request {

            // Member
            private String mPhoneNumber;

            // Setter / Getter
            public String getPhoneNumber() {
                return mPhoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                mPhoneNumber = phoneNumber;
            }
        }

        public static class Response {

            /**
             * Wall-clock milliseconds from which the 60-second resend cooldown is measured.
             */
            private long mResendStartTime;

            public Response() {
                // Starting at construction time means the resend button is locked for a full 60
                // seconds when the screen opens, since the previous screen has just sent an SMS.
                mResendStartTime = System.currentTimeMillis();
            }

            public long getResendStartTime() {
                return mResendStartTime;
            }

            public void setResendStartTime(long resendStartTime) {
                mResendStartTime = resendStartTime;
            }

        }

    }

    // Constructor
    public HiPayPasswordForgetFragment() {
        super(R.layout.fragment_hipay_password_forget);
    }

    // System
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        this.mSmsCodeInput = this.findViewById(R.id.input_certification);
        this.mPasswordInput = this.findViewById(R.id.input_password);
        this.mPasswordRepeatInput = this.findViewById(R.id.input_password_repeat);
        this.mConfirmButton = this.findViewById(R.id.button_confirm);
        this.mResendButton = this.findViewById(R.id.button_resend);
        this.mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HiPayPasswordForgetFragment.this.onConfirm();
            }
        });
        this.mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HiPayPasswordForgetFragment.this.onResend();
            }
        });
        // The phone number that onResend needs comes only from this request, handed over by the
        // starting screen.
        this.loadData(this.readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // Refreshes once right away, so the button shows the right state before the timer's first
        // callback.
        this.onResendColdDownUpdate();
        this.mResendColdDownTimer = HBGTimer.scheduledTimer(1L, true, new Runnable() {
            @Override
            public void run() {
                HiPayPasswordForgetFragment.this.onResendColdDownUpdate();
            }
        });
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        // Stops the countdown updates while the screen is paused; the next resume creates a new
        // timer, so this relies on resume having run first.
        this.mResendColdDownTimer.invalidate();
    }

    @Override
    public void loadData(Object object) {
        // Any other object is ignored, and the earlier request, if any, is kept.
        if (!(object instanceof Data.Request)) {
            return;
        }
        Data.Request request = (Data.Request) object;
        this.mData.setRequest(request);
    }

    // Event
    protected void onConfirm() {
        String smsCode = this.mSmsCodeInput.getText().toString();
        String password = this.mPasswordInput.getText().toString();
        String passwordRepeat = this.mPasswordRepeatInput.getText().toString();
        if (HBGStringUtils.isEmpty(smsCode, password, passwordRepeat)) {
            this.showAlert(this.getString(R.string.n_error), this.getString(R.string.msg_empty_data));
            return;
        }
        // The entries must match exactly (String.equals, case-sensitive). No length rule is
        // checked on this screen.
        if (!password.equals(passwordRepeat)) {
            this.showAlert(this.getString(R.string.n_error), this.getString(R.string.msg_password_not_repeat));
            return;
        }
        // The third listener turns loading off again; the success and error listeners only show
        // alerts.
        this.setLoading(true);
        ApiHiPay.AuthenticatePasswordSet.Request request = new ApiHiPay.AuthenticatePasswordSet.Request();
        request.setCode(smsCode);
        // Type 2 is sent together with the SMS code, whereas HiPayPasswordSettingFragment sends
        // type 1 with a null code.
        request.setType(2);
        request.setPassword(password);
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncAuthPasswordSet(request, new HBGOnOptionListener<ApiHiPay.AuthenticatePasswordSet.Response>() {
            @Override
            public void onExecute(ApiHiPay.AuthenticatePasswordSet.Response response) {
                HiPayPasswordForgetFragment.this.showAlert(HiPayPasswordForgetFragment.this.getString(R.string.n_success), HiPayPasswordForgetFragment.this.getString(R.string.msg_password_success_reset), Gravity.CENTER, new HBGOnOptionListener<HBGAlert>() {
                    @Override
                    public void onExecute(HBGAlert alert) {
                        // Accepting the success alert leaves through backRoot instead of finish.
                        HiPayPasswordForgetFragment.this.backRoot();
                    }
                });
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                // The error text from the API is shown as it is.
                HiPayPasswordForgetFragment.this.showAlert(HiPayPasswordForgetFragment.this.getString(R.string.n_error), errorMessage);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void object) {
                HiPayPasswordForgetFragment.this.setLoading(false);
            }
        });
    }

    protected void onResend() {
        // Number saved by loadData from the request built in HiPayPasswordForgetSmsFragment.
        String phoneNumber = this.mData.getRequest().getPhoneNumber();
        this.setLoading(true);
        ApiHiPay.AuthenticatePasswordSendSms.Request request = new ApiHiPay.AuthenticatePasswordSendSms.Request();
        request.setPhone(phoneNumber);
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncAuthPasswordSendSms(request, new HBGOnOptionListener<ApiHiPay.AuthenticatePasswordSendSms.Response>() {
            @Override
            public void onExecute(ApiHiPay.AuthenticatePasswordSendSms.Response response) {
                HiPayPasswordForgetFragment.this.showAlert(HiPayPasswordForgetFragment.this.getString(R.string.n_success), HiPayPasswordForgetFragment.this.getString(R.string.msg_already_send_sms), Gravity.CENTER, null);
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                HiPayPasswordForgetFragment.this.showAlert(HiPayPasswordForgetFragment.this.getString(R.string.n_error), errorMessage);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void object) {
                HiPayPasswordForgetFragment.this.setLoading(false);
                // The restart sits in the third listener, so the 60-second cooldown begins again
                // after every resend attempt, whether it succeeded or failed.
                HiPayPasswordForgetFragment.this.mData.getResponse().setResendStartTime(System.currentTimeMillis());
                HiPayPasswordForgetFragment.this.onResendColdDownUpdate();
            }
        });
    }

    protected void onResendColdDownUpdate() {
        Data.Response response = mData.getResponse();
        // Remaining seconds are 60 minus the whole seconds elapsed, floored at 0. Example: started
        // at 1000 ms, now 16500 ms, so 15500 / 1000 = 15 and 45 seconds remain. After 60 seconds
        // or more the result is 0 and the button is enabled.
        int resendColdDown = Math.max(60 - (int) ((System.currentTimeMillis() - response.getResendStartTime()) / 1000), 0);
        boolean enable = resendColdDown == 0;
        this.mResendButton.setEnabled(enable);
        // Red while the button can be pressed, dark gray during the countdown.
        this.mResendButton.setBackgroundColor(this.getResources().getColor(enable ? R.color.red : R.color.gray_dark));
        String title = this.getString(R.string.n_resend_certification_code);
        if (!enable) {
            // During the countdown the label reads like "<resend text> (45s)".
            title = String.format("%s (%ds)", title, resendColdDown);
        }
        this.mResendButton.setText(title);
    }

}
