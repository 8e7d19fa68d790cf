/*
 * Gson-mapped invoice setting: an on/off flag, a handling method code and a vehicle ID.
 */
package com.teldevo.hi_life.data.detail;

import com.google.gson.annotations.SerializedName;

public class EInvoiceDetail {

    /**
     * Boxed, so an absent "enable" stays null and needs a null check before unboxing.
     */
    @SerializedName("enable")
    private Boolean mEnable;
    /**
     * Primitive int, so a missing key gives 0, the same as a sent 0.
     */
    @SerializedName("invoice_handle_method")
    private int mInvoiceHandleMethod;
    @SerializedName("vehicle_id")
    private String mVehicleId;

    public Boolean getEnable() {
        return mEnable;
    }

    public void setEnable(Boolean enable) {
        mEnable = enable;
    }

    public int getInvoiceHandleMethod() {
        return mInvoiceHandleMethod;
    }

    public void setInvoiceHandleMethod(int invoiceHandleMethod) {
        mInvoiceHandleMethod = invoiceHandleMethod;
    }

    public String getVehicleId() {
        return mVehicleId;
    }

    public void setVehicleId(String vehicleId) {
        mVehicleId = vehicleId;
    }
}
