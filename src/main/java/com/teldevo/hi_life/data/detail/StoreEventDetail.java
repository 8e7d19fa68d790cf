/*
 * Holds one store event's ID, title and sort key, all strings bound by Gson from snake_case keys.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class StoreEventDetail {

    @SerializedName("event_id")
    private String mEventId;

    @SerializedName("event_title")
    private String mEventTitle;

    /**
     * Text, unlike NewsDetail's int Sort; ordering by it as a string puts "10" before "2", so
     * parse it first to get numeric order.
     */
    @SerializedName("sort")
    private String mSort;


    public String getSort() {
        return mSort;
    }

    public void setSort(String mSort) {
        this.mSort = mSort;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public String getEventTitle() {
        return mEventTitle;
    }

    public void setEventTitle(String mEventTitle) {
        this.mEventTitle = mEventTitle;
    }
}
