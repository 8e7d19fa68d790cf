/*
 * Defines the delivery form calls built on HiLifeApiData: the status history of one form, lists of
 * paid, unpaid and grouped unpaid forms, and creation of single-receiver or multiple-order forms.
 * Each class passes its Request, a fixed path under "member/V2/delivery_form" and a verb to the
 * base constructor. GetStatusList is the only GET; every other call is a POST. Several Requests
 * declare no fields, so those calls send only what HiLifeApiData.Request itself supplies.
 * Responses are typed either as a direct list of detail objects or as a Results wrapper.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.detail.MultipleOrderNumberDetail;
import com.teldevo.hi_life.data.detail.TransportNormalDetail;
import com.teldevo.hi_life.data.detail.TransportNormalReceiverDetail;
import com.teldevo.hi_life.data.detail.TransportOnlineDetail;
import com.teldevo.hi_life.data.detail.TransportPaidDetail;

import java.util.List;

public class ApiTransport {

    /**
     * Fetches the status of one delivery form by its string id, using GET.
     */
    public static class GetStatusList extends HiLifeApiData<GetStatusList.Request, GetStatusList.Response> {

        public GetStatusList(Request request) {
            super(request, "member/V2/delivery_form/delivery_status_all.aspx", "GET");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("id")
            private String mId;

            public String getId() {
                return mId;
            }

            public void setId(String id) {
                this.mId = id;
            }
        }

        public static class Response extends HiLifeApiData.Response<Response.Results> {

            /**
             * Echoes the form id and adds generic data pairs, the single current status, and the
             * full status history, all as KeyValueDetail.
             */
            public static class Results {
                @SerializedName("id")
                private String mId;
                @SerializedName("data")
                private List<KeyValueDetail> mDataList;
                @SerializedName("current_status")
                private KeyValueDetail mCurrentStatus;
                @SerializedName("status_history")
                private List<KeyValueDetail> mStatusHistoryList;

                public String getId() {
                    return mId;
                }

                public void setId(String id) {
                    this.mId = id;
                }

                public List<KeyValueDetail> getDataList() {
                    return mDataList;
                }

                public void setDataList(List<KeyValueDetail> dataList) {
                    this.mDataList = dataList;
                }

                public KeyValueDetail getCurrentStatus() {
                    return mCurrentStatus;
                }

                public void setCurrentStatus(KeyValueDetail currentStatus) {
                    this.mCurrentStatus = currentStatus;
                }

                public List<KeyValueDetail> getStatusHistoryList() {
                    return mStatusHistoryList;
                }

                public void setStatusHistoryList(List<KeyValueDetail> statusHistoryList) {
                    this.mStatusHistoryList = statusHistoryList;
                }
            }
        }
    }

    /**
     * Lists paid forms. The Request is empty, and the payload is a bare list of
     * TransportPaidDetail.
     */
    public static class GetPaidFromList extends HiLifeApiData<GetPaidFromList.Request, GetPaidFromList.Response> {

        public GetPaidFromList(Request request) {
            super(request, "member/V2/delivery_form/paid.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends HiLifeApiData.Response<List<TransportPaidDetail>> {
        }
    }

    /**
     * Lists unpaid forms grouped for payment. The payload is a bare list of TransportOnlineDetail,
     * the same detail type that AddMultipleForm returns inside its Results.
     */
    public static class GetUnpaidMultipleFromList extends HiLifeApiData<GetUnpaidMultipleFromList.Request, GetUnpaidMultipleFromList.Response> {

        public GetUnpaidMultipleFromList(Request request) {
            super(request, "member/V2/delivery_form/unpaid_paygroup.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends HiLifeApiData.Response<List<TransportOnlineDetail>> {

            public static class Results {
            }
        }
    }

    /**
     * Submits several order numbers in one POST, together with the "phone_tail" string.
     */
    public static class AddMultipleForm extends HiLifeApiData<AddMultipleForm.Request, AddMultipleForm.Response> {

        public AddMultipleForm(Request request) {
            super(request, "member/V2/delivery_form/multiple_order_number.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("phone_tail")
            private String mPhoneTail;
            @SerializedName("multiple_order_number")
            private List<MultipleOrderNumberDetail> mMultipleOrderNumberDetailList;

            public String getPhoneTail() {
                return mPhoneTail;
            }

            public void setPhoneTail(String phoneTail) {
                this.mPhoneTail = phoneTail;
            }

            public List<MultipleOrderNumberDetail> getMultipleOrderNumberDetailList() {
                return mMultipleOrderNumberDetailList;
            }

            public void setMultipleOrderNumberDetailList(List<MultipleOrderNumberDetail> multipleOrderNumberDetailList) {
                this.mMultipleOrderNumberDetailList = multipleOrderNumberDetailList;
            }
        }

        public static class Response extends HiLifeApiData.Response<Response.Results> {

            public static class Results {
                /**
                 * With alternate, Gson fills this list from either "multiple_order_data" or
                 * "multiple_order_status" when parsing. If both keys appear, the one processed
                 * last wins. When serializing, only "multiple_order_data" is written.
                 */
                @SerializedName(value = "multiple_order_data", alternate = {"multiple_order_status"})
                private List<TransportOnlineDetail> mTransportOnlineDetailList;

                public List<TransportOnlineDetail> getTransportOnlineDetailList() {
                    return mTransportOnlineDetailList;
                }

                public void setTransportOnlineDetailList(List<TransportOnlineDetail> transportOnlineDetailList) {
                    this.mTransportOnlineDetailList = transportOnlineDetailList;
                }
            }
        }
    }

    /**
     * Lists unpaid single forms as TransportNormalDetail items.
     */
    public static class GetUnpaidFromList extends HiLifeApiData<GetUnpaidFromList.Request, GetUnpaidFromList.Response> {

        public GetUnpaidFromList(Request request) {
            super(request, "member/V2/delivery_form/unpaid.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends HiLifeApiData.Response<List<TransportNormalDetail>> {
            /**
             * Declared on the Response class itself, beside the base's list payload, so the server
             * time is read once for the whole response rather than once per form.
             */
            @SerializedName("current_datetime")
            private String mCurrentDatetime;

            public String getCurrentDatetime() {
                return mCurrentDatetime;
            }

            public void setCurrentDatetime(String currentDatetime) {
                this.mCurrentDatetime = currentDatetime;
            }

        }
    }

    /**
     * Creates delivery forms by POST, sending one sender name and mobile plus a list of receivers
     * under "delivery_form". The created forms come back as TransportNormalDetail, the same type
     * the unpaid list uses.
     */
    public static class AddForm extends HiLifeApiData<AddForm.Request, AddForm.Response> {

        public AddForm(Request request) {
            super(request, "member/V2/delivery_form/add_delivery_form.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("sender_name")
            private String mSenderName;
            @SerializedName("sender_mobile")
            private String mSenderMobile;
            @SerializedName("delivery_form")
            private List<TransportNormalReceiverDetail> mAddDeliveryFormDetailList;

            public String getSenderName() {
                return mSenderName;
            }

            public void setSenderName(String senderName) {
                this.mSenderName = senderName;
            }

            public String getSenderMobile() {
                return mSenderMobile;
            }

            public void setSenderMobile(String senderMobile) {
                this.mSenderMobile = senderMobile;
            }

            public List<TransportNormalReceiverDetail> getAddDeliveryFormDetailList() {
                return mAddDeliveryFormDetailList;
            }

            public void setAddDeliveryFormDetailList(List<TransportNormalReceiverDetail> addDeliveryFormDetailList) {
                this.mAddDeliveryFormDetailList = addDeliveryFormDetailList;
            }
        }

        public static class Response extends HiLifeApiData.Response<List<TransportNormalDetail>> {
        }
    }
}
