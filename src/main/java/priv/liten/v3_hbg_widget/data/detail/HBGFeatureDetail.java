/*
 * A plain data holder for one feature entry. Gson maps it to and from JSON through the
 * SerializedName key on each field, and each field has a getter and a setter. The Type constants
 * tell whether the entry opens an app, a web page, an external browser or nothing.
 */
package priv.liten.v3_hbg_widget.data.detail;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * HBG模块 - HBG底部 - 功能详情
 */

public class HBGFeatureDetail {

    public static final int TYPE_APP = 0;// APP
    public static final int TYPE_WEB = 1;// 网页
    public static final int TYPE_BROWSER = 2;// 浏览器打开
    public static final int TYPE_NONE = -1;// 无

    /**
     * A source-retention marker for the TYPE_ values; it does not limit what setType accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @SerializedName("IDX")
    private Integer mIDX;
    @SerializedName("Title")
    private String mTitle; // 名称
    /**
     * Stays TYPE_NONE (-1) when the JSON has no Type key, because Gson builds the object through
     * the implicit no-argument constructor, which runs these initializers.
     */
    @SerializedName("Type")
    private Integer mType = TYPE_NONE; // 功能详情类型
    @SerializedName("LargeIcon")
    private String mLargeIcon;
    @SerializedName("SmallIcon")
    private String mSmallIcon;
    @SerializedName("Image")
    private String mImage;
    @SerializedName("Url")
    private String mUrl; // 地址
    /**
     * All the flags are boxed, so a JSON null replaces the default with null; callers that unbox
     * them in conditions must handle that case.
     */
    @SerializedName("TitleNavigation")
    private Boolean mTitleNavigation = true;// 标题导航栏
    @SerializedName("TabNavigation")
    private Boolean mTabNavigation = true;// 底部导航栏
    @SerializedName("WebNavigation")
    private Boolean mWebNavigation = true;// 内置浏览器
    @SerializedName("Visible")
    private Boolean mVisible = true;
    /**
     * Unlike the other flags, Enable defaults to false when the key is absent.
     */
    @SerializedName("Enable")
    private Boolean mEnable = false;

    public Integer getIDX() {
        return mIDX;
    }

    public void setIDX(Integer IDX) {
        mIDX = IDX;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        mType = type;
    }

    public String getLargeIcon() {
        return mLargeIcon;
    }

    public void setLargeIcon(String largeIcon) {
        mLargeIcon = largeIcon;
    }

    public String getSmallIcon() {
        return mSmallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        mSmallIcon = smallIcon;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returns the boxed value, which may be null as well as true or false.
     */
    public Boolean isTitleNavigation() {
        return mTitleNavigation;
    }

    public void setTitleNavigation(Boolean titleNavigation) {
        mTitleNavigation = titleNavigation;
    }

    public Boolean isTabNavigation() {
        return mTabNavigation;
    }

    public void setTabNavigation(Boolean tabNavigation) {
        mTabNavigation = tabNavigation;
    }

    public Boolean isWebNavigation() {
        return mWebNavigation;
    }

    public void setWebNavigation(Boolean webNavigation) {
        mWebNavigation = webNavigation;
    }

    public Boolean isVisible() {
        return mVisible;
    }

    public void setVisible(Boolean visible) {
        mVisible = visible;
    }

    public Boolean isEnable() {
        return mEnable;
    }

    public void setEnable(Boolean enable) {
        mEnable = enable;
    }
}
