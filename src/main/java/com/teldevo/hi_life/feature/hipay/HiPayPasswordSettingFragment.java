/*
 * Sets a HiPay password without an SMS code. The user enters it twice. onConfirm checks that both
 * are filled, that they match, and that the length is at least six. It then sends a set-password
 * request with type 1 and a null code. On success, accepting the alert sets the result to
 * RESULT_OK and finishes, so the caller can see the password was set. Errors show the API's
 * message, and the third listener turns loading off.
 */
package com.teldevo.hi_life.feature.hipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class HiPayPasswordSettingFragment extends HiLifeSubFragment {

    // View
    private HBGTextInput mPasswordInput;
    private HBGTextInput mPasswordRepeatInput;
    private HBGButton mConfirmButton;

    // Constructor
    public HiPayPasswordSettingFragment() {
        super(R.layout.fragment_hipay_password_setting);
    }

    // System
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        this.mPasswordInput = this.findViewById(R.id.input_password);
        this.mPasswordRepeatInput = this.findViewById(R.id.input_password_repeat);
        this.mConfirmButton = this.findViewById(R.id.button_confirm);
        this.mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HiPayPasswordSettingFragment.this.onConfirm();
            }
        });
        // loadData is empty here, so the null argument has no effect.
        this.loadData(null);
    }

    @Override
    public void loadData(Object object) {
    }

    // Event
    public void onConfirm() {
        String password = this.mPasswordInput.getText().toString();
        String passwordRepeat = this.mPasswordRepeatInput.getText().toString();
        if (HBGStringUtils.isEmpty(password, passwordRepeat)) {
            this.showAlert(this.getString(R.string.n_error), this.getString(R.string.msg_empty_data));
            return;
        }
        // Equality is checked before length, so a mismatch is reported even when both entries are
        // short.
        if (!password.equals(passwordRepeat)) {
            this.showAlert(this.getString(R.string.n_error), this.getString(R.string.msg_password_not_repeat));
            return;
        }
        // Only the length is checked, not whether the characters are digits. Because the two
        // entries already match, both sides of the test are the same: "12345" (5 characters) is
        // rejected, "123456" passes.
        if (password.length() < 6 || passwordRepeat.length() < 6) {
            this.showAlert(this.getString(R.string.n_error), this.getString(R.string.msg_plz_write_six_number));
            return;
        }
        this.setLoading(true);
        ApiHiPay.AuthenticatePasswordSet.Request request = new ApiHiPay.AuthenticatePasswordSet.Request();
        // Type 1 goes with a null code; the forgotten-password screen sends type 2 with the SMS
        // code.
        request.setType(1);
        request.setCode(null);
        request.setPassword(password);
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncAuthPasswordSet(request, new HBGOnOptionListener<ApiHiPay.AuthenticatePasswordSet.Response>() {
            @Override
            public void onExecute(ApiHiPay.AuthenticatePasswordSet.Response response) {
                String message = HiPayPasswordSettingFragment.this.getString(R.string.msg_password_completed);
                HiPayPasswordSettingFragment.this.showAlert(HiPayPasswordSettingFragment.this.getString(R.string.n_success), message, Gravity.CENTER, new HBGOnOptionListener<HBGAlert>() {
                    @Override
                    public void onExecute(HBGAlert object) {
                        // The result code is set before finish so the caller receives RESULT_OK.
                        HiPayPasswordSettingFragment.this.setResultCode(Activity.RESULT_OK);
                        HiPayPasswordSettingFragment.this.finish();
                    }
                });
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                HiPayPasswordSettingFragment.this.showAlert(HiPayPasswordSettingFragment.this.getString(R.string.n_error), errorMessage);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void object) {
                HiPayPasswordSettingFragment.this.setLoading(false);
            }
        });
    }

}
