package com.teldevo.hi_life.data.detail;

/**
 *
 * 併用 XpertToolDetail
 */
public class HomeFloatingDetail extends XpertToolDetail {

}
