/*
 * Base class for the app's HTTP API calls, built on HBGApiData. The constructor sets an
 * Access-Token header from the logged-in user's token. Each Request subclass sends a device_info
 * object filled from HiLifeConfig.ApiProperty. Replies are read as BaseResponse, with the status
 * in RC and RM, or as Response, which adds a typed results body. The STATUS_CODE constants hold RC
 * values as strings.
 */
package com.teldevo.hi_life.data.api.data.base;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.UserDetail;

import priv.liten.v3_hbg_http.data.api.HBGApiData;

/**
 * Api 基底類
 */
public class HiLifeApiData<TRequest extends HiLifeApiData.Request, TResponse extends HiLifeApiData.BaseResponse> extends HBGApiData<TRequest, TResponse>
{
    //region 常數
    public static final String STATUS_CODE_SUCCESS = "1";
    public static final String STATUS_CODE_LOGOUT = "0";
    public static final String STATUS_CODE_FAIL_GET_RESPONSE = "-1";
    //endregion

    //region 靜態內部類別
    public static abstract class Request
    {
        /**
         * Gson writes this under the JSON key device_info. The constructor fills it, so every
         * Request sends one unless setDeviceInfo replaces it.
         */
        @SerializedName("device_info")
        private DeviceInfo mDeviceInfo;

        public Request()
        {
            mDeviceInfo = new DeviceInfo();
        }

        public DeviceInfo getDeviceInfo()
        {
            return mDeviceInfo;
        }

        public void setDeviceInfo(DeviceInfo deviceInfo)
        {
            mDeviceInfo = deviceInfo;
        }

        //region 靜態內部類別
        public static class DeviceInfo
        {
            @SerializedName("uuid")
            private String mUuid;
            @SerializedName("app_version")
            private String mAppVersion;
            @SerializedName("model")
            private String mModel;
            @SerializedName("os_version")
            private String mOsVersion;
            @SerializedName("platform")
            private String mPlatform;

            /**
             * All five values are copied from HiLifeConfig.ApiProperty when the object is built,
             * so a DeviceInfo made earlier keeps the values as they were then.
             */
            public DeviceInfo()
            {
                mPlatform = HiLifeConfig.ApiProperty.DEVICE_PLATFORM;

                setAppVersion(HiLifeConfig.ApiProperty.APP_VERSION);
                setUuid(HiLifeConfig.ApiProperty.DEVICE_ID);
                setModel(HiLifeConfig.ApiProperty.DEVICE_MODEL);
                setOsVersion(HiLifeConfig.ApiProperty.OS_VERSION);
                setPlatform(HiLifeConfig.ApiProperty.DEVICE_PLATFORM);
            }

            public String getUuid()
            {
                return mUuid;
            }

            public void setUuid(String uuid)
            {
                mUuid = uuid;
            }

            public String getAppVersion()
            {
                return mAppVersion;
            }

            public void setAppVersion(String appVersion)
            {
                mAppVersion = appVersion;
            }

            public String getModel()
            {
                return mModel;
            }

            public void setModel(String model)
            {
                mModel = model;
            }

            public String getOsVersion()
            {
                return mOsVersion;
            }

            public void setOsVersion(String osVersion)
            {
                mOsVersion = osVersion;
            }

            public String getPlatform()
            {
                return mPlatform;
            }

            public void setPlatform(String platform)
            {
                mPlatform = platform;
            }
        }
    }

    /**
     * 介接回傳狀態以及實體的BaseResponse
     */
    public static abstract class Response<TResults> extends BaseResponse
    {
        /**
         * Gson reads the JSON key results into this field, whose type each subclass picks through
         * TResults; the field stays null when the key is absent.
         */
        @SerializedName("results")
        private TResults mBody;

        public Response()
        {
        }

        public TResults getBody()
        {
            return mBody;
        }

        public void setBody(TResults body)
        {
            mBody = body;
        }
    }

    /**
     * 回傳狀態碼與訊息的 BaseResponse
     */
    public static class BaseResponse
    {
        /**
         * RC and RM are kept as strings, so RC is compared with the STATUS_CODE constants by
         * equals, not as a number.
         */
        @SerializedName("RC")
        private String mStatusCode;
        @SerializedName("RM")
        private String mStatusMessage;


        public String getStatusCode()
        {
            return mStatusCode;
        }

        public void setStatusCode(String statusCode)
        {
            mStatusCode = statusCode;
        }

        public String getStatusMessage()
        {
            return mStatusMessage;
        }

        public void setStatusMessage(String statusMessage)
        {
            mStatusMessage = statusMessage;
        }

    }
    //endregion

    //region 公有方法
    public HiLifeApiData(TRequest request, String api, String methodName)
    {
        // Java requires super to run first, so setHeaders below acts on a base object that is
        // already built.
        super(request, api, methodName);
        // The token is read only once, here, so a login or logout after construction does not
        // change this request's header. With no logged-in user the header is set to the empty
        // string.
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        this.setHeaders("Access-Token", userDetail != null ? userDetail.getToken() : "");
    }
    //endregion

}
