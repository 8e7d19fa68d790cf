package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.BannerDetail;
import com.teldevo.hi_life.data.detail.BarMessageDetail;
import com.teldevo.hi_life.data.detail.BlockDetail;
import com.teldevo.hi_life.data.detail.IDXDetail;
import com.teldevo.hi_life.data.detail.MasterMessageDetail;
import com.teldevo.hi_life.data.detail.MessageCenterGroupDetail;
import com.teldevo.hi_life.data.detail.NewsDetail;
import com.teldevo.hi_life.data.detail.NewsTypeDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.detail.UnreadMessageDetail;
import com.teldevo.hi_life.data.detail.UpLoadLogRequestDetail;
import com.teldevo.v3_hbg_jwt.data.api.XpertApiData;

import java.util.List;

/**
 * Description: 提供封裝的xpert api，例如版本更新，系統資訊等 api。
 */

public class ApiXpert {
    /**
     * Holder for the nested API classes, which are all static; nothing here needs an instance.
     */
    public ApiXpert(){
    }

    /**==============================================================================================
     *
     *
     * Api:版本更新
     *
     *
     ==============================================================================================**/
    public static class RegisterInfo extends XpertApiData<RegisterInfo.Request, RegisterInfo.Response> {
        /**
         * The generic parameters bind this call's Request and Response types; the request is
         * passed on to XpertApiData.
         */
        public RegisterInfo(RegisterInfo.Request request) {
            super(request);
        }
        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data {
                @SerializedName("Version") private String mVersion;
                @SerializedName("URL") private String mURL;

                public String getVersion() {
                    return mVersion;
                }

                public void setVersion(final String mVersion) {
                    this.mVersion = mVersion;
                }

                public String getURL() {
                    return mURL;
                }

                public void setURL(final String mURL) {
                    this.mURL = mURL;
                }

            }
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            /**
             * Leaves the payload unset. The caller has to supply a Data through setData before the
             * request is sent.
             */
            public Request() {

            }
            /**
             * Builds the payload from the app-wide values in HiLifeConfig.ApiProperty, so those
             * need to be filled before this constructor runs.
             */
            public Request(final ApiMemberAuthenticate.Login.Request loginRequest){
                Data data = new Data();
                data.setVersion(HiLifeConfig.ApiProperty.APP_VERSION);
                data.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
                data.setDeviceToken(HiLifeConfig.ApiProperty.DEVICE_TOKEN);
                // Overrides the field defaults with null. With Gson's default settings a null
                // field is left out of the JSON, so this request sends no Email or IsHiLife key at
                // all. Without these two lines the initialiser values would be sent instead.
                data.setEmail(null);
                data.setIsHiLife(null);
                data.setAccount(loginRequest.getAccount());
                // Mobile is filled from the account, so a request built from a login request
                // always carries the same text under Account and Mobile.
                data.setMobile(loginRequest.getAccount());
                setData(data);
            }
            /**
             * Mirrors the Login constructor line for line; only the source request type differs. A
             * change to one constructor belongs in the other too.
             */
            public Request(final ApiMemberAuthenticate.LoginOtp.Request loginRequest){
                Data data = new Data();
                data.setVersion(HiLifeConfig.ApiProperty.APP_VERSION);
                data.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
                data.setDeviceToken(HiLifeConfig.ApiProperty.DEVICE_TOKEN);
                // Same as in the Login constructor: Email and IsHiLife are nulled so that, under
                // Gson's default settings, neither key is written.
                data.setEmail(null);
                data.setIsHiLife(null);
                data.setAccount(loginRequest.getAccount());
                data.setMobile(loginRequest.getAccount());
                setData(data);
            }

