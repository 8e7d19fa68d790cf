/*
 * Holds one int, defaulting to 0, that is public and also reachable through its getter and setter.
 */
package com.teldevo.hi_life.data.detail;

public class AppConfigDetail {
    public int mLastAppVersion = 0;
    
    public int getLastAppVersion() {
        return mLastAppVersion;
    }
    
    public void setLastAppVersion(int lastAppVersion) {
        mLastAppVersion = lastAppVersion;
    }
}
