/*
 * Holds the request and response types for the stamp campaign calls: redeeming a commodity, paging
 * redeem history, and fetching a commodity, a case, a case note, and the participated and
 * not-participated case lists. Each call class passes its Request to the XpertApiData base and
 * then copies the request's access token into an "Access-Token" header. Each Request supplies a
 * server method name through getMethod and carries a nested Data payload whose fields map to JSON
 * keys. Each Response is typed by the body or detail list it returns. The token must be set on the
 * Request before the call object is built, because the constructor reads it only once.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.detail.StampCaseDetail;
import com.teldevo.hi_life.data.detail.StampCommoditiesRedeemHistoryDetail;
import com.teldevo.hi_life.data.detail.StampCommodityDetail;
import com.teldevo.hi_life.data.detail.StampNotParticipateDetail;
import com.teldevo.hi_life.data.detail.StampParticipateDetail;
import com.teldevo.v3_hbg_jwt.data.api.XpertApiData;

import java.util.List;

public class ApiStamp {

    /**
     * Redeems a commodity for a shop. The response body reports only whether the redemption
     * succeeded.
     */
    public static class RedeemCommodity extends XpertApiData<RedeemCommodity.Request, RedeemCommodity.Response> {

        public RedeemCommodity(Request request) {
            super(request);
            // Runs after super(request) and reads the token from the request at construction time.
            // A token set on the Request after this point is not copied into the header here.
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            /**
             * Marked transient so Gson leaves the token out of the serialized payload. It travels
             * only through the header set in the constructor.
             */
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                // The server method name for this call. Unlike the other calls in this file, it
                // carries no Select or Query prefix.
                return "RedeemCommodity";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * Id is a primitive int, so an unset Data still sends it, as 0, rather than
                 * leaving the key out.
                 */
                @SerializedName("Id")
                private int mId;
                /**
                 * Also a primitive int that defaults to 0. The quantity must be set explicitly for
                 * a meaningful redemption.
                 */
                @SerializedName("RedeemNumber")
                private int mRedeemNumber;
                @SerializedName("ShopId")
                private String mShopId;

                public int getId() {
                    return this.mId;
                }

                public void setId(int id) {
                    this.mId = id;
                }

                public int getRedeemNumber() {
                    return this.mRedeemNumber;
                }

                public void setRedeemNumber(int redeemNumber) {
                    this.mRedeemNumber = redeemNumber;
                }

                public String getShopId() {
                    return this.mShopId;
                }

                public void setShopId(String shopId) {
                    this.mShopId = shopId;
                }
            }
        }

        public static class Response extends XpertApiData.Response<Response.Body> {

            public static class Body {
                /**
                 * A primitive boolean that defaults to false. A response body without an IsSuccess
                 * key therefore reads as a failed redemption.
                 */
                @SerializedName("IsSuccess")
                private boolean mIsSuccess;

                public boolean getIsSuccess() {
                    return this.mIsSuccess;
                }

                public void setIsSuccess(boolean isSuccess) {
                    this.mIsSuccess = isSuccess;
                }
            }
        }
    }

    /**
     * Queries the redeem history. The only request input is the int Next, and the payload comes
     * back as a bare list rather than a wrapper object.
     */
    public static class GetCommoditiesRedeemHistory extends XpertApiData<GetCommoditiesRedeemHistory.Request, GetCommoditiesRedeemHistory.Response> {

        public GetCommoditiesRedeemHistory(Request request) {
            super(request);
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                return "QueryCommoditiesRedeemHistory";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * Sent as 0 when never set, because the field is a primitive int.
                 */
                @SerializedName("Next")
                private int mNext;

                public int getNext() {
                    return this.mNext;
                }

                public void setNext(int next) {
                    this.mNext = next;
                }
            }
        }

        /**
         * The base response is typed directly as the list of history entries, with no Body class
         * in between.
         */
        public static class Response extends XpertApiData.Response<List<StampCommoditiesRedeemHistoryDetail>> {
        }
    }

    /**
     * Fetches a single commodity by its int Id, using the server method "SelectCommodity".
     */
    public static class GetCommodity extends XpertApiData<GetCommodity.Request, GetCommodity.Response> {

        public GetCommodity(Request request) {
            super(request);
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                return "SelectCommodity";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("Id")
                private int mId;

                public int getId() {
                    return this.mId;
                }

                public void setId(int id) {
                    this.mId = id;
                }
            }
        }

        public static class Response extends XpertApiData.Response<StampCommodityDetail> {
        }
    }

    /**
     * Fetches the note for a case identified by the string No together with the int Type. The body
     * holds a single Note string.
     */
    public static class GetCaseThingsNote extends XpertApiData<GetCaseThingsNote.Request, GetCaseThingsNote.Response> {

        public GetCaseThingsNote(Request request) {
            super(request);
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                return "SelectCaseThingsNote";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("No")
                private String mNo;
                /**
                 * The type is a primitive int, so it is sent as 0 unless setType is called.
                 */
                @SerializedName("Type")
                private int mType;

                public String getNo() {
                    return this.mNo;
                }

                public void setNo(String no) {
                    this.mNo = no;
                }

                public int getType() {
                    return this.mType;
                }

                public void setType(int type) {
                    this.mType = type;
                }
            }
        }

        public static class Response extends XpertApiData.Response<Response.Body> {

            public static class Body {
                @SerializedName("Note")
                private String mNote;

                public String getNote() {
                    return this.mNote;
                }

                public void setNote(String note) {
                    this.mNote = note;
                }
            }
        }
    }

    /**
     * Fetches full case detail using the same No key as GetCaseThingsNote, but without a Type
     * field.
     */
    public static class GetCaseDetail extends XpertApiData<GetCaseDetail.Request, GetCaseDetail.Response> {

        public GetCaseDetail(Request request) {
            super(request);
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                return "SelectCase";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("No")
                private String mNo;

                public String getNo() {
                    return this.mNo;
                }

                public void setNo(String no) {
                    this.mNo = no;
                }
            }
        }

        public static class Response extends XpertApiData.Response<StampCaseDetail> {
        }
    }

    /**
     * Lists the cases an account has not joined. Its request shape matches GetParticipateCase; the
     * two differ only in method name and in the detail type of the returned list.
     */
    public static class GetNotParticipateCase extends XpertApiData<GetNotParticipateCase.Request, GetNotParticipateCase.Response> {

        public GetNotParticipateCase(Request request) {
            super(request);
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                // Note the "Query...Case" name. The sibling call below uses
                // "QueryParticipatedCase" with a past-tense verb, so the two strings are not
                // symmetric.
                return "QueryNotParticipateCase";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("Account")
                private String mAccount;

                public String getAccount() {
                    return this.mAccount;
                }

                public void setAccount(String account) {
                    this.mAccount = account;
                }
            }
        }

        public static class Response extends XpertApiData.Response<List<StampNotParticipateDetail>> {
        }
    }

    /**
     * Lists the cases the given Account has joined. The result is a bare list of
     * StampParticipateDetail.
     */
    public static class GetParticipateCase extends XpertApiData<GetParticipateCase.Request, GetParticipateCase.Response> {

        public GetParticipateCase(Request request) {
            super(request);
            setHeaders("Access-Token", request.getAccessToken());
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            private transient String mAccessToken;

            public String getAccessToken() {
                return this.mAccessToken;
            }

            public void setAccessToken(String accessToken) {
                this.mAccessToken = accessToken;
            }

            @Override
            public String getMethod() {
                return "QueryParticipatedCase";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("Account")
                private String mAccount;

                public String getAccount() {
                    return this.mAccount;
                }

                public void setAccount(String account) {
                    this.mAccount = account;
                }
            }
        }

        public static class Response extends XpertApiData.Response<List<StampParticipateDetail>> {
        }
    }
}
