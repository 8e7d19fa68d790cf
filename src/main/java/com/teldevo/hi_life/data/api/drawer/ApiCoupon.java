/*
 * Request and response types for the coupon calls. GetCouponList, UseCoupon and SaveSpecificCoupon
 * extend XpertApiData. Each of their Requests names a method through getMethod and carries its
 * fields in a nested Data class, and each Response reads its own nested Data class that Gson fills
 * from the reply. CancelUseCoupon extends HiLifeApiData instead: it posts to a fixed path with
 * only the inherited device_info, and the base constructor sets the Access-Token header.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.CouponDetail;
import com.teldevo.hi_life.data.detail.CouponExchangeDetail;
import com.teldevo.v3_hbg_jwt.data.api.XpertApiData;

import java.util.List;

/**
 * 與優惠券相關的Api
 */
public class ApiCoupon
{
    //取得優惠券
    public static class GetCouponList extends XpertApiData<GetCouponList.Request, GetCouponList.Response>
    {
        /**
         * The generic argument ties this Request to the Data class below, whose fields Gson writes
         * under the keys Account and UpdateTime.
         */
        public static class Request extends XpertApiData.Request<GetCouponList.Request.Data>
        {
            @Override
            public String getMethod()
            {
                // This fixed string is returned on every call, and changing it changes the method
                // name the request carries.
                return "Sync_Discount";
            }

            public static class Data
            {
                @SerializedName("Account")
                private String mAccount;

                /**
                 * Kept as a plain string that nothing here parses or formats, so its form is set
                 * entirely by the caller.
                 */
                @SerializedName("UpdateTime")
                private String mUpdateTime;


                public String getAccount()
                {
                    return mAccount;
                }

                public void setAccount(String account)
                {
                    mAccount = account;
                }

                public String getUpdateTime()
                {
                    return mUpdateTime;
                }

                public void setUpdateTime(String updateTime)
                {
                    mUpdateTime = updateTime;
                }
            }
        }

        /**
         * The generic argument names the nested Response.Data, so Gson fills that class and not a
         * shared base type.
         */
        public static class Response extends XpertApiData.Response<Response.Data>
        {
            public static class Data
            {
                @SerializedName("UpdateTime")
                private String mUpdateTime;

                /**
                 * The JSON key DiscountList maps to this list, with one CouponDetail built per
                 * array element. The field stays null when the key is missing.
                 */
                @SerializedName("DiscountList")
                private List<CouponDetail> mCouponList;

                /**
                 * Read from DeleteList as Integer values, separate from the CouponDetail list, and
                 * null when the key is absent.
                 */
                @SerializedName("DeleteList")
                private List<Integer> mDeleteList;


                public String getUpdateTime()
                {
                    return mUpdateTime;
                }

                public void setUpdateTime(String updateTime)
                {
                    mUpdateTime = updateTime;
                }

                public List<CouponDetail> getCouponList()
                {
                    return mCouponList;
                }

                public void setCouponList(List<CouponDetail> couponList)
                {
                    mCouponList = couponList;
                }

                public List<Integer> getDeleteList()
                {
                    return mDeleteList;
                }

                public void setDeleteList(List<Integer> deleteList)
                {
                    mDeleteList = deleteList;
                }
            }
        }

        /**
         * Passes the request straight to XpertApiData; no path, HTTP method or header is set here,
         * unlike in CancelUseCoupon.
         */
        public GetCouponList(Request request)
        {
            super(request);
        }
    }

    //使用優惠券
    public static class UseCoupon extends XpertApiData<UseCoupon.Request, UseCoupon.Response>
    {
        public static class Request extends XpertApiData.Request<UseCoupon.Request.Data>
        {
            @Override
            public String getMethod()
            {
                // This string is the only thing that separates this call's request from
                // SaveSpecificCoupon's, whose Data has the same four keys.
                return "Save_DiscountHistory";
            }

            public static class Data
            {
                @SerializedName("Account")
                private String mAccount;

                /**
                 * The token goes in the JSON body under AccessToken and must be set by the caller.
                 * It is not the Access-Token header that HiLifeApiData adds.
                 */
                @SerializedName("AccessToken")
                private String mAccessToken;

                /**
                 * CaseNo and DistributeNo are plain strings, sent exactly as set, with no check or
                 * conversion here.
                 */
                @SerializedName("CaseNo")
                private String mCaseNo;

                @SerializedName("DistributeNo")
                private String mDistributeNo;


                public String getAccount()
                {
                    return mAccount;
                }

                public void setAccount(String account)
                {
                    mAccount = account;
                }

                public String getAccessToken()
                {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken)
                {
                    mAccessToken = accessToken;
                }

                public String getCaseNo()
                {
                    return mCaseNo;
                }

                public void setCaseNo(String caseNo)
                {
                    mCaseNo = caseNo;
                }

                public String getDistributeNo()
                {
                    return mDistributeNo;
                }

                public void setDistributeNo(String distributeNo)
                {
                    mDistributeNo = distributeNo;
                }
            }
        }

        public static class Response extends XpertApiData.Response<UseCoupon.Response.Data>
        {
            public static class Data
            {
                /**
                 * The status sits one level down: the JSON key Result holds an object with RC, RM,
                 * msg and results, so callers call getResult() before reading any status.
                 */
                @SerializedName("Result")
                private Result mResult;

                public Result getResult()
                {
                    return mResult;
                }

