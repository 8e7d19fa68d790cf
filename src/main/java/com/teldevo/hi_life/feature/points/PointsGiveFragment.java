/*
 * Lets the logged-in user give points to another member by mobile number, after reading terms
 * shown in a web view. onStatusCreated binds the inputs and wires the listeners, then loadData
 * fetches the terms URL. Every edit of the points and password fields is copied into mData's
 * response. onGiveClick validates the form, stores the phone and opens a confirmation dialog.
 * onDialogConfirmClick then branches on mDialogType to send the give request, or to leave the page
 * after the result dialog. mDialogType is the shared state that tells the confirm and cancel
 * handlers which dialog was just closed, so it must be set before each dialog is shown.
 */
package com.teldevo.hi_life.feature.points;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiPoints;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.PhoneNumberMaskTextWatcher;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class PointsGiveFragment extends HiLifeSubFragment {

    /**
     * Values for mDialogType; each one names the dialog whose confirm button onDialogConfirmClick
     * is about to handle.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_GIVE_CLICK = 1;
    private static final int TYPE_GIVE_SUCCESS = 2;

    /**
     * 子頁面初始化
     */
    public static PointsGiveFragment create() {
        return new PointsGiveFragment();
    }

    private boolean isAccountVisible = false;
    /**
     * Starts false to match the masked password field; the toggle listener flips it only after
     * changing the input type and icon.
     */
    private boolean isPasswordVisible = false;
    /**
     * Holds the form values for the request: points and password are refreshed on every keystroke,
     * but phone is written only in onGiveClick after validation.
     */
    private Data mData = new Data();
    private HBGTextInput mPhoneInput;
    private HBGTextInput mPointsInput;
    private HBGTextInput mPasswordInput;
    private HiLifeWebView mWebView;
    private Button mAccountVisibilityButton;
    private Button mPasswordVisibilityButton;

    private int mDialogType = TYPE_DEFAULT;
    /**
     * Created in onStatusCreated; onGiveClick reads the phone from its getOriginalPhone rather
     * than from mPhoneInput's text.
     */
    private PhoneNumberMaskTextWatcher watcher;

    public PointsGiveFragment() {
        super(R.layout.fragment_points_give);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mPhoneInput = findViewById(R.id.input_phone);
        mPointsInput = findViewById(R.id.input_points);
        mPasswordInput = findViewById(R.id.input_password);
        mWebView = findViewById(R.id.webview);
        mAccountVisibilityButton = findViewById(R.id.button_account_visibility_toggle);
        mPasswordVisibilityButton = findViewById(R.id.button_password_visibility_toggle);
        mWebView.setHBGFragment(this);

        findViewById(R.id.button_give).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGiveClick();
            }
        });
        mPointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the points text on every change, so the confirm handler always sends the
                // latest value without reading the view again.
                mData.getResponse().setPoint(String.valueOf(editable));
            }
        });
        mPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mData.getResponse().setPassword(String.valueOf(editable));
            }
        });

        // 設置密碼可見性的 OnClickListener
        mPasswordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password visibility is switched through the input type: the password variation
                // masks the text, and plain TYPE_CLASS_TEXT shows it.
                if (isPasswordVisible) {
                    // 當前密碼可見，切換為不可見
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24); // 更新按鈕背景圖像
                } else {
                    // 當前密碼不可見，切換為可見
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24); // 更新按鈕背景圖像
                }
                isPasswordVisible = !isPasswordVisible; // 切換密碼可見性狀態
            }
        });

// 初始化 PhoneNumberMaskTextWatcher
        watcher = new PhoneNumberMaskTextWatcher(mPhoneInput, mAccountVisibilityButton, false);

