/*
 * Holds one message whose JSON uses capitalised keys such as "Title" and "ImageURL". All values
 * are kept as strings and passed through plain getters and setters.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class MasterMessageDetail {

    @SerializedName("Title")
    private String mTitle;

    @SerializedName("Content")
    private String mContent;

    @SerializedName("ImageURL")
    private String mImageURL;

    @SerializedName("Url")
    private String mUrl;

    /**
     * Content type is free text here, and nothing in this class checks it against known values or
     * against whether an image or URL is present.
     */
    @SerializedName("ContentType")
    private String mContentType;

    /**
     * The raw response string, not parsed.
     */
    @SerializedName("UpdateTime")
    private String mUpdateTime;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }
}
