/*
 * Lets a logged-in member change their password. Each of the three password fields has an eye
 * button that switches it between masked and plain text, and a save button checks the input
 * locally before sending the old and new password through the member-authentication API. On
 * success, the stored login user gets the new password and a confirmation dialog is shown. The
 * success flag set in that callback is what makes the dialog's confirm button close the page;
 * validation or server errors leave the page open.
 */
package com.teldevo.hi_life.feature.member;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.manager.ApiManager;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class ChangePasswordFragment extends HiLifeSubFragment {

    private HBGTextInput mOriginPasswordInput;
    private HBGTextInput mNewPasswordInput;
    private HBGTextInput mCheckPasswordInput;

    private Button mOldPasswordVisibilityButton;
    private Button mPasswordVisibilityButton;
    private Button mPasswordCheckVisibilityButton;

    /**
     * Each flag records whether its field currently shows plain text. All start false, so the
     * first tap on a toggle switches its field to plain text with the open-eye icon.
     */
    private boolean isOldPasswordVisible = false;
    private boolean isPasswordVisible = false;
    private boolean isPasswordCheckVisible = false;

    /**
     * Tells onDialogConfirmClick whether the dialog being confirmed reports a successful change.
     * It is null until a save attempt gets past the login check, reset to false on every such
     * attempt, and set true only in the API success callback.
     */
    private Boolean mApiKey;

    public ChangePasswordFragment() {
        super(R.layout.fragment_change_password);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState){
        super.onStatusCreated(savedInstanceState);
        mOriginPasswordInput = (HBGTextInput) findViewById(R.id.input_origin_password);
        mNewPasswordInput = (HBGTextInput) findViewById(R.id.input_new_password);
        mCheckPasswordInput = (HBGTextInput) findViewById(R.id.input_check_password);
        mOldPasswordVisibilityButton = (Button) findViewById(R.id.button_old_password_visibility_toggle);
        mPasswordVisibilityButton = (Button) findViewById(R.id.button_password_visibility_toggle);
        mPasswordCheckVisibilityButton = (Button) findViewById(R.id.button_password_check_visibility_toggle);

        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        // 眼睛切換事件
        mOldPasswordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible field is masked again with the password variation and the crossed-eye
                // icon, and a hidden field gets plain text with the open-eye icon. The flag is
                // flipped afterwards so it describes the state just applied.
                if (isOldPasswordVisible) {
                    mOriginPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mOldPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    mOriginPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mOldPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isOldPasswordVisible = !isOldPasswordVisible;
            }
        });

        // Same toggle as the old-password one, for the new-password field and its own flag.
        mPasswordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordVisible) {
                    mNewPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    mNewPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isPasswordVisible = !isPasswordVisible;
            }
        });

        // Same toggle again, for the confirmation field.
        mPasswordCheckVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordCheckVisible) {
                    mCheckPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordCheckVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                } else {
                    mCheckPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPasswordCheckVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                }
                isPasswordCheckVisible = !isPasswordCheckVisible;
            }
        });
    }

    //修改密碼
    protected void onSaveClick() {
        // Closes the keyboard and clears focus from all three fields before any dialog or request
        // can follow.
        closeKeyBroad();
        mOriginPasswordInput.clearFocus();
        mNewPasswordInput.clearFocus();
        mCheckPasswordInput.clearFocus();

        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        // With no logged-in user the tap does nothing, and mApiKey keeps its previous value.
        if(loginUser == null)
            return;

        // Cleared before validating so that confirming a validation or error dialog never takes
        // the close-page path in onDialogConfirmClick.
        mApiKey = false;

        String oldPassword = mOriginPasswordInput.getText().toString();
        String newPassword = mNewPasswordInput.getText().toString();
        String checkPassword = mCheckPasswordInput.getText().toString();

        // Checks run in a fixed order and stop at the first failure, each showing one message:
        // empty old, empty new, empty confirmation, mismatch, then length. Example: new and
        // confirmation both "abc12" pass the match check but fail the length check at 5
        // characters.
        if(oldPassword.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_old_password));
            return;
        }

        if(newPassword.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_new_password));
            return;
        }

        if(checkPassword.isEmpty()) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_new_password_in_check_item));
            return;
        }

        if(!newPassword.equals(checkPassword)) {
            showNoTitleNoCancelDialog(getString(R.string.msg_password_check_is_failed));
            return;
        }

        // Length is counted in UTF-16 chars and must be 6 to 12 inclusive; 12 passes, 13 fails.
        if(newPassword.length() < 6 || newPassword.length() > 12) {
            showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_six_to_twelve_word));
            return;
        }

        // The third listener passed to asyncChangePassword below is the one that switches loading
        // off.
        setLoading(true);

        final ApiMemberAuthenticate.ChangePassword.Request request = new ApiMemberAuthenticate.ChangePassword.Request();
        request.setOldPassword(oldPassword);
        request.setNewPassword(newPassword);

        ApiManager.ApiMemberAuthenticateDrawer api = HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate();
        api.asyncChangePassword(
                request,
                new HBGOnOptionListener<ApiMemberAuthenticate.ChangePassword.Response>() {
                    @Override
                    public void onExecute(ApiMemberAuthenticate.ChangePassword.Response response) {
                        // Set before the dialog is shown, so confirming this success dialog
                        // navigates back.
                        mApiKey = true;

                        showNoTitleNoCancelDialog(getString(R.string.msg_password_check_is_successed));
                        // The login user is fetched again inside the callback, gets newPassword,
                        // and is saved back through setLoginUser so the stored copy matches the
                        // server.
                        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
                        if(loginUser != null) {
                            loginUser.setPassword(newPassword);
                            HiLifeApplication.instance().getHiLifeManager().setLoginUser(loginUser);
                        }
                   }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        // The server message is shown as-is; mApiKey stays false, so confirming
                        // keeps the page open.
                        showNoTitleNoCancelDialog(message);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void aVoid) {
                        setLoading(false);
                    }
                }
        );
    }

    @Override
    public void onDialogConfirmClick() {
        // Navigates back only when the last save attempt succeeded.
        super.onDialogConfirmClick();
        // 成功關閉頁面
        if(mApiKey)
            onBackPressed();
    }
}
