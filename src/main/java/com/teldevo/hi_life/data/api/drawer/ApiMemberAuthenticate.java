/*
 * Builds the request and response shapes for member-account calls: password login and OTP login,
 * registration with an SMS code, password change and reset, token renewal, account removal, wallet
 * lookup and device-token upload. Each outer class hands its request to HiLifeApiData together
 * with a relative endpoint path and the HTTP method POST, and some constructors also set an
 * Access-Token header. Request fields map to JSON keys through Gson's SerializedName, and each
 * response wraps a typed payload in HiLifeApiData.Response. Several setters run values through
 * AesGcm2Utils before storing them, so the field, and whatever is serialized from it, holds
 * encrypted text rather than what the caller passed.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.WalletDetail;
import com.teldevo.hi_life.util.AesGcm2Utils;

/**
 * Holds no state of its own; each nested class is a separate call paired with its own request and
 * response types, and callers pick one and construct it with a filled request.
 */
public class ApiMemberAuthenticate {
    /**
     * Posts to the remove_member endpoint; the body carries channel plus whatever
     * HiLifeApiData.Request itself contributes.
     */
    public static class DeleteAccount extends HiLifeApiData<DeleteAccount.Request, DeleteAccount.Response> {
        public DeleteAccount(DeleteAccount.Request request) {
            super(request, "member/V2/remove_member.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * Defaults to 1, so callers need not set it; as a primitive int it can never be null.
             */
            @SerializedName("channel")
            private int mChannel = 1;

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }

        /**
         * Reuses the login reply shape, so the result is parsed for access_token and account_type.
         */
        public static class Response extends ApiMemberAuthenticate.Login.Response {
        }
    }

    public static class SendMemberInfoToHiATM extends HiLifeApiData<SendMemberInfoToHiATM.Request, SendMemberInfoToHiATM.Response> {
        /**
         * Sends the device token and the time it was issued, both as plain strings.
         */
        public SendMemberInfoToHiATM(ApiMemberAuthenticate.SendMemberInfoToHiATM.Request request) {
            super(request, "member/V2/get_member_deviceinfo.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("device_token")
            private String mDeviceToken;
            @SerializedName("device_token_time")
            private String mDeviceTokenTime;
            /**
             * Boxed Integer defaulting to 1; unlike DeleteAccount's int field, it can be set to
             * null through setChannel.
             */
            @SerializedName("channel")
            private Integer mChannel = 1;

            public Integer getChannel() {
                return mChannel;
            }

            public void setChannel(Integer channel) {
                mChannel = channel;
            }

            public String getDeviceToken() {
                return mDeviceToken;
            }

            public void setDeviceToken(String deviceToken) {
                mDeviceToken = deviceToken;
            }

            public String getDeviceTokenTime() {
                return mDeviceTokenTime;
            }

            public void setDeviceTokenTime(String deviceTokenTime) {
                mDeviceTokenTime = deviceTokenTime;
            }
        }

        /**
         * The reply payload is parsed as WalletDetail, the same type GetWallet returns.
         */
        public static class Response extends HiLifeApiData.Response<WalletDetail> {
        }
    }


    public static class GetWallet extends HiLifeApiData<GetWallet.Request, GetWallet.Response> {
        public GetWallet(GetWallet.Request request) {
            super(request, "member/V2/getWallet.aspx", "POST");
        }

        /**
         * No fields of its own; the body is only what the base request adds.
         */
        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends HiLifeApiData.Response<WalletDetail> {
        }
    }

    public static class ResetPasswordVerify extends HiLifeApiData<ResetPasswordVerify.Request, ResetPasswordVerify.Response> {
        public ResetPasswordVerify(ResetPasswordVerify.Request request) {
            super(request, "member/V3/reset_password/verify_and_reset_password", "POST");
            // The three reset-password calls set Access-Token to a fixed empty value, while the
            // registration calls copy a token out of the request.
            setHeaders("Access-Token", "");
        }

        /**
         * Inherits the encrypted mobile field, so the body carries mobile, code and new_password.
         */
        public static class Request extends ApiMemberAuthenticate.ResetPasswordSendSms.Request {
            @SerializedName("code")
            private String mCode;
            @SerializedName("new_password")
            private String mNewPassword;

            public String getCode() {
                return mCode;
            }

            public void setCode(String code) {
                mCode = code;
            }

            public String getNewPassword() {
                return mNewPassword;
            }

            /**
             * Encrypts before storing, so getNewPassword returns ciphertext. If encryption throws,
             * the trace is printed and the field becomes null instead of keeping an earlier value.
             */
            public void setNewPassword(String newPassword) {
                try {
                    mNewPassword = AesGcm2Utils.encrypt(newPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                    mNewPassword = null;
                }
            }
        }

        public static class Response extends HiLifeApiData.Response<Object> {
        }
    }

