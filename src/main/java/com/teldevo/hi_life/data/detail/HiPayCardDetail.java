/*
 * Models a payment card parsed by Gson, with most string fields starting empty and a preset style
 * colour. getNumber builds a display number from the bank id and the card number, and getTypeName
 * maps the type code to a label. cloneStyle copies the display fields into a new instance.
 * Equality and hashing use only the UID and the bank group, so cards match in sets and lists
 * whatever their other fields hold.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;

public class HiPayCardDetail {
    /**
     * Gson accepts any of the three keys when reading but writes only "card_identifier". This
     * field has no default, so unlike the other strings it can be null.
     */
    @SerializedName(value = "card_identifier", alternate = {"card_token", "cardId"})
    private String mUID;

    @SerializedName("card_number")
    private String mNumber = "";

    @SerializedName("card_name")
    private String mBank = "";

    @SerializedName("bank_id")
    private String mBankId = "";

    @SerializedName("card_type")
    private String mType = "";

    @SerializedName("card_customname")
    private String mCustomName = "";

    @SerializedName("is_pay_card")
    private String mIsPayCard = "";

    @SerializedName("card_status")
    private String mCardStatus = "";

    @SerializedName("have_password")
    private String mHavePassword = "";

    @SerializedName("style_color")
    private Integer mColor = -16414514;

    @SerializedName("bank_group")
    private Integer mBankGroup = null;

    public String getUID() {
        return mUID;
    }

    public void setUID(String uid) {
        mUID = uid;
    }

    public String getNumber() {
        // Passes each part through HBGStringUtils.getNoNull and joins them with no separator, so
        // bank id "012" and number "3456" give "0123456". The stored mNumber itself is not
        // changed.
        return String.format("%s%s", HBGStringUtils.getNoNull(mBankId), HBGStringUtils.getNoNull(mNumber));
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getBank() {
        return mBank;
    }

    public void setBank(String bank) {
        mBank = bank;
    }

    public String getBankId() {
        return mBankId;
    }

    public void setBankId(String bankId) {
        mBankId = bankId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTypeName() {
        // Codes "1" to "5" map to fixed labels. Any other value, including null or "", yields "",
        // because the constant sits on the left of equals.
        if ("1".equals(mType)) {
            return "VISA";
        } else if ("2".equals(mType)) {
            return "JCB";
        } else if ("3".equals(mType)) {
            return "MASTER";
        } else if ("4".equals(mType)) {
            return "銀聯";
        } else if ("5".equals(mType)) {
            return "美國運通";
        } else {
            return "";
        }
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public String getIsPayCard() {
        return mIsPayCard;
    }

    public void setIsPayCard(String isPayCard) {
        mIsPayCard = isPayCard;
    }

    public String getCardStatus() {
        return mCardStatus;
    }

    public void setCardStatus(String cardStatus) {
        mCardStatus = cardStatus;
    }

    public String getHavePassword() {
        return mHavePassword;
    }

    public void setHavePassword(String havePassword) {
        mHavePassword = havePassword;
    }

    public Integer getColor() {
        return mColor;
    }

    public void setColor(Integer color) {
        mColor = color;
    }

    public Integer getBankGroup() {
        return mBankGroup;
    }

    public void setBankGroup(Integer bankGroup) {
        mBankGroup = bankGroup;
    }

    public HiPayCardDetail cloneStyle() {
        HiPayCardDetail styleHiPayCardDetail = new HiPayCardDetail();
        styleHiPayCardDetail.setUID(getUID());
        // Stores the joined bank id and number in the copy's mNumber while the copy keeps an empty
        // mBankId, so the copy's getNumber gives the same string. The bank id, pay-card flag,
        // status and password flag are not copied and keep their defaults.
        styleHiPayCardDetail.setNumber(getNumber());
        styleHiPayCardDetail.setType(getType());
        styleHiPayCardDetail.setBank(getBank());
        styleHiPayCardDetail.setBankGroup(getBankGroup());
        styleHiPayCardDetail.setCustomName(getCustomName());
        styleHiPayCardDetail.setColor(getColor());
        return styleHiPayCardDetail;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the UIDs after getNoNull and the bank groups after getInteger with -1 as the
        // fallback, so two cards with UID "A" and no group are equal. Any other type falls back to
        // Object.equals.
        if (o instanceof HiPayCardDetail) {
            HiPayCardDetail hiPayCardDetail = (HiPayCardDetail) o;
            String selfUID = HBGStringUtils.getNoNull(getUID());
            String targetUID = HBGStringUtils.getNoNull(hiPayCardDetail.getUID());
            int selfBank = HBGValueParseUtils.getInteger(getBankGroup(), -1);
            int targetBank = HBGValueParseUtils.getInteger(hiPayCardDetail.getBankGroup(), -1);
            return selfUID.equals(targetUID) && selfBank == targetBank;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int selfBank = HBGValueParseUtils.getInteger(getBankGroup(), -1);
        // Built from the same two inputs as equals, so equal cards hash alike; UID "A" with group
        // 2 gives 31 * 65 + 2 = 2017.
        return 31 * HBGStringUtils.getNoNull(getUID()).hashCode() + selfBank;
    }
}
