package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * One button of the more-services list, read from the raw resource more_service_button.
 */
public class MoreServiceButtonDetail {

    @SerializedName("Title")
    private String mTitle;

    @SerializedName("URL")
    private String mUrl;

    /**
     * Name of a drawable resource, for example "ic_more_service_website".
     */
    @SerializedName("Image")
    private String mImage;

    /**
     * Returns the button's caption.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the page the button opens in the external browser.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the drawable resource name of the button's image.
     */
    public String getImage() {
        return mImage;
    }
}
