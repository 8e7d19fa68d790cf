/*
 * Describes member-center HTTP calls as request and response pairs. Each nested class extends
 * HiLifeApiData and passes the caller's Request, a relative path under member/ and an HTTP verb to
 * the superclass constructor. Request fields map to JSON keys through Gson's @SerializedName, so
 * the key strings, not the Java field names, fix the wire format. Responses either bind a detail
 * class as the payload type of HiLifeApiData.Response or add their own top-level fields, such as
 * lists or a next value. The classes share no state: a caller fills a Request through its setters
 * or public fields, then constructs the matching wrapper.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.EInvoiceDetail;
import com.teldevo.hi_life.data.detail.HiPayStatusDetail;
import com.teldevo.hi_life.data.detail.InvoiceDetail;
import com.teldevo.hi_life.data.detail.InvoiceWinningDetail;
import com.teldevo.hi_life.data.detail.MemberProfileDetail;
import com.teldevo.hi_life.data.detail.PayListDetail;
import com.teldevo.hi_life.data.detail.SpentMoneyDetail;
import com.teldevo.hi_life.data.detail.SpentPayDetail;

import java.util.List;

/**
 * Holds no fields or methods of its own and serves only as the enclosing namespace for the call
 * classes below.
 */
public class ApiMemberCenter {
    /**
     * Sends channel, barcode, store identity, transaction time and a nested comment object in a
     * single POST.
     */
    public static class CreateHiPayComment extends HiLifeApiData<CreateHiPayComment.Request, CreateHiPayComment.Response> {
        public CreateHiPayComment(Request data) {
            super(data, "member/v2/hipay/pay_comment.aspx", "POST");
        }

        /**
         * The payload type parameter is Object, so no detail class is bound for the reply to this
         * call.
         */
        public static class Response extends HiLifeApiData.Response<Object> {
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * The channel starts at 1, so a request built without setChannel still carries channel
             * 1. The barcode starts as an empty string rather than null.
             */
            @SerializedName("channel")
            private Integer mChannel = 1;

            @SerializedName("barcode")
            private String mBarcode = "";

            public Integer getChannel() {
                return mChannel;
            }

            public void setChannel(Integer channel) {
                mChannel = channel;
            }

            public String getBarcode() {
                return mBarcode;
            }

            public void setBarcode(String barcode) {
                mBarcode = barcode;
            }

            /**
             * The store and time fields have no defaults and stay null until their setters are
             * called.
             */
            @SerializedName("store_id")
            private String mStoreId;

            @SerializedName("store_name")
            private String mStoreName;

            @SerializedName("transaction_time")
            private String mTransactionTime;

            public String getStoreId() {
                return mStoreId;
            }

            public void setStoreId(String storeId) {
                mStoreId = storeId;
            }

            public String getStoreName() {
                return mStoreName;
            }

            public void setStoreName(String storeName) {
                mStoreName = storeName;
            }

            public String getTransactionTime() {
                return mTransactionTime;
            }

            public void setTransactionTime(String transactionTime) {
                mTransactionTime = transactionTime;
            }

            /**
             * This field is public and created up front, so callers can set the score and note
             * through mComment without a null check. Gson writes it as a nested JSON object under
             * the key "comment".
             */
            @SerializedName("comment")
            public Comment mComment = new Comment();

            public static class Comment {

                /**
                 * The score is held as a String rather than a number, so the caller decides its
                 * text form before sending.
                 */
                @SerializedName("score")
                private String mScore;

                @SerializedName("note")
                private String mNote;

                public String getScore() {
                    return mScore;
                }

                public void setScore(String score) {
                    mScore = score;
                }

                public String getNote() {
                    return mNote;
                }

                public void setNote(String note) {
                    mNote = note;
                }
            }
        }
    }

    /**
     * Uses the same channel and barcode pair, with the same defaults as CreateHiPayComment, but
     * its reply payload is bound to HiPayStatusDetail.
     */
    public static class GetHiPayStatus extends HiLifeApiData<GetHiPayStatus.Request, GetHiPayStatus.Response> {
        public GetHiPayStatus(Request data) {
            super(data, "member/v2/hipay/search_pay_status.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<HiPayStatusDetail> {
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("channel")
            private Integer mChannel = 1;

            @SerializedName("barcode")
            private String mBarcode = "";

            public Integer getChannel() {
                return mChannel;
            }

            public void setChannel(Integer channel) {
                mChannel = channel;
            }

            public String getBarcode() {
                return mBarcode;
            }

            public void setBarcode(String barcode) {
                mBarcode = barcode;
            }
        }
    }