                public void setResult(Result result)
                {
                    mResult = result;
                }

                /**
                 * Unlike HiLifeApiData.BaseResponse, this class also holds msg, and its results
                 * field is a single CouponExchangeDetail, not a generic type.
                 */
                public static class Result
                {
                    @SerializedName("RC")
                    private String mRC;
                    @SerializedName("RM")
                    private String mRM;
                    @SerializedName("msg")
                    private String mMsg;
                    /**
                     * Gson fills this from the results key inside Result; it is null when that key
                     * is absent.
                     */
                    @SerializedName("results")
                    private CouponExchangeDetail mResults;

                    public String getRC()
                    {
                        return mRC;
                    }

                    public void setRC(String RC)
                    {
                        mRC = RC;
                    }

                    public String getRM()
                    {
                        return mRM;
                    }

                    public void setRM(String RM)
                    {
                        mRM = RM;
                    }

                    public String getMsg()
                    {
                        return mMsg;
                    }

                    public void setMsg(String msg)
                    {
                        mMsg = msg;
                    }

                    public CouponExchangeDetail getResults()
                    {
                        return mResults;
                    }

                    public void setResults(CouponExchangeDetail results)
                    {
                        mResults = results;
                    }
                }
            }
        }

        /**
         * Like GetCouponList, this only hands the request to XpertApiData.
         */
        public UseCoupon(UseCoupon.Request request)
        {
            super(request);
        }
    }

    //取消使用優惠券
    public static class CancelUseCoupon extends HiLifeApiData<CancelUseCoupon.Request, CancelUseCoupon.Response>
    {
        /**
         * Declares no fields of its own, so the JSON body holds only the device_info that
         * HiLifeApiData.Request's constructor creates.
         */
        public static class Request extends HiLifeApiData.Request
        {
        }

        public static class Response extends HiLifeApiData.Response<CancelUseCoupon.Response>
        {
        }

        public CancelUseCoupon(Request request)
        {
            // The path and the HTTP method are fixed here. The Access-Token header is taken from
            // whoever is logged in when HiLifeApiData's constructor runs.
            super(request, "free/v2/free/unpack.aspx", "POST");
        }
    }

    /**
     * Same request fields and result nesting as UseCoupon; only the string returned by getMethod
     * differs.
     */
    public static class SaveSpecificCoupon extends XpertApiData<SaveSpecificCoupon.Request, SaveSpecificCoupon.Response>
    {
        public static class Request extends XpertApiData.Request<SaveSpecificCoupon.Request.Data>
        {
            @Override
            public String getMethod()
            {
                // This name differs from UseCoupon's Save_DiscountHistory, even though the Data
                // fields are identical.
                return "Save_SpecificCoupon";
            }

            public static class Data
            {
                @SerializedName("Account")
                private String mAccount;

                /**
                 * As in UseCoupon, the caller must put the token in the body itself.
                 */
                @SerializedName("AccessToken")
                private String mAccessToken;

                @SerializedName("CaseNo")
                private String mCaseNo;

                @SerializedName("DistributeNo")
                private String mDistributeNo;


                public String getAccount()
                {
                    return mAccount;
                }

                public void setAccount(String account)
                {
                    mAccount = account;
                }

                public String getAccessToken()
                {
                    return mAccessToken;
                }

                public void setAccessToken(String accessToken)
                {
                    mAccessToken = accessToken;
                }

                public String getCaseNo()
                {
                    return mCaseNo;
                }

                public void setCaseNo(String caseNo)
                {
                    mCaseNo = caseNo;
                }

                public String getDistributeNo()
                {
                    return mDistributeNo;
                }

                public void setDistributeNo(String distributeNo)
                {
                    mDistributeNo = distributeNo;
                }
            }
        }

        public static class Response extends XpertApiData.Response<SaveSpecificCoupon.Response.Data>
        {
            public static class Data
            {
                /**
                 * Same nesting as UseCoupon: RC, RM, msg and results are read from inside the
                 * Result object, not from the top of Data.
                 */
                @SerializedName("Result")
                private Result mResult;

                public Result getResult()
                {
                    return mResult;
                }

                public void setResult(Result result)
                {
                    mResult = result;
                }

                public static class Result
                {

                    @SerializedName("RC")
                    private String mRC;

                    @SerializedName("RM")
                    private String mRM;

                    @SerializedName("msg")
                    private String mMsg;

                    /**
                     * Uses the same CouponExchangeDetail type as UseCoupon, so code reading either
                     * reply can handle both.
                     */
                    @SerializedName("results")
                    private CouponExchangeDetail mResults;


                    public String getRC()
                    {
                        return mRC;
                    }

                    public void setRC(String RC)
                    {
                        mRC = RC;
                    }

                    public String getRM()
                    {
                        return mRM;
                    }

                    public void setRM(String RM)
                    {
                        mRM = RM;
                    }

                    public String getMsg()
                    {
                        return mMsg;
                    }

                    public void setMsg(String msg)
                    {
                        mMsg = msg;
                    }

                    public CouponExchangeDetail getResults()
                    {
                        return mResults;
                    }

                    public void setResults(CouponExchangeDetail results)
                    {
                        mResults = results;
                    }
                }
            }
        }

        /**
         * Hands the request to XpertApiData unchanged, the same way UseCoupon does.
         */
        public SaveSpecificCoupon(SaveSpecificCoupon.Request request)
        {
            super(request);
        }
    }

}
