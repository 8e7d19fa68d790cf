/*
 * Describes the request and response shapes for the welfare endpoints: relatives, transaction
 * history, pay info, verification and login. Each nested call class extends HiLifeApiData with its
 * own Request and Response types. Its constructor passes the request, a relative .aspx path under
 * welfare/v2 and the method POST to the base class. Callers fill a Request through setters and
 * read results through getters. Each @SerializedName value is the JSON key Gson uses for that
 * field, so the m-prefixed Java names never appear on the wire. Endpoint-specific response data
 * sits either on the response itself, in a nested Result class, or directly in the type argument.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.RelativeDetail;
import com.teldevo.hi_life.data.detail.WelfareTransactionRecordDetail;

import java.util.List;

/**
 * Holds no state; it only groups the call classes so a caller writes names such as
 * ApiWelfare.Login or ApiWelfare.GetHistory.
 */
public class ApiWelfare {

    /**
     * 解除親友
     */
    public static class RemoveRelative extends HiLifeApiData<RemoveRelative.Request, RemoveRelative.Response> {

        /**
         * Binds the call to relativeDeBinding.aspx; the only field this request adds is
         * relativeCellNo.
         */
        public RemoveRelative(Request request) {
            super(request, "welfare/v2/relativeDeBinding.aspx", "POST");
        }

        /**
         * Parameterised with itself and declares no fields, so anything read from it comes from
         * the base response class.
         */
        public static class Response extends HiLifeApiData.Response<Response> {

        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * Left unset, this stays null, and a Gson instance with default settings then omits
             * the key from the JSON.
             */
            @SerializedName("relativeCellNo")
            private String mRelativeCellNo;

            public String getRelativeCellNo() {
                return mRelativeCellNo;
            }

            public void setRelativeCellNo(String relativeCellNo) {
                mRelativeCellNo = relativeCellNo;
            }
        }
    }

    /**
     * 建立親友
     */
    public static class AddRelative extends HiLifeApiData<AddRelative.Request, AddRelative.Response> {

        /**
         * Pairs with RemoveRelative: this one posts to relativeBinding.aspx and sends three fields
         * where that one sends only relativeCellNo.
         */
        public AddRelative(Request request) {
            super(request, "welfare/v2/relativeBinding.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Response> {
        }

        /**
         * All three fields are Strings, so relativeDOB goes out as whatever text the caller sets;
         * nothing here checks its format.
         */
        public static class Request extends HiLifeApiData.Request {

            @SerializedName("relativeName")
            private String mRelativeName;
            @SerializedName("relativeCellNo")
            private String mRelativeCellNo;
            @SerializedName("relativeDOB")
            private String mRelativeDOB;

            public String getRelativeName() {
                return mRelativeName;
            }

            public void setRelativeName(String relativeName) {
                mRelativeName = relativeName;
            }

            public String getRelativeCellNo() {
                return mRelativeCellNo;
            }

            public void setRelativeCellNo(String relativeCellNo) {
                mRelativeCellNo = relativeCellNo;
            }

            public String getRelativeDOB() {
                return mRelativeDOB;
            }

            public void setRelativeDOB(String relativeDOB) {
                mRelativeDOB = relativeDOB;
            }
        }
    }

    /**
     * 取得親友清單
     */
    public static class GetRelativeList extends HiLifeApiData<GetRelativeList.Request, GetRelativeList.Response> {

        /**
         * The request adds no fields, so the call is defined entirely by its path
         * relativeList.aspx.
         */
        public GetRelativeList(Request request) {
            super(request, "welfare/v2/relativeList.aspx", "POST");
        }

        /**
         * The type argument is List<RelativeDetail> itself rather than a nested Result class,
         * unlike GetHistory and the other calls with results.
         */
        public static class Response extends HiLifeApiData.Response<List<RelativeDetail>> {
        }

        /**
         * Declares nothing, so the body carries only what the base Request declares.
         */
        public static class Request extends HiLifeApiData.Request {

        }
    }

    /**
     * 取得親友交易紀錄清單明細
     */
    public static class GetHistory extends HiLifeApiData<GetHistory.Request, GetHistory.Response> {

        public GetHistory(Request request) {
            super(request, "welfare/v2/get_history.aspx", "POST");
        }

        /**
         * The next field is declared on the response itself, beside the base fields, while the
         * record list sits one level down inside Result.
         */
        public static class Response extends HiLifeApiData.Response<Response.Result> {