    /**
     * The payload type is Object. The winning entries arrive instead in the top-level "prizelist"
     * array, which Gson fills as a list of InvoiceWinningDetail.
     */
    public static class GetMemberPrizeInvoice extends HiLifeApiData<GetMemberPrizeInvoice.Request, GetMemberPrizeInvoice.Response> {
        public GetMemberPrizeInvoice(Request data) {
            super(data, "member/V2/get_member_prizeinvoice.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Object> {
            @SerializedName("prizelist")
            public List<InvoiceWinningDetail> prizelist;
        }

        /**
         * The date range is held as two plain public strings; no format or ordering between start
         * and end is checked here.
         */
        public static class Request extends HiLifeApiData.Request {
            @SerializedName("enddate")
            public String endDate;
            @SerializedName("startdate")
            public String startDate;
        }
    }

    /**
     * Has the same shape as GetMemberPrizeInvoice, but its list is read from the top-level key
     * "invoicelist".
     */
    public static class GetInvoiceList extends HiLifeApiData<GetInvoiceList.Request, GetInvoiceList.Response> {
        public GetInvoiceList(Request data) {
            super(data, "member/V2/get_member_invoice.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Object> {
            @SerializedName("invoicelist")
            public List<InvoiceDetail> invoiceList;
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("enddate")
            public String endDate;
            @SerializedName("startdate")
            public String startDate;
        }
    }

