/*
 * Pairs a banner list with the index of the selected banner. The list starts empty rather than
 * null.
 */
package com.teldevo.hi_life.data.detail;

import java.util.ArrayList;
import java.util.List;

public class BannerGroupDetail {

    private int mCheckedPosition = 0;
    private List<BannerDetail> mBannerList = new ArrayList<>();

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    /**
     * Not checked against the list size, so an index past the end is accepted as is.
     */
    public void setCheckedPosition(int checkedPosition) {
        mCheckedPosition = checkedPosition;
    }

    public List<BannerDetail> getBannerList() {
        return mBannerList;
    }

    /**
     * Stores the given reference without copying; null is accepted and would replace the initial
     * empty list.
     */
    public void setBannerList(List<BannerDetail> bannerList) {
        mBannerList = bannerList;
    }
}
