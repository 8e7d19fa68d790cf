/*
 * Holds a device token and the time it was recorded, both as plain strings with no format checks.
 */
package com.teldevo.hi_life.data.detail;

public class DeviceInfoDetail {

    private String mDeviceToken;
    private String mDeviceTokenTime;

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public String getDeviceTokenTime() {
        return mDeviceTokenTime;
    }

    public void setDeviceTokenTime(String deviceTokenTime) {
        mDeviceTokenTime = deviceTokenTime;
    }
}
