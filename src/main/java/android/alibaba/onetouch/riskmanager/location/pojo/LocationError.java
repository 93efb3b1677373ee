/*
 * Serializable snapshot of the error code, error text and location detail of a failed AMap fix,
 * which LocationHelper builds for its listener.
 */
package android.alibaba.onetouch.riskmanager.location.pojo;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

public class LocationError implements Serializable {

	private int mErrorCode;
	private String mErrorInfo;
	private String mLocationDetail;

	/**
	 * A null location leaves the code at 0 and both strings null.
	 */
	public LocationError(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			mErrorCode = aMapLocation.getErrorCode();
			mErrorInfo = aMapLocation.getErrorInfo();
			mLocationDetail = aMapLocation.getLocationDetail();
		}
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public String getLocationDetail() {
		return mLocationDetail;
	}

}
