/*
 * Groups message-centre entries under one type, with the response's "IDX" stored in mID.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageCenterGroupDetail {

    @SerializedName("IDX")
    private int mID;

    @SerializedName("TypeName")
    private String mTypeName;

    @SerializedName("MessageCenterList")
    private List<MessageCenterDetail> mMessageCenterList;

    /**
     * Read straight from the response and not recomputed from the isRead flags of the listed
     * messages, so the two can disagree after setIsRead calls.
     */
    @SerializedName("UnRead")
    private int mUnRead;

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        mID = ID;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public List<MessageCenterDetail> getMessageCenterList() {
        return mMessageCenterList;
    }

    public void setMessageCenterList(List<MessageCenterDetail> messageCenterList) {
        mMessageCenterList = messageCenterList;
    }

    public int getUnRead() {
        return mUnRead;
    }

    public void setUnRead(int unRead) {
        mUnRead = unRead;
    }
}
