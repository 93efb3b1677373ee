// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener.
package com.amap.api.location;

public interface AMapLocationListener {
    /** A fix, or a location whose error code is not 0 when locating failed. */
    void onLocationChanged(AMapLocation location);
}
