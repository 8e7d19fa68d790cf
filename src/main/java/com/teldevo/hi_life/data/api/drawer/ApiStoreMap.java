/*
 * Defines the store map calls built on HiLifeApiData: stock per store and event, the events at a
 * store, the city and district code list, the equipment sort list, and a store search. Each call
 * class hands its Request, a fixed relative endpoint path and an HTTP verb to the base
 * constructor. None of these constructors sets headers itself. Requests are flat field sets that
 * @SerializedName maps to wire keys. Responses type the base response either with a nested Result
 * object or directly with a list of detail objects.
 */
package com.teldevo.hi_life.data.api.drawer;

import com.google.gson.annotations.SerializedName;
import com.teldevo.hi_life.data.api.data.base.HiLifeApiData;
import com.teldevo.hi_life.data.detail.EquipmentDetail;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.detail.StoreEventDetail;
import com.teldevo.hi_life.data.detail.StoreInfoDetail;

import java.util.List;

public class ApiStoreMap {

    /**
     * Queries stock for one store and one event by POST. The result pairs the event title with
     * in-stock entries as key/value details.
     */
    public static class GetStoreProductList extends HiLifeApiData<GetStoreProductList.Request, GetStoreProductList.Response> {

        public GetStoreProductList(Request request) {
            super(request, "TCShopping/v20200125/ShopPrdStockQuery.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            /**
             * The Java name mShopId differs from its wire key "store_id". Renaming the field is
             * harmless, but changing the annotation changes what the server receives.
             */
            @SerializedName("store_id")
            private String mShopId;
            @SerializedName("event_id")
            private String mEventId;

            public String getShopId() {
                return mShopId;
            }

            public void setShopId(String shopId) {
                this.mShopId = shopId;
            }

            public String getEventId() {
                return mEventId;
            }

            public void setEventId(String eventId) {
                this.mEventId = eventId;
            }
        }

        public static class Response extends HiLifeApiData.Response<Response.Result> {

            public static class Result {
                @SerializedName("event_title")
                private String mEventTitle;
                /**
                 * Held as KeyValueDetail entries rather than a typed product class. Their meaning
                 * depends on how callers read each key and value.
                 */
                @SerializedName("in_stock")
                private List<KeyValueDetail> mInStockList;

                public String getEventTitle() {
                    return mEventTitle;
                }

                public void setEventTitle(String eventTitle) {
                    this.mEventTitle = eventTitle;
                }

                public List<KeyValueDetail> getInStockList() {
                    return mInStockList;
                }

                public void setInStockList(List<KeyValueDetail> inStockList) {
                    this.mInStockList = inStockList;
                }
            }
        }
    }

    /**
     * Lists the events at a store by POST, keyed only by "store_id". The events arrive under
     * "event_list" inside Result.
     */
    public static class GetStoreEventList extends HiLifeApiData<GetStoreEventList.Request, GetStoreEventList.Response> {

        public GetStoreEventList(Request request) {
            super(request, "member/V2/store_instocklist.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("store_id")
            private String mShopId;

            public String getShopId() {
                return mShopId;
            }

            public void setShopId(String shopId) {
                this.mShopId = shopId;
            }
        }

        public static class Response extends HiLifeApiData.Response<Response.Result> {

            public static class Result {
                @SerializedName("event_list")
                private List<StoreEventDetail> mStoreEventDetailList;

                public List<StoreEventDetail> getStoreEventDetailList() {
                    return mStoreEventDetailList;
                }

                public void setStoreEventDetailList(List<StoreEventDetail> storeEventDetailList) {
                    this.mStoreEventDetailList = storeEventDetailList;
                }
            }
        }
    }

    /**
     * Fetches the city and district tree by GET. The Request declares no fields of its own.
     */
    public static class GetZipCodeList extends HiLifeApiData<GetZipCodeList.Request, GetZipCodeList.Response> {

        public GetZipCodeList(Request request) {
            super(request, "member/V2/get_zipcode_list.aspx", "GET");
        }

        public static class Request extends HiLifeApiData.Request {
        }

        public static class Response extends HiLifeApiData.Response<Response.Result> {

            /**
             * The data nests three levels deep: Result holds a list of City, each City holds a
             * name and a list of Dist, and each Dist holds a name and a "c3" string.
             */
            public static class Result {
                @SerializedName("city")
                private List<City> mCityList;

                public List<City> getCityList() {
                    return mCityList;
                }

                public void setCityList(List<City> cityList) {
                    this.mCityList = cityList;
                }

                public static class City {
                    @SerializedName("name")
                    private String mName;
                    @SerializedName("dist")
                    private List<Dist> mDistList;

                    public String getName() {
                        return mName;
                    }

                    public void setName(String name) {
                        this.mName = name;
                    }

                    public List<Dist> getDistList() {
                        return mDistList;
                    }

                    public void setDistList(List<Dist> distList) {
                        this.mDistList = distList;
                    }

                    public static class Dist {
                        @SerializedName("name")
                        private String mName;
                        @SerializedName("c3")
                        private String mC3;

                        public String getName() {
                            return mName;
                        }

                        public void setName(String name) {
                            this.mName = name;
                        }

                        public String getC3() {
                            return mC3;
                        }

                        public void setC3(String c3) {
                            this.mC3 = c3;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the equipment sort list by POST. The response payload is the list of EquipmentDetail
     * itself.
     */
    public static class GetStoreEquipmentSort extends HiLifeApiData<GetStoreEquipmentSort.Request, GetStoreEquipmentSort.Response> {

        public GetStoreEquipmentSort(Request request) {
            super(request, "member/V2/store_equipment_sort.aspx", "POST");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("authcode")
            private String mAuthCode = "HiLife";

            public String getAuthCode() {
                return this.mAuthCode;
            }

            public void setAuthCode(String authCode) {
                this.mAuthCode = authCode;
            }
        }

        public static class Response extends HiLifeApiData.Response<List<EquipmentDetail>> {
        }
    }

    /**
     * Searches stores by GET using the optional "district" and "loc" strings. Both stay null
     * unless set, and the result is a bare list of StoreInfoDetail.
     */
    public static class GetStoreList extends HiLifeApiData<GetStoreList.Request, GetStoreList.Response> {

        public GetStoreList(Request request) {
            super(request, "member/V2/store.aspx", "GET");
        }

        public static class Request extends HiLifeApiData.Request {
            @SerializedName("district")
            private String mDistrict;
            @SerializedName("loc")
            private String mLoc;

            public String getLoc() {
                return mLoc;
            }

            public void setLoc(String loc) {
                this.mLoc = loc;
            }

            public String getDistrict() {
                return mDistrict;
            }

            public void setDistrict(String district) {
                this.mDistrict = district;
            }
        }

        public static class Response extends HiLifeApiData.Response<List<StoreInfoDetail>> {
        }
    }
}
