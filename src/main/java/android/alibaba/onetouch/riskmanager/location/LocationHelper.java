/*
 * Wraps an AMap location client for one-shot or repeated location requests and reports each
 * callback as a success or a failure to a single OnLocationListener. The constructor creates the
 * client and an option object with defaults. The setters only change that option, which is handed
 * to the client when start() runs, so they must be called before start() to take effect.
 * Successful fixes may also be sent to GPS tracking under the identity given at construction.
 * onDestroy releases the client, after which the helper cannot be started again.
 */
package android.alibaba.onetouch.riskmanager.location;

import android.alibaba.onetouch.riskmanager.AbTestConfig;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper implements AMapLocationListener {

	public enum LocationMode {
		// 低功耗模式
		MODE_BATTERY_SAVING,
		// 仅定位工器件模式
		MODE_DEVICE_SENSORS,
		// 高精度模式
		MODE_HIGH_ACCURACY;
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	OnLocationListener mOnLocationListener = null;
	Context mContext;

	/**
	 * Defaults: high accuracy, a single fix, mock locations disabled and cached results allowed.
	 */
	public LocationHelper(Context context, String trackIdentity) {
		mContext = context;
		mTrackIdentity = trackIdentity;
		locationClient = new AMapLocationClient(mContext);
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(this);

		locationOption.setOnceLocation(true);// 单次定位
		locationOption.setMockEnable(false);
		locationOption.setLocationCacheEnable(true);  //开启缓存
	}

	/**
	 * 设置定位模式
	 *
	 * @param mode 模式
	 *
	 *             LocationMode： MODE_HIGH_ACCURACY//高精度模式 MODE_BATTERY_SAVING//低功耗模式
	 *             MODE_DEVICE_SENSORS//仅定位工器件模式
	 */
	public void setLocationMode(LocationMode mode) {
		// A null mode throws NullPointerException from the switch. The new mode reaches the client
		// only on the next start().
		switch (mode) {
			case MODE_BATTERY_SAVING:
				locationOption.setLocationMode(AMapLocationMode.Battery_Saving);//低功耗
				break;
			case MODE_DEVICE_SENSORS:
				locationOption.setLocationMode(AMapLocationMode.Device_Sensors);
				break;
			case MODE_HIGH_ACCURACY:
				locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
				break;
		}
	}

	public void setIsOnceLocation(boolean isOnceLocation) {
		locationOption.setOnceLocation(isOnceLocation);
	}

	public void setOnLocationListener(OnLocationListener onLocationListener) {
		mOnLocationListener = onLocationListener;
	}

	/**
	 * Tag sent to GPS tracking with each successful fix.
	 */
	private String mTrackIdentity;

	/**
	 * 设置时间间隔
	 *
	 * @param interval ms
	 */
	public void setInterval(long interval) {
		locationOption.setInterval(interval);
	}

	/**
	 * 设置超时时间
	 *
	 * @param timeout ms
	 */
	public void setHttpTimeout(long timeout) {
		locationOption.setHttpTimeOut(timeout);
	}

	public interface OnLocationListener {
		void onLocationSuccess(@NonNull LocationResult locationResult);

		void onLocationFailed(@Nullable LocationError errorResult);
	}

	/**
	 * 开启定位
	 */
	public void start() {
		// The option is applied here, so whatever the setters changed before this call is used for
		// this run.
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		locationClient.stopLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// With no listener set, every callback is dropped without notice.
		if (mOnLocationListener != null) {
			if (location == null) {
				// A null location is reported as a failure with a null error, which the listener
				// interface marks as @Nullable.
				mOnLocationListener.onLocationFailed(null);
			} else {
				// Any non-zero error code counts as a failure, and the raw location is wrapped in
				// LocationError for the listener.
				if (location.getErrorCode() != 0) {
					LocationError error = new LocationError(location);
					mOnLocationListener.onLocationFailed(error);

				} else {
					// 上传 log
					if (AbTestConfig.getInstance().isEnableGpsTrack()) {
						AliMonitorConfig.trackGps(mTrackIdentity, location.getProvider(), location.getLocationType(), location.getAccuracy(),
								location.getLocationDetail(), location.getLongitude(),
								location.getLatitude(), location.getAddress());
					}
					LocationResult result = new LocationResult(location);
					mOnLocationListener.onLocationSuccess(result);
				}
			}
		}
	}

	/**
	 * 清理资源
	 */
	public void onDestroy() {
		// The null check lets onDestroy run more than once. start() and stop() must not be called
		// afterwards, since the client is then null.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
}