// 設置可見性的 OnClickListener
        mAccountVisibilityButton.setOnClickListener(v -> watcher.toggleVisibility());

        // Requests the terms page as soon as the views are ready; loading stays on until that
        // call's completion listener runs.
        loadData(null);
    }

    /**
     * Hides the keyboard and clears focus before reading the fields, then checks phone, points and
     * password in that order and stops at the first empty one. For example, with a phone but no
     * points, only the give-point prompt is shown, password is not checked and mDialogType stays
     * unchanged.
     */
    protected void onGiveClick() {
        closeKeyBroad();
        mPhoneInput.clearFocus();
        mPointsInput.clearFocus();
        mPasswordInput.clearFocus();

        String phone = watcher.getOriginalPhone();
        String points = mPointsInput.getText().toString();
        String password = mPasswordInput.getText().toString();

        if (phone.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_phone_number));
            return;
        }
        if (points.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_give_point));
            return;
        }
        if (password.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_member_password));
            return;
        }

        // Points and password are already in the response from the text watchers, so only the
        // phone has to be stored here.
        mData.getResponse().setPhone(phone);
        // Set before the dialog opens so that its confirm button reaches the TYPE_GIVE_CLICK
        // branch.
        mDialogType = TYPE_GIVE_CLICK;
        showNoTitleDialog("點數贈送後即無法退還，請確認贈送訊息後再送出");

    }

    @Override
    public void onDialogConfirmClick() {
        super.onDialogConfirmClick();

        // Dispatches on the dialog that was confirmed. Any value without a case, including the 3
        // set after a failed give, falls to default and is reset to TYPE_DEFAULT.
        switch (mDialogType) {
            default:
                mDialogType = TYPE_DEFAULT;
                break;
            case TYPE_GIVE_CLICK:
                // With no logged-in user this returns without sending and without resetting
                // mDialogType.
                if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
                    return;
                }
                // Loading is cleared only by the third listener of asyncGive.
                setLoading(true);
                ApiPoints.Give.Request request = new ApiPoints.Give.Request();
                request.setPhase(1); // 將 Phase 設置為 1
                request.setToMemberMobile(mData.getResponse().getPhone());
                request.setToPoint(mData.getResponse().getPoint());
                request.setPassword(mData.getResponse().getPassword());

                // The response listener marks success and shows the server message, the string
                // listener shows the status text, and the Void listener ends loading.
                HiLifeApplication.instance().getApiManager().callApiPoints().asyncGive(request, new HBGOnOptionListener<ApiPoints.Give.Response>() {
                    @Override
                    public void onExecute(ApiPoints.Give.Response aResponse) {
                        // Set before the message dialog opens, so confirming it goes to
                        // TYPE_GIVE_SUCCESS and leaves the page.
                        mDialogType = TYPE_GIVE_SUCCESS;
                        showNoTitleNoCancelDialog(aResponse.getStatusMessage());
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String status) {
                        showNoTitleNoCancelDialog(status);
                        // 3 has no case in the switch, so confirming this message only resets the
                        // type through default.
                        mDialogType = 3;
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void status) {
                        setLoading(false);
                    }
                });
                break;
            case TYPE_GIVE_SUCCESS:
                // Reset before navigating back so that no later confirm repeats the exit.
                mDialogType = TYPE_DEFAULT;
                onBackPressed();
                break;
        }
    }


    @Override
    public void onDialogCancelClick() {
        super.onDialogCancelClick();
        // Cleared so that a later confirm cannot act on the dialog that was dismissed.
        mDialogType = TYPE_DEFAULT;
    }

    @Override
    public void loadData(Object aData) {
        super.loadData(aData);
        setLoading(true);
        ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
        data.setTerm_Code("3_15");
        request.setData(data);

        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(request,
                new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                    @Override
                    public void onExecute(ApiXpert.GetProvision.Response aResponse) {
                        // 获取 URL
                        String url = aResponse.getBody().getTermsURL();
                        mWebView.loadUrl(url); // 加载 URL
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String s) {
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void status) {
                        setLoading(false);
                    }
                });
    }


    /**
     * Form state for this page: Request is empty and Response carries phone, points and password
     * as strings. The constructor sets both, so the fragment's watchers have a response object to
     * write into from the start.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {

        }

        public static class Response {
            private String mPhone;
            private String mPoint;
            private String mPassword;

            public String getPhone() {
                return mPhone;
            }

            public void setPhone(String aPhone) {
                mPhone = aPhone;
            }

            public String getPoint() {
                return mPoint;
            }

            public void setPoint(String mPoint) {
                this.mPoint = mPoint;
            }

            public String getPassword() {
                return mPassword;
            }

            public void setPassword(String mPassword) {
                this.mPassword = mPassword;
            }
        }
    }
}
