package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's location client, used by the capture screens, working on
 * Android's LocationManager: the option picks the provider (GPS for
 * device sensors, network for battery saving, the best enabled one for high accuracy), one fix or
 * fixes every interval, and whether a last known fix may answer at once. Each fix, or the reason
 * there is none, goes to the listener as an AMapLocation.
 */
public class AMapLocationClient {

    /** Error codes of the location SDK: no permission, no provider to locate with. */
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_PROVIDER = 13;

    private final LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private LocationListener mUpdates;

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void startLocation() {
        stopLocation();
        String provider = pickProvider();
        if (provider == null) {
            deliverError(ERROR_NO_PROVIDER, "no location provider enabled");
            return;
        }
        try {
            if (mOption.isLocationCacheEnable()) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    if (mOption.isOnceLocation()) {
                        return;
                    }
                }
            }
            mUpdates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                    if (mOption.isOnceLocation()) {
                        stopLocation();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            long interval = mOption.isOnceLocation() ? 0 : Math.max(0, mOption.getInterval());
            mLocationManager.requestLocationUpdates(provider, interval, 0, mUpdates, Looper.getMainLooper());
        } catch (SecurityException e) {
            mUpdates = null;
            deliverError(ERROR_NO_PERMISSION, e.getMessage());
        }
    }

    public void stopLocation() {
        if (mUpdates != null) {
            mLocationManager.removeUpdates(mUpdates);
            mUpdates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private String pickProvider() {
        if (mLocationManager == null) {
            return null;
        }
        AMapLocationClientOption.AMapLocationMode mode = mOption.getLocationMode();
        if (mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            return enabled(LocationManager.GPS_PROVIDER);
        }
        if (mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            return enabled(LocationManager.NETWORK_PROVIDER);
        }
        // High accuracy here takes GPS alone when it is enabled and the network provider only when
        // it is not, unlike the AMap SDK, which combines GPS with its own Wi-Fi and cell
        // positioning in this mode.
        String gps = enabled(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : enabled(LocationManager.NETWORK_PROVIDER);
    }

    private String enabled(String provider) {
        return mLocationManager.isProviderEnabled(provider) ? provider : null;
    }

    private void deliver(Location location) {
        if (mListener != null) {
            // Each fix goes out with empty address fields and no reverse geocoding, unlike the
            // AMap SDK, which by default fills in the country, city and address.
            mListener.onLocationChanged(new AMapLocation(location));
        }
    }

    private void deliverError(int code, String info) {
        if (mListener != null) {
            AMapLocation location = new AMapLocation("");
            location.setErrorCode(code);
            location.setErrorInfo(info);
            mListener.onLocationChanged(location);
        }
    }
}
