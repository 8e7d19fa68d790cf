/*
 * Defines the Gson-mapped envelopes for this API. A Request wraps a payload under "Request" and
 * names the target with "Service" and "Method". A Response carries its result under "Response" and
 * inherits "ErrorMsg" from BaseResponse. XpertApiCall inspects that error field.
 */
package com.teldevo.v3_hbg_jwt.data.api;

import com.google.gson.annotations.SerializedName;

import priv.liten.v3_hbg_http.data.api.HBGApiData;

public class XpertApiData<TRequest, TResponse> extends HBGApiData<TRequest, TResponse> {
    public XpertApiData(TRequest apiRequest) {
        // Every instance passes an empty string and "POST" to HBGApiData along with the request
        // object.
        super(apiRequest, "", "POST");
    }

    public abstract static class Request<TData> {
        @SerializedName(value = "Request")
        private TData mData;
        @SerializedName(value = "Service")
        private String mService;
        @SerializedName(value = "Method")
        private String mMethod;

        /**
         * Overridable methods are called from the constructor, before any subclass field
         * initializers run. Overrides of getMethod/getService must therefore return values that do
         * not depend on subclass instance fields.
         */
        public Request() {
            mService = getService();
            mMethod = getMethod();
        }

        public abstract String getMethod();

        /**
         * Default Service value written into every request unless a subclass overrides it.
         */
        public String getService() {
            return "HiLife";
        }

        public TData getData() {
            return mData;
        }

        public void setData(TData mData) {
            this.mData = mData;
        }
    }

    /**
     * A reusable payload carrying only an "UpdateTime" string.
     */
    public static class RequestData {
        @SerializedName(value = "UpdateTime")
        private String mUpdateTime;

        public String getUpdateTime() {
            return mUpdateTime;
        }

        public void setUpdateTime(String mUpdateTime) {
            this.mUpdateTime = mUpdateTime;
        }
    }

    /**
     * Extending BaseResponse lets XpertApiCall read ErrorMsg from any typed response.
     */
    public static abstract class Response<TResults> extends BaseResponse {
        @SerializedName(value = "Response")
        private TResults mBody;

        public TResults getBody() {
            return mBody;
        }

        public void setBody(TResults mBody) {
            this.mBody = mBody;
        }
    }

    public static class BaseResponse {
        @SerializedName(value = "ErrorMsg")
        private String mErrorMsg;

        public String getErrorMsg() {
            return mErrorMsg;
        }

        public void setErrorMsg(String mErrorMsg) {
            this.mErrorMsg = mErrorMsg;
        }
    }
}
