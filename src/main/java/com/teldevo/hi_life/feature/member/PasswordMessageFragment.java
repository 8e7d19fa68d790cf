/*
 * Handles the first step of a password reset: the entered phone number is checked and a reset SMS
 * is requested through asyncResetPasswordSendSms. The number is saved into mData's request next to
 * the type that came in through loadData. When the SMS call succeeds, mApiKey turns true and a
 * dialog is shown; confirming a dialog while mApiKey is true opens ResetPasswordFragment with that
 * phone number and type.
 */
package com.teldevo.hi_life.feature.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.PhoneNumberMaskTextWatcher;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class PasswordMessageFragment extends HiLifeSubFragment {
    private HBGTextInput mPhoneInput;
    private View layout_content;
    private Button mAccountVisibilityButton;
    private boolean isAccountVisible = false;
    private PhoneNumberMaskTextWatcher watcher;
    private Data mData = new Data();
    public PasswordMessageFragment() {
        super(R.layout.fragment_password_message);
    }
    /**
     * Set false at the start of each onSend and true only in the SMS success callback, so
     * confirming a validation or error dialog does not navigate.
     */
    private Boolean mApiKey ;
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mPhoneInput = findViewById(R.id.input_phone);
        mAccountVisibilityButton = findViewById(R.id.button_account_visibility_toggle);
        layout_content = findViewById(R.id.layout_content);
        findViewById(R.id.button_sure).setOnClickListener(v -> {
            onSend();
        });
        watcher = new PhoneNumberMaskTextWatcher(mPhoneInput, mAccountVisibilityButton, this.isAccountVisible);
        mAccountVisibilityButton.setOnClickListener(v -> {
            watcher.toggleVisibility();
        });
        this.layout_content.setOnClickListener(v -> {
            this.closeKeyBroad();
            mPhoneInput.clearFocus();
        });
        // 讀取請求傳參
        Data.Request request = (Data.Request) this.readDataRequest();
        this.loadData(request);


    }

    @Override
    public void onDialogConfirmClick() {
        super.onDialogConfirmClick();
        // Only the confirm on the "message sent" dialog reaches here with mApiKey true, since
        // every other dialog in onSend is shown while it is false.
        if(mApiKey){
            ResetPasswordFragment.Data.Request nextFragmentRequest = new ResetPasswordFragment.Data.Request();
            Log.d("PasswordMessageFragment","phoneNumber: "+mData.getRequest().getType());
            Log.d("PasswordMessageFragment","phoneNumber: "+mData.getRequest().getPhoneNumber());
            // The phone number is the one saved in onSend; the type is the one passed in by the
            // opener, for example 1 from the login screen.
            nextFragmentRequest.setPhoneNumber(mData.getRequest().getPhoneNumber());
            nextFragmentRequest.setType(mData.getRequest().getType());
            Log.d("PasswordMessageFragment","phoneNumber: "+mData.getRequest().getPhoneNumber());
            startFragment(new ResetPasswordFragment(), nextFragmentRequest);
        }
    }

    protected void onSend(){
        closeKeyBroad();
        mPhoneInput.clearFocus();
        mApiKey = false;
        // Same rules as the login screen: not empty, then exactly 10 characters starting with
        // "09".
        String phoneNumber = HBGStringUtils.getNoNull(watcher.getOriginalPhone());
        Log.d("PasswordMessageFragment","phoneNumber: "+phoneNumber);
        if(phoneNumber.isEmpty()){
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_phone_number));
            return;
        }
        if (phoneNumber.length() != 10 || !phoneNumber.startsWith("09")) {
            showNoTitleNoCancelDialog(getString(R.string.msg_phone_format_is_wrong));
            return;
        }
        // 與APP內當前登入帳號相同(若已經登入)
        String userPhoneNumber = HiLifeApplication.instance().getHiLifeManager().getLastLoginAccount();
        // When an account was logged in before, a reset is only allowed for that same number; if
        // no last login account is stored, any valid number passes.
        if (!HBGStringUtils.isEmpty(userPhoneNumber)) {
            if (!userPhoneNumber.equals(phoneNumber)) {
                showNoTitleNoCancelDialog(getString(R.string.msg_phone_diff_now_user));
                return;

            }
        }


        setLoading(true);
        // 發送重設密碼簡訊
        ApiMemberAuthenticate.ResetPasswordSendSms.Request request = new ApiMemberAuthenticate.ResetPasswordSendSms.Request();
        request.setMobile(phoneNumber);
        // The number is stored before the call, but it is only used after mApiKey becomes true on
        // success.
        mData.getRequest().setPhoneNumber(phoneNumber);
        Log.d("PasswordMessageFragment","phoneNumber: "+mData.getRequest().getPhoneNumber());
        HiLifeApplication.instance().getApiManager()
                .callApiMemberAuthenticate()
                .asyncResetPasswordSendSms(request, response -> {

                    mApiKey = true;
                    showNoTitleNoCancelDialog(getString(R.string.msg_message_were_sent));
                }, msg -> {
                    showNoTitleNoCancelDialog(msg);
                }, unused -> {
                    setLoading(false);
                });
    }

    @Override
    public void loadData(Object request) {
        super.loadData(request);

        Data.Request dataRequest = (Data.Request) request;

        // 沒有參數時使用預設請求
        if (dataRequest == null) {
            // Without a request, a default is used whose type is 0 and whose phone number is null
            // until onSend fills it in.
            dataRequest = new Data.Request();
        }

        // 保存請求數據至當前狀態中
        this.mData.setRequest(dataRequest);
    }
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            // Both parts are created up front, so getRequest is non-null even before loadData
            // runs.
            this.setRequest(new Request());
            this.setResponse(new Response());
        }

        public static class Response {

        }
        public static class Request {
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            private int type;

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            private String phoneNumber;

        }
    }

}
