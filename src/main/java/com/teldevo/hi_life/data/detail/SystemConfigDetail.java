/*
 * Turns a server list of named configuration entries into typed app settings. The list constructor
 * walks each entry once and routes it by name to a setter, while the no-argument constructor
 * leaves every field at its default. Two entry names feed the same home floating-button object,
 * which is created on first use and reused, so both can fill it in either order. Unknown names are
 * skipped, and when a name repeats, the last entry wins.
 */
package com.teldevo.hi_life.data.detail;

import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import java.util.List;

import priv.liten.v3_hbg_utils.HBGValueParseUtils;

public class SystemConfigDetail {
    private String mTradeCodeValidTime;
    /**
     * Default favourite-tool limit, kept when no "MyFavorite" entry arrives and passed to the
     * parser as its default argument.
     */
    private int mFavoriteToolMax = 8;
    private HomeFloatingDetail mHomeFloatingDetail;
    private String mApkVersion;

    public SystemConfigDetail() {
    }

    /**
     * A null list leaves every default in place, but a null config name makes the String switch
     * throw NullPointerException.
     */
    public SystemConfigDetail(List<ApiXpert.GetSystemConfig.Response.Data.SystemConfig> data) {
        if (data == null) {
            return;
        }
        for (ApiXpert.GetSystemConfig.Response.Data.SystemConfig config : data) {
            switch (config.getConfigName()) {
                case "TradeCodeValidTime":
                    this.setTradeCodeValidTime(config.getConfigValue());
                    break;
                case "MyFavorite":
                    this.setFavoriteToolMax(config.getConfigValue());
                    break;
                case "AppHomePageBtn": {
                    // Reusing any detail already built means "AppHomePageBtnLinkType" can arrive
                    // before or after "AppHomePageBtn" and still end in one object that carries
                    // the URL, the image and the content type.
                    HomeFloatingDetail detail = this.getHomeFloatingDetail();
                    if (detail == null) detail = new HomeFloatingDetail();
                    detail.setUrl(config.getConfigValue());
                    detail.setImageUrl(config.getConfigImgURL());
                    this.setHomeFloatingDetail(detail);
                    break;
                }
                case "AppHomePageBtnLinkType": {
                    HomeFloatingDetail detail = this.getHomeFloatingDetail();
                    if (detail == null) detail = new HomeFloatingDetail();
                    // The content type is parsed with 1 as the default argument.
                    detail.setContentType(HBGValueParseUtils.getInteger(config.getConfigValue(), Integer.valueOf(1)));
                    this.setHomeFloatingDetail(detail);
                    break;
                }
                case "ApkVersion": {
                    this.setApkVersion(config.getConfigValue());
                    break;
                }
            }
        }
    }

    public String getTradeCodeValidTime() {
        return mTradeCodeValidTime;
    }

    public void setTradeCodeValidTime(String tradeCodeValidTime) {
        mTradeCodeValidTime = tradeCodeValidTime;
    }

    public int getFavoriteToolMax() {
        return mFavoriteToolMax;
    }

    /**
     * Takes the raw config string rather than an int, and the current limit is the parser's
     * default argument; with the limit at 8 the call is getInteger(value, 8).
     */
    public void setFavoriteToolMax(String configValue) {
        mFavoriteToolMax = HBGValueParseUtils.getInteger(configValue, Integer.valueOf(mFavoriteToolMax));
    }

    public HomeFloatingDetail getHomeFloatingDetail() {
        return mHomeFloatingDetail;
    }

    public void setHomeFloatingDetail(HomeFloatingDetail homeFloatingDetail) {
        mHomeFloatingDetail = homeFloatingDetail;
    }

    public String getApkVersion() {
        return mApkVersion;
    }

    public void setApkVersion(String apkVersion) {
        mApkVersion = apkVersion;
    }
}
