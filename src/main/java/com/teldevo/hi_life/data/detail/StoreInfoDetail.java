/*
 * Describes one store location: ID, name, phone, coordinates, address, a depository value and two
 * equipment lists, all from Gson. It also holds a Google Maps Marker that has no JSON key. The
 * marker is attached through setMarker and read back through getMarker, so code holding this
 * object can reach its map pin.
 */
package com.teldevo.hi_life.data.detail;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreInfoDetail {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("phone")
    private String mPhone;

    /**
     * An absent key leaves 0.0, which is a valid coordinate, so a missing position cannot be
     * detected from the value alone.
     */
    @SerializedName("latitude")
    private double mLatitude;

    @SerializedName("longitude")
    private double mLongitude;

    /**
     * Has no SerializedName, so it matches none of the server keys here; it stays null unless set.
     */
    private Marker mMarker;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("depository")
    private String mDepository;

    /**
     * Null rather than empty when "equipment" is absent; the same holds for the tw_equipment list
     * below.
     */
    @SerializedName("equipment")
    private List<String> mEquipmentList;

    /**
     * A separate key from "equipment"; the two lists are filled independently and may differ in
     * length.
     */
    @SerializedName("tw_equipment")
    private List<String> mTwEquipmentList;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getDepository() {
        return mDepository;
    }

    public void setDepository(String mDepository) {
        this.mDepository = mDepository;
    }

    public List<String> getEquipmentList() {
        return mEquipmentList;
    }

    public void setEquipmentList(List<String> mEquipmentList) {
        this.mEquipmentList = mEquipmentList;
    }

    public List<String> getTwEquipmentList() {
        return mTwEquipmentList;
    }

    public void setTwEquipmentList(List<String> mTwEquipmentList) {
        this.mTwEquipmentList = mTwEquipmentList;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void setMarker(Marker mMarker) {
        this.mMarker = mMarker;
    }
}
