/*
 * Extends XpertToolDetail with the extra fields of a message-centre entry: a combined start and
 * end time string, content, a type name and a read flag.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class MessageCenterDetail extends XpertToolDetail {

    @SerializedName("StartAndEndTime")
    private String mStartAndEndTime;

    @SerializedName("Content")
    private String mContent;

    @SerializedName("TypeName")
    private String mTypeName;

    /**
     * Defaults to true, so an entry whose response omits "IsRead" counts as already read.
     */
    @SerializedName("IsRead")
    private boolean mIsRead = true;

    /**
     * Start and end time arrive as one string and are not split here.
     */
    public String getStartAndEndTime() {
        return mStartAndEndTime;
    }

    public void setStartAndEndTime(String startAndEndTime) {
        mStartAndEndTime = startAndEndTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }
}
