/*
 * Collects a new member's phone account, password twice, e-mail, birthday and gender, checks the
 * passwords locally and posts a registration request. onStatusCreated binds the inputs and wires
 * up the send button, the birthday picker, the gender tabs and three show/hide toggles. Birthday
 * and gender choices are kept in mData's Response, and the submitted request is kept in mData's
 * Request. A successful registration returns an access token, which is handed to
 * RegisterMessageFragment together with the submitted request for code verification. Local check
 * failures and server errors both appear in a dialog with no title and no cancel button.
 */
package com.teldevo.hi_life.feature.member_register;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.DatePicker;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.detail.DateDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.manager.ApiManager;
import com.teldevo.hi_life.util.PhoneNumberMaskTextWatcher;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberRegisterFragment extends HiLifeSubFragment {
    private HBGTextInput mPhoneInput;
    private HBGTextInput mMailInput;
    private HBGTextInput mPasswordInput;
    private HBGTextInput mPasswordCheckInput;
    private HBGTextView mBirthdayView;
    /**
     * Eye buttons for the phone, password and confirmation fields. The phone one is driven by the
     * mask watcher; the other two are driven by the visibility flags below.
     */
    private Button mAccountVisibilityButton,mPasswordVisibilityButton,mPasswordCheckVisibilityButton;
    /**
     * Formats the phone input. onSendClick takes the account from its getOriginalPhone, not from
     * the field's text.
     */
    private PhoneNumberMaskTextWatcher watcher;
    /**
     * Each flag records whether its field currently shows plain text. Every toggle flips its flag
     * only after changing the input type, so the flag always describes the state just applied.
     */
    private boolean isAccountVisible = false;
    private boolean isPasswordVisible = false;
    private boolean isPasswordCheckVisible = false;
    private Data mData = new Data();
    /**
     * Gives radio behaviour to the tab layout's items. Position 0 maps to gender M, and any other
     * position maps to F.
     */
    private HBGRadioGroup mGenderTypeGroup = new HBGRadioGroup();
    /* 宣告方法 */

    public MemberRegisterFragment() {
        super(R.layout.fragment_member_register);
    }

    /* 框架方法 */

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mPhoneInput = (HBGTextInput) findViewById(R.id.input_phone);
        mMailInput = (HBGTextInput) findViewById(R.id.input_mail);
        mPasswordInput = (HBGTextInput) findViewById(R.id.input_password);
        mPasswordCheckInput = (HBGTextInput) findViewById(R.id.input_passwordcheck);
        mBirthdayView = (HBGTextView) findViewById(R.id.text_birthday);
        mAccountVisibilityButton=(Button) findViewById(R.id.button_account_visibility_toggle );
        mPasswordVisibilityButton=(Button) findViewById(R.id.button_password_visibility_toggle );
        mPasswordCheckVisibilityButton=(Button) findViewById(R.id.button_password_check_visibility_toggle );
        {
            ViewGroup layoutTab = (ViewGroup) findViewById(R.id.layout_tab);
            mGenderTypeGroup.setCheckItemList(layoutTab);
        }
        {
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {
                    onSendClick();
                }
            };
            findViewById(R.id.button_send).setOnClickListener(listener);
        }
        {
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {

                    onBirthdayClick();
                }
            };
            mBirthdayView.setOnClickListener(listener);
        }
        {
            mGenderTypeGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
                @Override
                public void onChanged(Checkable checkable, boolean isChecked) {
                    // Events for items becoming unchecked are skipped, so only a newly checked
                    // item updates the gender.
                    if (isChecked == false) {
                        return;
                    }

                    int position = mGenderTypeGroup.getFirstCheckedPosition();
                    onGenderChange(position);
                }
            });
        }
        mPasswordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible text gets the password variation and the crossed-eye icon back;
                // otherwise the variation is dropped so the characters show.
                if (isPasswordVisible) {
                    // Hide password
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    // Show password
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isPasswordVisible = !isPasswordVisible;
            }
        });

        mPasswordCheckVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as above for the confirmation field. It has its own flag, so the two
                // fields can be shown or hidden independently.
                if (isPasswordCheckVisible) {
                    // Hide password
                    mPasswordCheckInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordCheckVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    // Show password
                    mPasswordCheckInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordCheckVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isPasswordCheckVisible = !isPasswordCheckVisible;
            }
        });
        // Created after the views are bound, because it needs the phone input and its eye button.
        // Toggling the account's visibility is left entirely to the watcher.
        watcher=new PhoneNumberMaskTextWatcher(mPhoneInput,mAccountVisibilityButton,false);
        mAccountVisibilityButton.setOnClickListener(view -> watcher.toggleVisibility());
    }


    /* 事件 */

    protected void onSendClick() {
        // The keyboard and focus are dropped first, so no field is still being edited while the
        // values are read.
        closeKeyBroad();
        mPhoneInput.clearFocus();
        mPasswordInput.clearFocus();
        mPasswordCheckInput.clearFocus();
        mMailInput.clearFocus();

        String account = watcher.getOriginalPhone();
        String birthday = mBirthdayView.getText().toString();
        // If no date was picked, the view still holds the placeholder text compared here. That
        // text is replaced by an empty birthday so the placeholder is never sent.
        if (birthday.trim().equals("請選擇")) {
            birthday = "";
        }
        String password = mPasswordInput.getText().toString();
        String passwordCheck=mPasswordCheckInput.getText().toString();
        String email = mMailInput.getText().toString();
        // Gender comes from mData and is M if the tabs were never touched.
        String gender = mData.getResponse().getGender();
        // Checks run in order and stop at the first failure: empty password, empty confirmation,
        // mismatch, then length. Account, e-mail and birthday are not checked here and go to the
        // server unchanged.
        if(password.isEmpty()){
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_password));
            return;
        }
        if(passwordCheck.isEmpty()){
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_password_in_check_item));
            return;
        }
        if(!password.equals(passwordCheck)){
            showNoTitleNoCancelDialog(getString(R.string.msg_password_check_is_failed));
            return;
        }
        // Length counts Java chars and both bounds are inclusive: 6 and 12 characters pass, while
        // 5 or 13 bring up the length message.
        if(password.length()<6 || password.length()>12){
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_six_to_twelve_word));
            return;
        }

        // Loading is switched on only after the local checks pass; the third listener below
        // switches it off.
        setLoading(true);
        ApiMemberAuthenticate.Register.Request request = new ApiMemberAuthenticate.Register.Request();
        {
            request.setAccount(account);
            request.setBirthday(birthday);
            request.setGender(gender);
            request.setPassword(password);
            request.setEmail(email);
            // The request is kept in mData so the success listener can forward the same account
            // and password to the verification screen.
            mData.getRequest().setRegisterRequest(request);
        }

        ApiManager.ApiMemberAuthenticateDrawer api = HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate();
        api.asyncRegister(request, new HBGOnOptionListener<ApiMemberAuthenticate.Register.Response>() {
            @Override
            public void onExecute(ApiMemberAuthenticate.Register.Response response) {
                // The access token returned here becomes the register token that the next screen
                // sends with the verification code. The forwarded request lets that screen store
                // the account and password after verification.
                RegisterMessageFragment.Data.Request request = new RegisterMessageFragment.Data.Request();
                {
                    String accessToken = response.getBody().getAccessToken();
                    request.setRegisterToken(accessToken);
                    request.setRegisterRequest(mData.getRequest().getRegisterRequest());
                }
                startFragment(new RegisterMessageFragment(), request);
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String dialogText) {
                // Server-side failures use the same dialog as the local checks.
                showNoTitleNoCancelDialog(dialogText);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void aVoid) {
                setLoading(false);
            }
        });
    }
    //生日
    protected void onBirthdayClick() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so one is added for display and storage.
                // Picking 5 March 1990 gives month 2, which is shown as 1990/3/5 and stored as
                // month 3.
                mBirthdayView.setText(String.format("%s/%s/%s", String.valueOf(year), String.valueOf(month + 1), String.valueOf(day)));

                DateDetail detail = new DateDetail();
                detail.setYear(year);
                detail.setMonth(month + 1);
                detail.setDayOfMonth(day);
                mData.getResponse().setDateDetail(detail);
            }
        };
        // With no earlier choice, the picker opens at 1 January 1970.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, listener, 1970, 0, 1);
        DateDetail dateDetail = mData.getResponse().getDateDetail();
        if (dateDetail != null) {
            // An earlier choice reopens the picker on that date. Subtracting one turns the stored
            // month back into the picker's zero-based month.
            dialog.updateDate(dateDetail.getYear(), dateDetail.getMonth() - 1, dateDetail.getDayOfMonth());
        }
        dialog.show();
    }
    //性別變化
    protected void onGenderChange(int position) {
        // Only position 0 selects M; any other position selects F.
        if (position == 0) {
            mData.getResponse().setGender("M");
        } else {
            mData.getResponse().setGender("F");
        }
    }
    /* 宣告類別 */

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            /**
             * Starts as an empty register request, so getRegisterRequest returns an object even
             * before onSendClick stores the real one.
             */
            private ApiMemberAuthenticate.Register.Request mRegisterRequest = new ApiMemberAuthenticate.Register.Request();

            public ApiMemberAuthenticate.Register.Request getRegisterRequest() {
                return mRegisterRequest;
            }

            public void setRegisterRequest(ApiMemberAuthenticate.Register.Request registerRequest) {
                mRegisterRequest = registerRequest;
            }
        }

        public static class Response {
            /**
             * Null until a date is picked; onBirthdayClick uses that to decide whether to preset
             * the picker.
             */
            DateDetail mDateDetail;
            /**
             * Defaults to M, so a gender is sent even if the user never changes the tab.
             */
            private String mGender = "M";

            public DateDetail getDateDetail() {
                return mDateDetail;
            }

            public void setDateDetail(DateDetail dateDetail) {
                mDateDetail = dateDetail;
            }

            public String getGender() {
                return mGender;
            }

            public void setGender(String gender) {
                mGender = gender;
            }
        }
    }
}
