package com.teldevo.hi_life.data.detail;

/**
 * A line of the home carousel (CarouselMessageList). Its Title is the scrolling text, and a click
 * opens it like a tool, so it uses the keys of XpertToolDetail.
 */
public class BarMessageDetail extends XpertToolDetail {

}
