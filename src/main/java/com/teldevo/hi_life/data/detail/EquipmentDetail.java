/*
 * Gson-mapped equipment entry holding a name, a second name stored under tw_equipment, and a sort
 * value.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class EquipmentDetail {

    @SerializedName("equipment")
    private String mEquipment;
    @SerializedName("tw_equipment")
    private String mTwEquipment;
    /**
     * Primitive int, so entries lacking "sort" all read as 0 and tie in any ordering.
     */
    @SerializedName("sort")
    private int mSort;

    public String getEquipment() {
        return mEquipment;
    }

    public void setEquipment(String equipment) {
        mEquipment = equipment;
    }

    public String getTwEquipment() {
        return mTwEquipment;
    }

    public void setTwEquipment(String twEquipment) {
        mTwEquipment = twEquipment;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        mSort = sort;
    }
}
