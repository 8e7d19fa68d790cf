/*
 * Describes a push notification payload with six text fields that Gson binds from camelCase keys.
 * Unlike most sibling classes the keys are not snake_case, so a renamed key must match that
 * spelling exactly.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class PushMessageDetail {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("body")
    private String mBody;

    @SerializedName("contentType")
    private String mContentType;

    /**
     * Stored as plain text with no check that it is a well-formed URL, so callers opening it must
     * handle a null or malformed value.
     */
    @SerializedName("targetUrl")
    private String mTargetUrl;

    @SerializedName("memberType")
    private String mMemberType;

    /**
     * Null when the payload has no "sound" key.
     */
    @SerializedName("sound")
    private String mSound;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
    }

    public String getMemberType() {
        return mMemberType;
    }

    public void setMemberType(String mMemberType) {
        this.mMemberType = mMemberType;
    }

    public String getSound() {
        return mSound;
    }

    public void setSound(String mSound) {
        this.mSound = mSound;
    }
}
