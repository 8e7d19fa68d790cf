package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

/**
 * A member card of get_card.aspx, such as
 * {"card_number": "1234567890123", "card_nickname": "我的卡", "card_type": "實體卡"}. The number
 * and nickname keys are those that add_card and edit_card take.
 */
public class MemberCardDetail {

    @SerializedName("card_number")
    private String mNumber;

    @SerializedName("card_nickname")
    private String mNickname;

    /**
     * Shown as text under the nickname.
     */
    @SerializedName("card_type")
    private String mType;

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
