package com.teldevo.hi_life.data.detail;

/**
 * A home banner from Sync_DefaultPage's BannerList. It opens like a tool, so it uses the keys of
 * XpertToolDetail (IDX, Title, ContentType, URL, ImageURL, Enable, WebNavigation).
 */
public class BannerDetail extends XpertToolDetail {

}
