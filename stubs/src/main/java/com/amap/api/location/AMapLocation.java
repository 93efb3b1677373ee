// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: an android.location.Location with an error
// code and the address fields (empty here, as no geocoding service is reachable).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_SAME_REQ = 2;
    public static final int LOCATION_TYPE_FIX_CACHE = 4;
    public static final int LOCATION_TYPE_WIFI = 5;
    public static final int LOCATION_TYPE_CELL = 6;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mErrorInfo = "success";
    private String mLocationDetail = "";
    private int mLocationType;
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mCityCode = "";
    private String mDistrict = "";
    private String mAdCode = "";
    private String mAddress = "";
    private String mPoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A fix from the platform; GPS fixes are type GPS, network fixes type Wi-Fi. */
    public AMapLocation(Location location) {
        super(location);
        mLocationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
        mLocationDetail = "provider " + location.getProvider();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getLocationDetail() {
        return mLocationDetail;
    }

    public void setLocationDetail(String detail) {
        mLocationDetail = detail;
    }

    /** The satellites used for the fix, as the platform's GPS provider puts them in the extras. */
    public int getSatellites() {
        return getExtras() != null ? getExtras().getInt("satellites") : 0;
    }

    public int getLocationType() {
        return mLocationType;
    }

    public void setLocationType(int type) {
        mLocationType = type;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address == null ? "" : address;
    }

    public String getPoiName() {
        return mPoiName;
    }
}
