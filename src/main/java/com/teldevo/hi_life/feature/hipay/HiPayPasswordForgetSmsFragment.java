/*
 * First step of the forgotten-password flow: collects a phone number and asks the API to send an
 * SMS code to it. The input starts filled with the last login account. A
 * PhoneNumberMaskTextWatcher wraps the input and the visibility button, so the number sent is read
 * from the watcher's getOriginalPhone, not from the shown text. On success, accepting the alert
 * starts HiPayPasswordForgetFragment with a Data.Request carrying the saved number, and that
 * screen finishes the reset. Tapping the content area hides the keyboard and clears focus from the
 * input.
 */
package com.teldevo.hi_life.feature.hipay;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.PhoneNumberMaskTextWatcher;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class HiPayPasswordForgetSmsFragment extends HiLifeSubFragment {

    // View
    private HBGTextInput mPhoneInput;
    private HBGButton mConfirmButton;
    /**
     * Pressing it calls watcher.toggleVisibility to switch between the masked and plain forms of
     * the number.
     */
    private Button mAccountVisibilityButton;

    // Status
    private boolean isAccountVisible = false;

    // Data
    private Data mData = new Data();

    /**
     * Created in onStatusCreated, so onSmsSend depends on that having run.
     */
    private PhoneNumberMaskTextWatcher watcher;

    private View layout_content;

    // Static
    public static class Data extends FeatureData<Void, Data.Response> {

        public Data() {
            this.setResponse(new Response());
        }

        public static class Response {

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

    }

    // Constructor
    public HiPayPasswordForgetSmsFragment() {
        super(R.layout.fragment_hipay_password_forget_sms);
    }

    // System
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        this.mPhoneInput = this.findViewById(R.id.input_phone);
        this.mConfirmButton = this.findViewById(R.id.button_confirm);

        this.mAccountVisibilityButton = this.findViewById(R.id.button_account_visibility_toggle);

        this.layout_content = findViewById(R.id.layout_content);
        watcher = new PhoneNumberMaskTextWatcher(mPhoneInput,mAccountVisibilityButton,true);

        // Prefills the field; the value actually sent is read back through the watcher.
        String phone = HiLifeApplication.instance().getHiLifeManager().getLastLoginAccount();
        mPhoneInput.setText(phone);
        this.mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HiPayPasswordForgetSmsFragment.this.onSmsSend();
            }
        });
        mAccountVisibilityButton.setOnClickListener(l -> {
            watcher.toggleVisibility();
        });

        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                closeKeyBroad();
                mPhoneInput.clearFocus();
            }
        });

        // loadData here is empty, so whatever request is passed in is ignored.
        this.loadData(this.readDataRequest());
    }

    @Override
    public void loadData(Object data) {

    }

    // Event
    public void onSmsSend() {
        // Read through the watcher because the field may show a masked form.
        String phone = watcher.getOriginalPhone();
        if (HBGStringUtils.isEmpty(phone)) {
            this.showAlert(this.getString(R.string.n_error), this.getString(R.string.msg_empty_phone_not));
            // An empty number stops with an alert and no request is sent.
            return;
        }
        // Update Data
        this.mData.getResponse().setPhoneNumber(phone);
        // Loading
        this.setLoading(true);
        // Request
        ApiHiPay.AuthenticatePasswordSendSms.Request request = new ApiHiPay.AuthenticatePasswordSendSms.Request();
        request.setPhone(phone);
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncAuthPasswordSendSms(request, new HBGOnOptionListener<ApiHiPay.AuthenticatePasswordSendSms.Response>() {
            @Override
            public void onExecute(ApiHiPay.AuthenticatePasswordSendSms.Response response) {
                String message = HiPayPasswordForgetSmsFragment.this.getString(R.string.msg_already_send_sms);
                HiPayPasswordForgetSmsFragment.this.showAlert(HiPayPasswordForgetSmsFragment.this.getString(R.string.n_success), message, Gravity.CENTER, new HBGOnOptionListener<HBGAlert>() {
                    @Override
                    public void onExecute(HBGAlert object) {
                        HiPayPasswordForgetFragment.Data.Request data = new HiPayPasswordForgetFragment.Data.Request();
                        // Uses the number saved before the request, which the next screen's resend
                        // button sends again.
                        data.setPhoneNumber(mData.getResponse().getPhoneNumber());
                        // The next screen's Data is created with it, so its 60-second resend
                        // cooldown starts from here.
                        HiPayPasswordForgetSmsFragment.this.startFragment(new HiPayPasswordForgetFragment(), data);
                    }
                });
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                HiPayPasswordForgetSmsFragment.this.showAlert(HiPayPasswordForgetSmsFragment.this.getString(R.string.n_error), errorMessage);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void object) {
                // Third listener: turns loading off once the request is done.
                HiPayPasswordForgetSmsFragment.this.setLoading(false);
            }
        });
    }

}