            @SerializedName("next")
            private int mNext;

            public int getNext() {
                return mNext;
            }

            public void setNext(int next) {
                mNext = next;
            }

            public static class Result {

                /**
                 * If the key welfare_history_data is missing, Gson leaves this list null rather
                 * than empty, so callers see null, not a zero-length list.
                 */
                @SerializedName("welfare_history_data")
                private List<WelfareTransactionRecordDetail> mWelfareTransactionRecordList;

                public List<WelfareTransactionRecordDetail> getWelfareTransactionRecordList() {
                    return mWelfareTransactionRecordList;
                }

                public void setWelfareTransactionRecordList(List<WelfareTransactionRecordDetail> welfareTransactionRecordList) {
                    mWelfareTransactionRecordList = welfareTransactionRecordList;
                }
            }
        }

        public static class Request extends HiLifeApiData.Request {

            /**
             * Both fields are primitive ints, which Gson always writes, so an unset offset or
             * channel goes out as 0.
             */
            @SerializedName("offset")
            private int mOffset;
            @SerializedName("channel")
            private int mChannel;

            public int getOffset() {
                return mOffset;
            }

            public void setOffset(int offset) {
                mOffset = offset;
            }

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }
    }

    /**
     * 開啟親友付
     */
    public static class GetPayInfo extends HiLifeApiData<GetPayInfo.Request, GetPayInfo.Response> {

        public GetPayInfo(Request request) {
            // Same POST pattern as the other calls; the request carries only channel, and the
            // answer comes back in a Result with five string fields.
            super(request, "welfare/v2/get_pay_info.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Response.Result> {

            /**
             * All five values, including request_datetime, are kept as raw strings exactly as the
             * JSON gives them; no date or number parsing happens here.
             */
            public static class Result {
                @SerializedName("code")
                private String mCode;
                @SerializedName("card_title")
                private String mCardTitle;
                @SerializedName("account")
                private String mAccount;
                @SerializedName("request_datetime")
                private String mRequestDatetime;
                @SerializedName("transaction_number")
                private String mTransactionNumber;

                public String getCode() {
                    return mCode;
                }

                public void setCode(String code) {
                    mCode = code;
                }

                public String getCardTitle() {
                    return mCardTitle;
                }

                public void setCardTitle(String cardTitle) {
                    mCardTitle = cardTitle;
                }

                public String getAccount() {
                    return mAccount;
                }

                public void setAccount(String account) {
                    mAccount = account;
                }

                public String getRequestDatetime() {
                    return mRequestDatetime;
                }

                public void setRequestDatetime(String requestDatetime) {
                    mRequestDatetime = requestDatetime;
                }

                public String getTransactionNumber() {
                    return mTransactionNumber;
                }

                public void setTransactionNumber(String transactionNumber) {
                    mTransactionNumber = transactionNumber;
                }
            }
        }

        public static class Request extends HiLifeApiData.Request {

            /**
             * An int, so Gson writes it as a JSON number and sends 0 when the caller never sets
             * it.
             */
            @SerializedName("channel")
            private int mChannel;

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }
    }

    /**
     * 檢查是否認證過
     */
    public static class QueryBindStatus extends HiLifeApiData<QueryBindStatus.Request, QueryBindStatus.Response> {

        public QueryBindStatus(Request request) {
            super(request, "welfare/v2/query_bind_status.aspx", "POST");
        }

        /**
         * welfare_amount is read from inside Result here, the same place EnterAuthCode reads it.
         */
        public static class Response extends HiLifeApiData.Response<Response.Result> {

            public static class Result {
                /**
                 * Kept as a String, so an amount such as "100" reaches callers as text and any
                 * arithmetic needs a parse first.
                 */
                @SerializedName("welfare_amount")
                private String mWelfareAmount;

                public String getWelfareAmount() {
                    return mWelfareAmount;
                }

                public void setWelfareAmount(String welfareAmount) {
                    mWelfareAmount = welfareAmount;
                }
            }
        }

        public static class Request extends HiLifeApiData.Request {

            /**
             * Every other request in this file with a channel declares it as an int, but here it
             * is a String, so Gson writes it as a JSON string such as "1" instead of the number 1.
             * A null value is dropped entirely by a default-configured Gson.
             */
            @SerializedName("channel")
            private String mChannel;

