/*
 * Holds a group's tool list and never hands out null: a list set to null is swapped for a new
 * empty one on the next read.
 */
package com.teldevo.hi_life.data.detail;

import java.util.ArrayList;
import java.util.List;

public class ToolGroupDetail {
    private List<ToolDetail>mToolList = new ArrayList<>();

    public List<ToolDetail> getToolList() {
        if(mToolList == null)
            mToolList = new ArrayList<>();
        // Returns the stored list itself, so adds and removes made by callers change the group.
        return mToolList;
    }

    public void setToolList(List<ToolDetail> toolList) {
        mToolList = toolList;
    }
}