    public static class ResetPasswordResendSms extends HiLifeApiData<ResetPasswordResendSms.Request, ResetPasswordResendSms.Response> {
        public ResetPasswordResendSms(ResetPasswordResendSms.Request request) {
            super(request, "member/V3/reset_password/resend_submit", "POST");
            setHeaders("Access-Token", "");
        }

        /**
         * Same body as the first SMS request: only the encrypted mobile.
         */
        public static class Request extends ApiMemberAuthenticate.ResetPasswordSendSms.Request {
        }

        public static class Response extends HiLifeApiData.Response<Object> {
        }
    }

    public static class ResetPasswordSendSms extends HiLifeApiData<ResetPasswordSendSms.Request, ResetPasswordSendSms.Response> {
        public ResetPasswordSendSms(ResetPasswordSendSms.Request request) {
            super(request, "member/V3/reset_password/apply_submit", "POST");
            setHeaders("Access-Token", "");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("mobile")
            private String mMobile;

            public String getMobile() {
                return mMobile;
            }

            /**
             * Stores the encrypted number, so getMobile returns ciphertext; on an encryption
             * failure the field is set to null, the same rule as setNewPassword.
             */
            public void setMobile(String mobile) {
                try {
                    mMobile = AesGcm2Utils.encrypt(mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                    mMobile = null;
                }
            }
        }

        public static class Response extends HiLifeApiData.Response<Object> {
        }
    }

    public static class ChangePassword extends HiLifeApiData<ChangePassword.Request, ChangePassword.Response> {
        public ChangePassword(ChangePassword.Request request) {
            // Both passwords go into the body under old_password and new_password.
            super(request, "member/V2/password.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("old_password")
            private String mOldPassword;
            @SerializedName("new_password")
            private String mNewPassword;

            public String getOldPassword() {
                return mOldPassword;
            }

            /**
             * Stored exactly as given, with no AesGcm2Utils step, unlike the reset-password
             * requests.
             */
            public void setOldPassword(String oldPassword) {
                mOldPassword = oldPassword;
            }

            public String getNewPassword() {
                return mNewPassword;
            }

            public void setNewPassword(String newPassword) {
                mNewPassword = newPassword;
            }
        }

        public static class Response extends HiLifeApiData.Response<Object> {
        }
    }

    public static class Logout extends HiLifeApiData<Logout.Request, Logout.Response> {
        public Logout(Logout.Request request) {
            // Posts an empty body to the renew_token endpoint and parses the reply as a login
            // result, so access_token and account_type can be read from it.
            super(request, "member/V2/renew_token.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends ApiMemberAuthenticate.Login.Response {
        }
    }

    /**
     * Has no response class of its own and parses replies straight into Login.Response.
     */
    public static class LoginOtp extends HiLifeApiData<LoginOtp.Request, ApiMemberAuthenticate.Login.Response> {
        public LoginOtp(LoginOtp.Request request) {
            super(request, "member/V3/loginOTP", "POST");
        }

        /**
         * Extends the login body (mobile, password) with otp, and overrides the account and
         * password accessors so both are stored encrypted.
         */
        public static class Request extends ApiMemberAuthenticate.Login.Request {
            @SerializedName("otp")
            private String mOtp;

            public String getOtp() {
                return mOtp;
            }

            public void setOtp(String otp) {
                mOtp = otp;
            }

