/*
 * Pairs a list of NewsTypeDetail with the index of the selected one; it has no JSON keys and
 * starts at position 0 over an empty list.
 */
package com.teldevo.hi_life.data.detail;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeGroupDetail {

    /**
     * Nothing ties this to the list size, so check it against getTypeList().size() before
     * indexing; with the starting empty list, position 0 names no element.
     */
    private int mCheckedPosition = 0;
    private List<NewsTypeDetail> mTypeList = new ArrayList<>();

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    public void setCheckedPosition(int mCheckedPosition) {
        this.mCheckedPosition = mCheckedPosition;
    }

    public List<NewsTypeDetail> getTypeList() {
        return mTypeList;
    }

    public void setTypeList(List<NewsTypeDetail> mTypeList) {
        this.mTypeList = mTypeList;
    }
}