            @Override
            public String getMethod() {
                // The method name selects the server operation and has to match the server's
                // spelling exactly.
                return "Registered_AppInfo";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("Version") private String mVersion;
                @SerializedName("DeviceID") private String mDeviceID;
                @SerializedName("DeviceToken") private String mDeviceToken;
                /**
                 * The initialiser calls an instance method while the object is still being built.
                 * getDeviceType returns a constant, so the field is always 2 unless a subclass
                 * overrides the method, and such an override would run before the subclass's own
                 * fields are set.
                 */
                @SerializedName("DeviceType") private int mDeviceType = getDeviceType();
                @SerializedName("Account") private String mAccount;
                @SerializedName("Mobile") private String mMobile;
                /**
                 * Only a Data built without the login constructors keeps this initial value.
                 */
                @SerializedName("Email") private String mEmail = "";
                /**
                 * Boxed so it can hold null, which is what both login constructors set.
                 */
                @SerializedName("IsHiLife") private Boolean mIsHiLife = false;
                
                public String getVersion() {
                    return mVersion;
                }

                public void setVersion(final String mVersion) {
                    this.mVersion = mVersion;
                }

                public String getDeviceID() {
                    return mDeviceID;
                }

                public void setDeviceID(final String mDeviceID) {
                    this.mDeviceID = mDeviceID;
                }

                public String getDeviceToken() {
                    return mDeviceToken;
                }

                public void setDeviceToken(final String mDeviceToken) {
                    this.mDeviceToken = mDeviceToken;
                }

                public String getAccount() {
                    return mAccount;
                }

                public void setAccount(final String mAccount) {
                    this.mAccount = mAccount;
                }

                public String getMobile() {
                    return mMobile;
                }

                public void setMobile(final String mMobile) {
                    this.mMobile = mMobile;
                }

                public String getEmail() {
                    return mEmail;
                }

                public void setEmail(final String mEmail) {
                    this.mEmail = mEmail;
                }

                public Boolean getIsHiLife() {
                    return mIsHiLife;
                }

                public void setIsHiLife(final Boolean mIsHiLife) {
                    this.mIsHiLife = mIsHiLife;
                }

                /**
                 * Returns the constant instead of reading mDeviceType, and there is no setter, so
                 * the value serialised under "DeviceType" cannot be changed from outside.
                 */
                public int getDeviceType() {
                    return 2;
                }
            }
        }
    }

    /**
     * Fetches the system configuration list through Sync_SystemConfig.
     */
    public static class GetSystemConfig extends XpertApiData<GetSystemConfig.Request, GetSystemConfig.Response> {
        public GetSystemConfig(GetSystemConfig.Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                /**
                 * Null when the key is absent, so iterate only after a null check.
                 */
                @SerializedName("SystemConfigList") private List<SystemConfig> mSystemConfigList;
                @SerializedName("UpdateTime") private String mUpdateTime;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<SystemConfig> getSystemConfigList() {
                    return mSystemConfigList;
                }

                public void setSystemConfigList(List<SystemConfig> mSystemConfigList) {
                    this.mSystemConfigList = mSystemConfigList;
                }

                /**
                 * Gson also reads fields declared in IDXDetail, so each entry carries those keys
                 * besides the three below.
                 */
                public static class SystemConfig extends IDXDetail {
                    @SerializedName("ConfigName") private String mConfigName;
                    @SerializedName("ConfigValue") private String mConfigValue;
                    @SerializedName("ConfigImgURL") private String mConfigImgURL;

                    public String getConfigName() {
                        return mConfigName;
                    }

                    public void setConfigName(String mConfigName) {
                        this.mConfigName = mConfigName;
                    }

                    public String getConfigValue() {
                        return mConfigValue;
                    }

                    public void setConfigValue(String mConfigValue) {
                        this.mConfigValue = mConfigValue;
                    }

                    public String getConfigImgURL() {
                        return mConfigImgURL;
                    }

                    public void setConfigImgURL(String mConfigImgURL) {
                        this.mConfigImgURL = mConfigImgURL;
                    }
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_SystemConfig";
            }

            /**
             * No fields: the method name alone tells the server what to return.
             */
            public static class Data extends XpertApiData.RequestData {}
        }
    }

    /**
     * Fetches the terms link through Sync_Terms; the request can carry a Terms_Code.
     */
    public static class GetProvision extends XpertApiData<GetProvision.Request, GetProvision.Response> {
        public GetProvision(GetProvision.Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("TermsURL") private String mTermsURL;
                public String getTermsURL() {
                    return mTermsURL;
                }

                public void setTermsURL(final String mTermsURL) {
                    this.mTermsURL = mTermsURL;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {

            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_Terms";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * The wire key is "Terms_Code", while the field and accessors say Term_Code. Keep
                 * the annotation string when renaming.
                 */
                @SerializedName("Terms_Code") private String mTerm_Code;
                public String getTerm_Code() {
                    return mTerm_Code;
                }

                public void setTerm_Code(final String mTerm_Code) {
                    this.mTerm_Code = mTerm_Code;
                }
            }
        }
    }



    /**
     * Fetches message-center groups and deletions for one account through Sync_MessageCenter.
     */
    public static class GetMessageList extends XpertApiData<GetMessageList.Request, GetMessageList.Response> {
        public GetMessageList(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                /**
                 * The key is "MessageCenterTypeList" although the entries are
                 * MessageCenterGroupDetail.
                 */
                @SerializedName("MessageCenterTypeList") private List<MessageCenterGroupDetail> mMessageCenterTypeList;
                /**
                 * Null when the key is absent; an empty JSON array gives an empty list. Callers
                 * should not assume a non-null list.
                 */
                @SerializedName("DeleteList") private List<Integer> mDeleteList;
                /**
                 * Kept as raw text; nothing here parses or checks its format.
                 */
                @SerializedName("UpdateTime") private String mUpdateTime;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<Integer> getDeleteList() {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> mDeleteList) {
                    this.mDeleteList = mDeleteList;
                }

                public List<MessageCenterGroupDetail> getMessageCenterTypeList() {
                    return mMessageCenterTypeList;
                }

                public void setMessageCenterTypeList(List<MessageCenterGroupDetail> mMessageCenterTypeList) {
                    this.mMessageCenterTypeList = mMessageCenterTypeList;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_MessageCenter";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("Account") private String mAccount;

                public String getAccount() {
                    return mAccount;
                }

                public void setAccount(final String mAccount) {
                    this.mAccount = mAccount;
                }
            }
        }
    }

    /**
     * Marks one entry as read through Save_ReadLog.
     */
    public static class SetMessageIsRead extends XpertApiData<SetMessageIsRead.Request, SetMessageIsRead.Response> {
        public SetMessageIsRead(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                /**
                 * Boxed Boolean: it is null when the response lacks the key, so callers that unbox
                 * it must check for null first.
                 */
                @SerializedName("IsSuccess") private Boolean mIsSuccess;
                public Boolean getSuccess() {
                    return mIsSuccess;
                }

                public void setSuccess(final Boolean mIsSuccess) {
                    this.mIsSuccess = mIsSuccess;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Save_ReadLog";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * Sent as 1 unless the caller changes it. Being an int, DataType is always
                 * written.
                 */
                @SerializedName("DataType") private int mDataType = 1;
                @SerializedName("Account") private String mAccount;
                /**
                 * Defaults to 1 rather than null, so IDX is sent even when the caller never sets
                 * it. Setting null drops the key under Gson's default settings.
                 */
                @SerializedName("IDX") private Integer mIDX = 1;
                @SerializedName("ReadTime") private String mReadTime;

                public String getAccount() {
                    return mAccount;
                }

                public void setAccount(final String mAccount) {
                    this.mAccount = mAccount;
                }

                public int getDataType() {
                    return mDataType;
                }

                public void setDataType(final int mDataType) {
                    this.mDataType = mDataType;
                }

                public Integer getIDX() {
                    return mIDX;
                }

                public void setIDX(final Integer mIDX) {
                    this.mIDX = mIDX;
                }

                public String getReadTime() {
                    return mReadTime;
                }

                public void setReadTime(final String mReadTime) {
                    this.mReadTime = mReadTime;
                }
            }
        }
    }

    /**
     * Marks several entries as read in one call through Save_AllReadLog.
     */
    public static class SetMessageListIsRead extends XpertApiData<SetMessageListIsRead.Request, SetMessageListIsRead.Response> {
        public SetMessageListIsRead(Request request) {
            super(request);
        }
        public static class Response extends XpertApiData.Response<SetMessageListIsRead.Response.Data> {
            public static class Data{
                /**
                 * Same boxed Boolean as the single read-log response; a missing key gives null,
                 * not false.
                 */
                @SerializedName("IsSuccess") private Boolean mIsSuccess;
                public Boolean getSuccess() {
                    return mIsSuccess;
                }
                public void setSuccess(final Boolean mIsSuccess) {
                    this.mIsSuccess = mIsSuccess;
                }
            }
        }

        public static class Request extends XpertApiData.Request<SetMessageListIsRead.Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Save_AllReadLog";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * Sent as 1 unless the caller changes it. An int cannot be null, so DataType is
                 * always present in the JSON.
                 */
                @SerializedName("DataType") private int mDataType = 1;
                @SerializedName("Account") private String mAccount;
                /**
                 * The wire key is "IDXlst", not "IDXList". The annotation must match the server
                 * spelling even though the field and accessors use the longer name.
                 */
                @SerializedName("IDXlst") private List<Integer> mIDXList;
                @SerializedName("ReadTime") private String mReadTime;

                public String getAccount() {
                    return mAccount;
                }

                public void setAccount(final String mAccount) {
                    this.mAccount = mAccount;
                }

                public int getDataType() {
                    return mDataType;
                }

                public void setDataType(final int mDataType) {
                    this.mDataType = mDataType;
                }



                public List<Integer> getIDXList() {
                    return mIDXList;
                }

                /**
                 * A null list drops the IDXlst key under Gson's default settings, while an empty
                 * list is sent as an empty array.
                 */
                public void setIDXList(final List<Integer> mIDXList) {
                    this.mIDXList = mIDXList;
                }

                public String getReadTime() {
                    return mReadTime;
                }

                public void setReadTime(final String mReadTime) {
                    this.mReadTime = mReadTime;
                }
            }
        }
    }

    /**
     * Fetches the default-page data in one call through Sync_DefaultPage.
     */
    public static class MergeAPI extends XpertApiData<MergeAPI.Request, MergeAPI.Response> {
        public MergeAPI(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data {
                /**
                 * Each member reuses the Data class of the matching single-call API, so one
                 * Sync_DefaultPage response fills what the separate Sync_ calls would fill.
                 * Editing one of those nested Data classes changes how both responses are parsed.
                 */
                @SerializedName("MasterMessage") private GetFloating.Response.Data mMasterMessage;
                /**
                 * The JSON key is "Icon" although the type and accessors are named after
                 * GetToolList. The key must stay as the server sends it.
                 */
                @SerializedName("Icon") private GetToolList.Response.Data mGetToolList;
                @SerializedName("SystemConfig") private GetSystemConfig.Response.Data mGetSystemConfig;
                @SerializedName("Banner") private GetBanner.Response.Data mBanner;
                @SerializedName("CarouselMessage") private GetBarMessage.Response.Data mCarouselMessage;
                @SerializedName("HotNewsType") private GetNewsType.Response.Data mHotNewsType;
                @SerializedName("HotNews") private GetNewsList.Response.Data mHotNews;
                @SerializedName("CommodityBlock") private GetCommodityBlock.Response.Data mCommodityBlock;
                /**
                 * This member is typed from ApiMemberCard, so that class's response shape is also
                 * part of this response.
                 */
                @SerializedName("SyncMemberCardImage") private ApiMemberCard.SyncCardImage.Response.Data mSyncMemberCardImage;

                public GetFloating.Response.Data getMasterMessage() {
                    return mMasterMessage;
                }

                public void setMasterMessage(final GetFloating.Response.Data mMasterMessage) {
                    this.mMasterMessage = mMasterMessage;
                }

                public GetToolList.Response.Data getGetToolList() {
                    return mGetToolList;
                }

                public void setGetToolList(final GetToolList.Response.Data mGetToolList) {
                    this.mGetToolList = mGetToolList;
                }

                public GetSystemConfig.Response.Data getGetSystemConfig() {
                    return mGetSystemConfig;
                }

                public void setGetSystemConfig(final GetSystemConfig.Response.Data mGetSystemConfig) {
                    this.mGetSystemConfig = mGetSystemConfig;
                }

                public GetBanner.Response.Data getBanner() {
                    return mBanner;
                }

                public void setBanner(final GetBanner.Response.Data mBanner) {
                    this.mBanner = mBanner;
                }

                public GetBarMessage.Response.Data getCarouselMessage() {
                    return mCarouselMessage;
                }

                public void setCarouselMessage(final GetBarMessage.Response.Data mCarouselMessage) {
                    this.mCarouselMessage = mCarouselMessage;
                }

                public GetNewsType.Response.Data getHotNewsType() {
                    return mHotNewsType;
                }

                public void setHotNewsType(final GetNewsType.Response.Data mHotNewsType) {
                    this.mHotNewsType = mHotNewsType;
                }

                public GetNewsList.Response.Data getHotNews() {
                    return mHotNews;
                }

                public void setHotNews(final GetNewsList.Response.Data mHotNews) {
                    this.mHotNews = mHotNews;
                }

                public GetCommodityBlock.Response.Data getCommodityBlock() {
                    return mCommodityBlock;
                }

                public void setCommodityBlock(final GetCommodityBlock.Response.Data mCommodityBlock) {
                    this.mCommodityBlock = mCommodityBlock;
                }

                public ApiMemberCard.SyncCardImage.Response.Data getSyncMemberCardImage() {
                    return mSyncMemberCardImage;
                }

                public void setSyncMemberCardImage(final ApiMemberCard.SyncCardImage.Response.Data mSyncMemberCardImage) {
                    this.mSyncMemberCardImage = mSyncMemberCardImage;
                }
            }
        }

        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_DefaultPage";
            }

            /**
             * Empty payload; one method name asks for the whole default-page bundle below.
             */
            public static class Data extends XpertApiData.RequestData {}
        }
    }

    /**
     * Fetches the master message through Sync_MasterMessage.
     */
    public static class GetFloating extends XpertApiData<GetFloating.Request, GetFloating.Response> {
        public GetFloating(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("MasterMessage") private MasterMessageDetail mMasterMessage;
                public MasterMessageDetail getMasterMessage() {
                    return mMasterMessage;
                }

                public void setMasterMessage(final MasterMessageDetail mMasterMessage) {
                    this.mMasterMessage = mMasterMessage;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_MasterMessage";
            }

            public static class Data extends XpertApiData.RequestData { }
        }
    }

    /**
     * Fetches icons and deletions through Sync_Icon.
     */
    public static class GetToolList extends XpertApiData<GetToolList.Request, GetToolList.Response> {
        public GetToolList(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("UpdateTime") private String mUpdateTime;
                @SerializedName("IconList") private List<ToolDetail> mIconList;
                @SerializedName("DeleteList") private List<Integer> mDeleteList;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<ToolDetail> getIconList() {
                    return mIconList;
                }

                public void setIconList(List<ToolDetail> mIconList) {
                    this.mIconList = mIconList;
                }

                public List<Integer> getDeleteList() {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> mDeleteList) {
                    this.mDeleteList = mDeleteList;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_Icon";
            }

            public static class Data extends XpertApiData.RequestData {}
        }
    }

    /**
     * Fetches banners and deletions through Sync_Banner.
     */
    public static class GetBanner extends XpertApiData<GetBanner.Request, GetBanner.Response> {
        public GetBanner(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("BannerList") private List<BannerDetail> mBannerList;
                @SerializedName("DeleteList") private List<Integer> mDeleteList;
                @SerializedName("UpdateTime") private String mUpdateTime;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<BannerDetail> getBannerList() {
                    return mBannerList;
                }

                public void setBannerList(List<BannerDetail> mBannerList) {
                    this.mBannerList = mBannerList;
                }

                public List<Integer> getDeleteList() {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> mDeleteList) {
                    this.mDeleteList = mDeleteList;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_Banner";
            }

            public static class Data extends XpertApiData.RequestData {}
        }
    }

    /**
     * Fetches carousel messages and deletions through Sync_CarouselMessage.
     */
    public static class GetBarMessage extends XpertApiData<GetBarMessage.Request, GetBarMessage.Response> {
        public GetBarMessage(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("UpdateTime") private String mUpdateTime;
                /**
                 * The key "CarouselMessageList" maps to mMessageList and getMessageList.
                 */
                @SerializedName("CarouselMessageList") private List<BarMessageDetail> mMessageList;
                @SerializedName("DeleteList") private List<Integer> mDeleteList;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<BarMessageDetail> getMessageList() {
                    return mMessageList;
                }

                public void setMessageList(List<BarMessageDetail> mMessageList) {
                    this.mMessageList = mMessageList;
                }

                public List<Integer> getDeleteList() {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> mDeleteList) {
                    this.mDeleteList = mDeleteList;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_CarouselMessage";
            }

            public static class Data extends XpertApiData.RequestData {}
        }
    }

    /**
     * Fetches hot-news types and deletions through Sync_HotNewsType.
     */
    public static class GetNewsType extends XpertApiData<GetNewsType.Request, GetNewsType.Response> {
        public GetNewsType(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("UpdateTime") private String mUpdateTime;
                /**
                 * The key "HotNewsTypeList" maps to mNewsTypeList and getNewsTypeList.
                 */
                @SerializedName("HotNewsTypeList") private List<NewsTypeDetail> mNewsTypeList;
                @SerializedName("DeleteList") private List<Integer> mDeleteList;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<NewsTypeDetail> getNewsTypeList() {
                    return mNewsTypeList;
                }

                public void setNewsTypeList(List<NewsTypeDetail> mNewsTypeList) {
                    this.mNewsTypeList = mNewsTypeList;
                }

                public List<Integer> getDeleteList() {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> mDeleteList) {
                    this.mDeleteList = mDeleteList;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_HotNewsType";
            }

            public static class Data extends XpertApiData.RequestData {}
        }
    }

    /**
     * Fetches hot news and deletions through Sync_HotNews.
     */
    public static class GetNewsList extends XpertApiData<GetNewsList.Request, GetNewsList.Response> {
        public GetNewsList(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                @SerializedName("HotNewsList") private List<NewsDetail> mHotNewsList;
                @SerializedName("DeleteList") private List<Integer> mDeleteList;
                @SerializedName("UpdateTime") private String mUpdateTime;

                public String getUpdateTime() {
                    return mUpdateTime;
                }

                public void setUpdateTime(final String mUpdateTime) {
                    this.mUpdateTime = mUpdateTime;
                }

                public List<NewsDetail> getHotNewsList() {
                    return mHotNewsList;
                }

                public void setHotNewsList(List<NewsDetail> mHotNewsList) {
                    this.mHotNewsList = mHotNewsList;
                }

                public List<Integer> getDeleteList() {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> mDeleteList) {
                    this.mDeleteList = mDeleteList;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_HotNews";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * Defaults to false, so IsHot is sent even when unset. The getter returns the
                 * boxed value, which is null after setIsHot(null).
                 */
                @SerializedName("IsHot") private Boolean mIsHot = false;

                public Boolean isHot() {
                    return mIsHot;
                }

                public void setIsHot(final Boolean mIsHot) {
                    this.mIsHot = mIsHot;
                }
            }
        }
    }

    /**
     * Unlike its neighbours this class does not extend XpertApiData and has no Request or method
     * name. Its Data only takes part as the "CommodityBlock" member of MergeAPI's response.
     */
    public static class GetCommodityBlock {
        public static class Response {
            public Response() {
            }

            public static class Data {
                @SerializedName("BlockList") private List<BlockDetail> mBlockList;

                public List<BlockDetail> getBlockList() {
                    return mBlockList;
                }

                public void setBlockList(List<BlockDetail> mBlockList) {
                    this.mBlockList = mBlockList;
                }
            }
        }
    }

    /**==============================================================================================
     *
     *
     * Api:未讀訊息數
     *
     *
     ==============================================================================================**/
    public static class UnreadMessage extends XpertApiData<UnreadMessage.Request, UnreadMessage.Response> {
        /**
         * Fetches the unread counts for one account through Sync_UnreadMessage.
         */
        public UnreadMessage(Request request) {
            super(request);
        }
        /**
         * The payload type is UnreadMessageDetail itself rather than a nested Data class, so that
         * detail class alone defines the response shape.
         */
        public static class Response extends XpertApiData.Response<UnreadMessageDetail> {
            public Response() {

            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Sync_UnreadMessage";
            }

            public static class Data extends XpertApiData.RequestData {
                @SerializedName("Account") private String mAccount;
                public String getAccount() {
                    return mAccount;
                }

                public void setAccount(final String mAccount) {
                    this.mAccount = mAccount;
                }
            }
        }
    }

    /**==============================================================================================
     *
     *
     * Api:上傳 log
     *
     *
     ==============================================================================================**/
    public static class UploadLog extends XpertApiData<UploadLog.Request, UploadLog.Response> {
        /**
         * Sends a list of statistics entries through Save_Statistics.
         */
        public UploadLog(Request request) {
            super(request);
        }

        public static class Response extends XpertApiData.Response<Response.Data> {
            public static class Data{
                /**
                 * Declared as String, unlike the Boolean IsSuccess of the read-log calls. Gson
                 * reads a JSON boolean into a String field as its text, so callers get "true" or
                 * "false" as text, or null when the key is missing.
                 */
                @SerializedName("IsSuccess") private String mIsSuccess;

                public String getIsSuccess() {
                    return mIsSuccess;
                }

                public void setIsSuccess(final String mIsSuccess) {
                    this.mIsSuccess = mIsSuccess;
                }
            }
        }
        public static class Request extends XpertApiData.Request<Request.Data> {
            public Request() {
            }

            @Override
            public String getMethod() {
                return "Save_Statistics";
            }

            public static class Data extends XpertApiData.RequestData {
                /**
                 * A null list drops the StatisticsList key under Gson's default settings; an empty
                 * list sends an empty array.
                 */
                @SerializedName("StatisticsList") private List<UpLoadLogRequestDetail> mStatisticsList;

                public List<UpLoadLogRequestDetail> getStatisticsList() {
                    return mStatisticsList;
                }

                public void setStatisticsList(List<UpLoadLogRequestDetail> mStatisticsList) {
                    this.mStatisticsList = mStatisticsList;
                }
            }
        }
    }

}
