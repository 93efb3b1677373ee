// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption (the settings the location client reads).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mOnceLocation;
    /**
     * The client in this stub never reads the mock or HTTP time-out setting, unlike the AMap SDK,
     * which rejects mock fixes when mock is off and uses the time-out for its network requests.
     */
    private boolean mMockEnable = true;
    private boolean mLocationCacheEnable = true;
    private long mInterval = 2000;
    private long mHttpTimeOut = 30000;

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        if (mode != null) {
            mLocationMode = mode;
        }
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public boolean isMockEnable() {
        return mMockEnable;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        mMockEnable = enable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return mLocationCacheEnable;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        mLocationCacheEnable = enable;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    /** Values under 1000 ms are raised to 1000 ms. */
    public AMapLocationClientOption setInterval(long interval) {
        mInterval = Math.max(1000, interval);
        return this;
    }

    public long getHttpTimeOut() {
        return mHttpTimeOut;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        mHttpTimeOut = timeout;
        return this;
    }
}
