package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * The feature_image object of an exchange product, such as {"url": "https://..."}.
 */
public class ExchangeFeatureImageDetail {

    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