            public String getChannel() {
                return mChannel;
            }

            public void setChannel(String channel) {
                mChannel = channel;
            }
        }
    }

    /**
     * 認證輸入是否密碼認證
     */
    public static class EnterAuthPassword extends HiLifeApiData<EnterAuthPassword.Request, EnterAuthPassword.Response> {

        public EnterAuthPassword(Request request) {
            super(request, "welfare/v2/verify_member_password.aspx", "POST");
        }

        /**
         * Unlike QueryBindStatus and EnterAuthCode, this response declares welfare_amount at its
         * top level, not inside a Result. If the server placed it the other way, the field would
         * simply stay null.
         */
        public static class Response extends HiLifeApiData.Response<Response> {
            @SerializedName("welfare_amount")
            private String mWelfareAmount;

            public String getWelfareAmount() {
                return mWelfareAmount;
            }

            public void setWelfareAmount(String welfareAmount) {
                mWelfareAmount = welfareAmount;
            }
        }

        public static class Request extends HiLifeApiData.Request {

            @SerializedName("channel")
            private int mChannel;
            /**
             * The password is a plain String field and is written into the request JSON as given.
             */
            @SerializedName("password")
            private String mPassword;

            public String getPassword() {
                return mPassword;
            }

            public void setPassword(String password) {
                mPassword = password;
            }

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }
    }

    /**
     * 認證輸入是否OTP認證
     */
    public static class EnterAuthCode extends HiLifeApiData<EnterAuthCode.Request, EnterAuthCode.Response> {

        public EnterAuthCode(Request request) {
            super(request, "welfare/v2/verify_code.aspx", "POST");
        }

        /**
         * Mirrors QueryBindStatus: the amount is nested in Result, not on the response itself as
         * in EnterAuthPassword.
         */
        public static class Response extends HiLifeApiData.Response<Response.Result> {

            public static class Result {
                @SerializedName("welfare_amount")
                private String mWelfareAmount;

                public String getWelfareAmount() {
                    return mWelfareAmount;
                }

                public void setWelfareAmount(String welfareAmount) {
                    mWelfareAmount = welfareAmount;
                }
            }
        }

        public static class Request extends HiLifeApiData.Request {

            @SerializedName("channel")
            private int mChannel;
            /**
             * A String rather than an int, so a code such as "012345" keeps its leading zero when
             * sent.
             */
            @SerializedName("code")
            private String mCode;

            public String getCode() {
                return mCode;
            }

            public void setCode(String code) {
                mCode = code;
            }

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }
    }

    /**
     * 重發OTP認證碼
     */
    public static class ResendAuthCode extends HiLifeApiData<ResendAuthCode.Request, ResendAuthCode.Response> {

        /**
         * Posts to resend_verify_code.aspx with only channel; the response declares no fields, so
         * the outcome is whatever the base response reports.
         */
        public ResendAuthCode(Request request) {
            super(request, "welfare/v2/resend_verify_code.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Response> {

        }

        public static class Request extends HiLifeApiData.Request {

            @SerializedName("channel")
            private int mChannel;

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }
    }

    /**
     * 親友付登入
     */
    public static class Login extends HiLifeApiData<Login.Request, Login.Response> {

        public Login(Request request) {
            super(request, "welfare/v2/login.aspx", "POST");
        }

        /**
         * access_token and mobile arrive nested in Result; nothing in this class stores them, so
         * keeping the token is left to the caller.
         */
        public static class Response extends HiLifeApiData.Response<Response.Result> {

            public static class Result {
                @SerializedName("access_token")
                private String mAccessToken;
                @SerializedName("mobile")
                private String mMobile;

                public String getAccessToken() {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken) {
                    mAccessToken = accessToken;
                }

                public String getMobile() {
                    return mMobile;
                }

                public void setMobile(String mobile) {
                    mMobile = mobile;
                }
            }
        }

        /**
         * account and password are sent as plain strings; channel is an int and goes out as 0 when
         * not set.
         */
        public static class Request extends HiLifeApiData.Request {

            @SerializedName("account")
            private String mAccount;
            @SerializedName("password")
            private String mPassword;
            @SerializedName("channel")
            private int mChannel;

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

            public int getChannel() {
                return mChannel;
            }

            public void setChannel(int channel) {
                mChannel = channel;
            }
        }
    }
}