    /**
     * The Response extends the raw HiLifeApiData.Response with no type argument, so no payload
     * class is bound for this call.
     */
    public static class MemberDeviceInfo extends HiLifeApiData<MemberDeviceInfo.Request, MemberDeviceInfo.Response> {
        public MemberDeviceInfo(Request data) {
            super(data, "member/V2/get_member_deviceinfo.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response {
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("channel")
            private Integer mChannel = 1;

            public Integer getChannel() {
                return mChannel;
            }

            public void setChannel(Integer channel) {
                mChannel = channel;
            }

            /**
             * The device token and its time are plain strings that stay null until they are set.
             */
            @SerializedName("device_token")
            private String mDeviceToken;

            @SerializedName("device_token_time")
            private String mDeviceTokenTime;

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
    }

    /**
     * Sent as a GET with an empty Request subclass, so only whatever HiLifeApiData.Request itself
     * holds goes out. The reply payload is EInvoiceDetail.
     */
    public static class GetEInvoiceSetting extends HiLifeApiData<GetEInvoiceSetting.Request, GetEInvoiceSetting.Response> {
        public GetEInvoiceSetting(Request data) {
            super(data, "member/V2/get_einvoice_setting.aspx", "GET");
        }

        public static class Response extends HiLifeApiData.Response<EInvoiceDetail> {
        }

        public static class Request extends HiLifeApiData.Request {
        }
    }

    public static class EditEInvoiceSetting extends HiLifeApiData<EditEInvoiceSetting.Request, EditEInvoiceSetting.Response> {

        public EditEInvoiceSetting(Request data) {
            super(data, "member/V2/edit_einvoice_setting.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.Response<Object> {
        }

        public static class Request extends HiLifeApiData.Request {

            /**
             * Uses a Boolean wrapper, so the value is null rather than false until setEnable is
             * called.
             */
            @SerializedName("enable")
            private Boolean mEnable;

            /**
             * This is a primitive int, so an unset handling method is 0 and Gson still writes it
             * as 0.
             */
            @SerializedName("invoice_handle_method")
            private int mInvoiceHandleMethod;

            @SerializedName("vehicle_id")
            private String mVehicleId;

            public Boolean getEnable() {
                return mEnable;
            }

            public void setEnable(Boolean enable) {
                mEnable = enable;
            }

            public int getInvoiceHandleMethod() {
                return mInvoiceHandleMethod;
            }

            public void setInvoiceHandleMethod(int invoiceHandleMethod) {
                mInvoiceHandleMethod = invoiceHandleMethod;
            }

            public String getVehicleId() {
                return mVehicleId;
            }

            public void setVehicleId(String vehicleId) {
                mVehicleId = vehicleId;
            }
        }
    }

    /**
     * Posts to the same path as EditEInvoiceSetting, but its request holds only the enable flag.
     * Its Response extends HiLifeApiData.BaseResponse instead of the generic Response, so it binds
     * no payload type.
     */
    public static class ClearEInvoiceSetting extends HiLifeApiData<ClearEInvoiceSetting.Request, ClearEInvoiceSetting.Response> {

        public ClearEInvoiceSetting(Request data) {
            super(data, "member/V2/edit_einvoice_setting.aspx", "POST");
        }

        public static class Response extends HiLifeApiData.BaseResponse {
        }

        public static class Request extends HiLifeApiData.Request {

            @SerializedName("enable")
            private Boolean mEnable;

            public Boolean getEnable() {
                return mEnable;
            }

            public void setEnable(Boolean enable) {
                mEnable = enable;
            }
        }
    }

    public static class GetMemberCollectionHistory extends HiLifeApiData<GetMemberCollectionHistory.Request, GetMemberCollectionHistory.Response> {
        public GetMemberCollectionHistory(Request data) {
            super(data, "member/V2/get_member_collection_history.aspx", "GET");
        }

        /**
         * The payload wraps the history list under "collection_history", while "next" is read from
         * the response's top level, beside the payload.
         */
        public static class Response extends HiLifeApiData.Response<GetMemberCollectionHistory.Response.Results> {
            public static class Results {
                @SerializedName("collection_history")
                private List<PayListDetail> mCollectionHistory;

                public List<PayListDetail> getCollectionHistory() {
                    return mCollectionHistory;
                }

                public void setCollectionHistory(List<PayListDetail> collectionHistory) {
                    mCollectionHistory = collectionHistory;
                }
            }

            @SerializedName("next")
            private String mNext;

            public String getNext() {
                return mNext;
            }

            public void setNext(String next) {
                this.mNext = next;
            }
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * The page is sent as a String and stays null until setPage is called.
             */
            @SerializedName("page")
            private String mPage;

            public String getPage() {
                return mPage;
            }

            public void setPage(String page) {
                this.mPage = page;
            }
        }
    }

    /**
     * Reads from the collection summary path, and its payload is SpentPayDetail.
     */
    public static class GetMemberCollectionCount extends HiLifeApiData<GetMemberCollectionCount.Request, GetMemberCollectionCount.Response> {
        public GetMemberCollectionCount(Request data) {
            super(data, "member/V2/get_member_collection_summary.aspx", "GET");
        }

        public static class Response extends HiLifeApiData.Response<SpentPayDetail> {
        }

        public static class Request extends HiLifeApiData.Request {
        }
    }

    /**
     * Reads from the transaction summary path, and its payload is SpentMoneyDetail.
     */
    public static class GetMemberAccumulateMoney extends HiLifeApiData<GetMemberAccumulateMoney.Request, GetMemberAccumulateMoney.Response> {
        public GetMemberAccumulateMoney(Request data) {
            super(data, "member/V2/get_member_transaction_summary.aspx", "GET");
        }

        public static class Response extends HiLifeApiData.Response<SpentMoneyDetail> {
        }

        public static class Request extends HiLifeApiData.Request {
        }
    }

    public static class EditMemberProfile extends HiLifeApiData<EditMemberProfile.Request, EditMemberProfile.Response> {
        public EditMemberProfile(Request data) {
            super(data, "member/V2/edit_member_profile.aspx", "POST");
        }

        /**
         * A successful edit returns a payload holding an access_token string.
         */
        public static class Response extends HiLifeApiData.Response<EditMemberProfile.Response.Results> {
            public static class Results {
                @SerializedName("access_token")
                private String mAccessToken;

                public String getAccessToken() {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken) {
                    this.mAccessToken = accessToken;
                }
            }
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * The email, gender, shop id and birthday stay null until they are set.
             */
            @SerializedName("email")
            private String mEmail;

            @SerializedName("gender")
            private String mGender;

            @SerializedName("shopid")
            private String mShopId;

            /**
             * Defaults to the string "false", not a boolean, so the JSON carries a quoted value
             * unless setAfterRegistration replaces it.
             */
            @SerializedName("after_registration")
            private String mAfterRegistration = "false";

            @SerializedName("birthday")
            private String mBirthday;

            public String getEmail() {
                return mEmail;
            }

            public void setEmail(String email) {
                this.mEmail = email;
            }

            public String getGender() {
                return mGender;
            }

            public void setGender(String gender) {
                this.mGender = gender;
            }

            public String getShopId() {
                return mShopId;
            }

            public void setShopId(String shopId) {
                this.mShopId = shopId;
            }

            public String getAfterRegistration() {
                return mAfterRegistration;
            }

            public void setAfterRegistration(String afterRegistration) {
                this.mAfterRegistration = afterRegistration;
            }

            public String getBirthday() {
                return mBirthday;
            }

            public void setBirthday(String birthday) {
                this.mBirthday = birthday;
            }
        }
    }

    /**
     * Sent as a GET with an empty Request subclass, and its reply payload is MemberProfileDetail.
     */
    public static class GetMemberProfile extends HiLifeApiData<GetMemberProfile.Request, GetMemberProfile.Response> {
        public GetMemberProfile(Request data) {
            super(data, "member/V2/get_member_profile.aspx", "GET");
        }

        public static class Response extends HiLifeApiData.Response<MemberProfileDetail> {
        }

        public static class Request extends HiLifeApiData.Request {
        }
    }
}
