package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The category object of the exchange lists, such as
 * {"all_category": [{"id": "3", "title": "飲料"}]}. The id is sent back as category_id.
 */
public class ExchangePointCategoryDetail {

    /**
     * Null when all_category is missing.
     */
    @SerializedName("all_category")
    private List<AllCategoryDetail> mAllCategoryList;

    public List<AllCategoryDetail> getAllCategoryList() {
        return mAllCategoryList;
    }

    public void setAllCategoryList(List<AllCategoryDetail> allCategoryList) {
        mAllCategoryList = allCategoryList;
    }

    /**
     * One category tab.
     */
    public static class AllCategoryDetail {

        @SerializedName("id")
        private String mId;

        @SerializedName("title")
        private String mTitle;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }
}
