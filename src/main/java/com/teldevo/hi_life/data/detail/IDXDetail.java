/*
 * Wraps the single integer "IDX" from a response; a missing key leaves it 0.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class IDXDetail {

    @SerializedName("IDX")
    private int mIDX;

    public int getIDX() {
        return mIDX;
    }

    public void setIDX(int IDX) {
        mIDX = IDX;
    }

}
