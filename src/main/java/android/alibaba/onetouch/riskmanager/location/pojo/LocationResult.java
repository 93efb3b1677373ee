/*
 * Parcelable copy of the fields of an AMap fix, so a location can be kept or passed through
 * Intents and Bundles without holding the library's object. One constructor copies from the
 * library location, and the other rebuilds the object from a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types. CREATOR is the
 * entry point Android uses to unparcel it.
 */
package android.alibaba.onetouch.riskmanager.location.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

public class LocationResult implements Parcelable {

	int mErrorCode;
	int mLocationType;
	double mLongitude;
	double mLatitude;
	float mAccuracy;
	String mProvider;
	float mSpeed;
	float mBearing;
	int mSatellites;
	String mCountry;
	String mProvince;
	String mCity;
	String mCityCode;
	String mDistrict;
	String mAdCode;
	String mAddress;
	String mPoiName;
	double mAltitude;

	/**
	 * A null location leaves every number at 0 and every string null.
	 */
	public LocationResult(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			mErrorCode = aMapLocation.getErrorCode();
			mLocationType = aMapLocation.getLocationType();
			mLongitude = aMapLocation.getLongitude();
			mLatitude = aMapLocation.getLatitude();
			mAccuracy = aMapLocation.getAccuracy();
			mProvider = aMapLocation.getProvider();
			mSpeed = aMapLocation.getSpeed();
			mBearing = aMapLocation.getBearing();
			mSatellites = aMapLocation.getSatellites();
			mCountry = aMapLocation.getCountry();
			mProvince = aMapLocation.getProvince();
			mCity = aMapLocation.getCity();
			mCityCode = aMapLocation.getCityCode();
			mDistrict = aMapLocation.getDistrict();
			mAdCode = aMapLocation.getAdCode();
			mAddress = aMapLocation.getAddress();
			mPoiName = aMapLocation.getPoiName();
			mAltitude = aMapLocation.getAltitude();
		}
	}

	/**
	 * Results built by LocationHelper read 0 here, because it creates them only when the fix's
	 * error code is 0.
	 */
	public int getErrorCode() {
		return mErrorCode;
	}

	public int getLocationType() {
		return mLocationType;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * 获取精度信息
	 *
	 * @return 单位：m
	 */
	public float getAccuracy() {
		return mAccuracy;
	}

	/**
	 * 获取定位提供者
	 */
	public String getProvider() {
		return mProvider;
	}

	/**
	 * 获取当前速度
	 *
	 * @return 单位：米/秒
	 */
	public float getSpeed() {
		return mSpeed;
	}

	/**
	 * 获取当前位置方向
	 *
	 * @return 范围:0~360，单位:度
	 */
	public float getBearing() {
		return mBearing;
	}

	/**
	 * 获取星数
	 *
	 * @return 当前卫星数目
	 */
	public int getSatellites() {
		return mSatellites;
	}

	/**
	 * 获取所在国家
	 */
	public String getCountry() {
		return mCountry;
	}

	/**
	 * 获取省份信息
	 */
	public String getProvince() {
		return mProvince;
	}

	/**
	 * 获取城市信息
	 */
	public String getCity() {
		return mCity;
	}

	/**
	 * 获取城市编码
	 */
	public String getCityCode() {
		return mCityCode;
	}

	/**
	 * 获得区域信息
	 */
	public String getDistrict() {
		return mDistrict;
	}

	/**
	 * 获取区域编码
	 */
	public String getAdCode() {
		return mAdCode;
	}

	/**
	 * 获取地址信息
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * 获取兴趣点信息
	 */
	public String getPoiName() {
		return mPoiName;
	}

	/**
	 * 获取海拔高度
	 *
	 * @return 单位：米
	 */
	public double getAltitude() {
		return mAltitude;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order differs from the field declaration order: altitude is written after
		// bearing and before satellites. The Parcel constructor reads in this exact order, so
		// adding or moving a field means changing both methods together, or every later value is
		// read from the wrong position.
		out.writeInt(mErrorCode);
		out.writeInt(mLocationType);
		out.writeDouble(mLongitude);
		out.writeDouble(mLatitude);
		out.writeFloat(mAccuracy);
		out.writeString(mProvider);
		out.writeFloat(mSpeed);
		out.writeFloat(mBearing);
		out.writeDouble(mAltitude);
		out.writeInt(mSatellites);
		out.writeString(mCountry);
		out.writeString(mProvince);
		out.writeString(mCity);
		out.writeString(mCityCode);
		out.writeString(mDistrict);
		out.writeString(mAdCode);
		out.writeString(mAddress);
		out.writeString(mPoiName);
	}

	/**
	 * Mirrors writeToParcel step for step; for example, the ninth read is readDouble for altitude
	 * because the ninth write is writeDouble(mAltitude).
	 */
	protected LocationResult(Parcel in) {
		mErrorCode = in.readInt();
		mLocationType = in.readInt();
		mLongitude = in.readDouble();
		mLatitude = in.readDouble();
		mAccuracy = in.readFloat();
		mProvider = in.readString();
		mSpeed = in.readFloat();
		mBearing = in.readFloat();
		mAltitude = in.readDouble();
		mSatellites = in.readInt();
		mCountry = in.readString();
		mProvince = in.readString();
		mCity = in.readString();
		mCityCode = in.readString();
		mDistrict = in.readString();
		mAdCode = in.readString();
		mAddress = in.readString();
		mPoiName = in.readString();
	}

	/**
	 * Static field that Parcelable requires; newArray lets the framework allocate typed arrays
	 * when it unparcels lists of results.
	 */
	public static final Parcelable.Creator<LocationResult> CREATOR = new Parcelable.Creator<LocationResult>() {
		@Override
		public LocationResult createFromParcel(Parcel source) {
			return new LocationResult(source);
		}

		@Override
		public LocationResult[] newArray(int size) {
			return new LocationResult[size];
		}
	};
}