            @Override
            public void setAccount(String account) {
                // Encrypts, then stores through the parent setter. On failure the exception is
                // only printed and the field keeps what it held before, unlike the reset setters,
                // which null it.
                try {
                    super.setAccount(AesGcm2Utils.encrypt(account));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getAccount() {
                super.getAccount();
                // Decrypts the stored ciphertext, so setAccount(x) followed by getAccount() gives
                // back x. A decryption failure is rethrown unchecked, so this getter can throw.
                try {
                    return AesGcm2Utils.decrypt(super.getAccount());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void setPassword(String password) {
                // getPassword is not overridden, so reading the password back gives the encrypted
                // text, not what was passed in.
                try {
                    super.setPassword(AesGcm2Utils.encrypt(password));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Login extends HiLifeApiData<Login.Request, Login.Response> {
        public Login(Login.Request request) {
            // Plain login with both values sent as given; LoginOtp reuses this body with
            // encryption added.
            super(request, "member/V2/login.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * Sent under the key mobile although the field is named account; Register uses the
             * same key.
             */
            @SerializedName("mobile")
            private String mAccount;
            @SerializedName("password")
            private String mPassword;

            public String getAccount() {
                return mAccount;
            }

            public void setAccount(String account) {
                mAccount = account;
            }

            public String getPassword() {
                return mPassword;
            }

            public void setPassword(String password) {
                mPassword = password;
            }
        }

        public static class Response extends HiLifeApiData.Response<Response.Results> {
            public static class Results {
                @SerializedName("access_token")
                private String mAccessToken;
                @SerializedName("account_type")
                private Integer mAccountType;

                public String getAccessToken() {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken) {
                    mAccessToken = accessToken;
                }

                /**
                 * A reply without account_type gives 0 instead of failing on unboxing null; a
                 * reply with account_type 2 gives 2.
                 */
                public int getAccountType() {
                    return mAccountType != null ? mAccountType : 0;
                }

                public void setAccountType(Integer accountType) {
                    mAccountType = accountType;
                }
            }
        }
    }

    public static class RegisterEnterVerification extends HiLifeApiData<RegisterEnterVerification.Request, RegisterEnterVerification.Response> {
        public RegisterEnterVerification(RegisterEnterVerification.Request request) {
            super(request, "member/V2/register/verify_code.aspx", "POST");
            // Reads the token when the call is built, so setAccessToken must run before the
            // request is passed in; a later setAccessToken does not change the string already
            // handed over.
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * transient keeps Gson from writing this into the JSON body; it travels only as the
             * Access-Token header.
             */
            private transient String mAccessToken;
            @SerializedName("code")
            private String mCode;

            public String getCode() {
                return mCode;
            }

            public void setCode(String code) {
                mCode = code;
            }

            public String getAccessToken() {
                return mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                mAccessToken = accessToken;
            }
        }

        public static class Response extends HiLifeApiData.Response<Response.Results> {
            public static class Results {
                /**
                 * All three gift fields parse as strings, the has flag included, so callers
                 * compare text rather than a boolean.
                 */
                @SerializedName("has_registration_gift")
                private String mHasRegistrationGift;
                @SerializedName("registration_gift_message")
                private String mRegistrationGiftMessage;
                @SerializedName("registration_gift_ignore_message")
                private String mRegistrationGiftIgnoreMessage;

                public String getHasRegistrationGift() {
                    return mHasRegistrationGift;
                }

                public void setHasRegistrationGift(String hasRegistrationGift) {
                    mHasRegistrationGift = hasRegistrationGift;
                }

                public String getRegistrationGiftMessage() {
                    return mRegistrationGiftMessage;
                }

                public void setRegistrationGiftMessage(String registrationGiftMessage) {
                    mRegistrationGiftMessage = registrationGiftMessage;
                }

                public String getRegistrationGiftIgnoreMessage() {
                    return mRegistrationGiftIgnoreMessage;
                }

                public void setRegistrationGiftIgnoreMessage(String registrationGiftIgnoreMessage) {
                    mRegistrationGiftIgnoreMessage = registrationGiftIgnoreMessage;
                }
            }
        }
    }

    public static class RegisterResendVerification extends HiLifeApiData<RegisterResendVerification.Request, RegisterResendVerification.Response> {
        public RegisterResendVerification(RegisterResendVerification.Request request) {
            super(request, "member/V2/register/resend_verify_code.aspx", "POST");
            // Same header rule as RegisterEnterVerification: the token must be set on the request
            // before construction.
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * transient, so the body is empty apart from base fields and the token goes only in
             * the header.
             */
            private transient String mAccessToken;

            public String getAccessToken() {
                return mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                mAccessToken = accessToken;
            }
        }

        public static class Response extends HiLifeApiData.Response<Object> {
        }
    }

    public static class Register extends HiLifeApiData<Register.Request, Register.Response> {
        public Register(Register.Request request) {
            // Sends mobile, birthday, email, gender and password, each as a plain string with no
            // format check in this class.
            super(request, "member/V2/register/submit.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("mobile")
            private String mAccount;
            @SerializedName("birthday")
            private String mBirthday;
            @SerializedName("email")
            private String mEmail;
            @SerializedName("gender")
            private String mGender;
            /**
             * Password and mobile are stored as given, with no encryption step.
             */
            @SerializedName("password")
            private String mPassword;

            public String getAccount() {
                return mAccount;
            }

            public void setAccount(String account) {
                mAccount = account;
            }

            public String getBirthday() {
                return mBirthday;
            }

            public void setBirthday(String birthday) {
                mBirthday = birthday;
            }

            public String getEmail() {
                return mEmail;
            }

            public void setEmail(String email) {
                mEmail = email;
            }

            public String getGender() {
                return mGender;
            }

            public void setGender(String gender) {
                mGender = gender;
            }

            public String getPassword() {
                return mPassword;
            }

            public void setPassword(String password) {
                mPassword = password;
            }
        }

        /**
         * The payload is typed as Login.Response.Results, so parsed data exposes access_token and
         * account_type with its null-to-0 getter; the nested Results class below is a separate
         * type holding only access_token.
         */
        public static class Response extends HiLifeApiData.Response<Login.Response.Results> {
            public static class Results {
                @SerializedName("access_token")
                private String mAccessToken;

                public String getAccessToken() {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken) {
                    mAccessToken = accessToken;
                }
            }
        }
    }
}
