/*
 * Gathers device and app values into the static map sHashCollectedInfo: device ID, channel,
 * version code, OS version, language, country, network type, device model and screen metrics. It
 * also keeps two maps of default request parameters, one raw and one URI-encoded.
 * initAppCollectedInfo must be called at least once and fills the maps through the per-value
 * helpers. Each helper returns a value already in the map and only computes or loads it when the
 * key is absent. Channel ID and screen metrics can be restored from AppCacheSharedPreferences.
 * sCommonParamLocker guards only the two parameter maps.
 */
package android.alibaba.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;

import unnamed.AndroidUtil;
import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * 终端注册信息、系统环境信息收集.
 */
public class AppCollectedInfoUtil {

	/**
	 * Application context taken on the first init call and reused by later init calls.
	 */
	public static Context mContext;
	/**
	 * Guards sArrayNameValuePair and sArrayNameValuePairEncode, not sHashCollectedInfo.
	 */
	private static Object sCommonParamLocker = new Object();

	// 采集信息的键
	public static final String _KEY_DEVICE_ID = "deviceId";
	/**
	 * Keys for sHashCollectedInfo, also used as preference keys for channel, device ID and screen
	 * metrics.
	 */
	public static final String _KEY_CHANNEL_ID = "channelId";
	public static final String _KEY_VERSION_NAME = "versionName";
	public static final String _KEY_VERSION_CODE = "versionCode";
	public static final String _KEY_OS_VERSION = "opVersion";
	public static final String _KEY_DENSITY = "dpScaling";
	public static final String _KEY_DISPLAY_W = "displayWidth";
	public static final String _KEY_DISPLAY_H = "displayHeight";
	public static final String _KEY_NETWORK = "network";
	public static final String _KEY_COUNTRY_CODE = "countryCode";
	public static final String _KEY_LANGUAGE = "language";
	public static final String _KEY_DEVICE_MODEL = "deviceModel";

	/**
	 * Labels returned by initNetworkType and getMobileName.
	 */
	public static final String NETWORK_WIFI = "wifi";
	public static final String NETWORK_MOBILE = "mobile";
	public static final String NETWORK_2G = "2G";
	public static final String NETWORK_3G = "3G";
	public static final String NETWORK_4G = "4G";
	public static final String NETWORK_NO_NET = "no_net";

	/**
	 * Mobile subtype numbers compared with NetworkInfo.getSubtype() in getMobileName.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	public static final int NETWORK_TYPE_GPRS = 1;
	public static final int NETWORK_TYPE_EDGE = 2;
	public static final int NETWORK_TYPE_UMTS = 3;
	public static final int NETWORK_TYPE_CDMA = 4;
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	public static final int NETWORK_TYPE_EVDO_A = 6;
	public static final int NETWORK_TYPE_1xRTT = 7;
	public static final int NETWORK_TYPE_HSDPA = 8;
	public static final int NETWORK_TYPE_HSUPA = 9;
	public static final int NETWORK_TYPE_HSPA = 10;
	public static final int NETWORK_TYPE_IDEN = 11;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_LTE = 13;
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_HSPAP = 15;

	/**
	 * Entry count at which init counts as done. More keys than this can be stored, so reaching ten
	 * doesn't prove that any given key is present.
	 */
	public static final int _NUM_COLLECTION_COUNT = 10;


	private static String sLanguageSetting;

	/**
	 * 保存生成环境信息参数
	 */
	public static final HashMap<String, String> sHashCollectedInfo = new HashMap<String, String>();


	/**
	 * 判断初始化是否完成
	 */
	public static boolean isAppCollectedInfoInitialed(){
		return sHashCollectedInfo.size() >= _NUM_COLLECTION_COUNT;
	}

	/**
	 * 注：必须至少调用一次.
	 * @param context 上下文
	 * @param deviceId 设备ID.
	 * @param channelId 渠道号.
	 * @param language 语言.
	 */
	public static boolean initAppCollectedInfo(Context context, String deviceId, String channelId, String language) {
		boolean result = true;
		if(mContext == null) {
			// Only the first caller's context is kept, and as the application context, so the
			// static field doesn't hold an Activity.
			mContext = context.getApplicationContext();
		}

		// Once ten entries exist, later calls return here and leave both parameter maps as they
		// were.
		if(sHashCollectedInfo.size() >= _NUM_COLLECTION_COUNT) {
			return true;
		}

		// Results are ignored; these calls are made to store the values in sHashCollectedInfo.
		getDeviceId(mContext, deviceId);
		getOsVersion(mContext);
		final String strVersionCode = getVersionCode(mContext);

		synchronized (sCommonParamLocker) {
			// Both parameter maps are cleared and refilled inside the lock that getAppDefaulParams
			// also takes.
			sArrayNameValuePair.clear();
			sArrayNameValuePairEncode.clear();
			// 注册时的默认参数
			if ((!StringUtils.isEmpty(deviceId))) {
				// Stored under both spellings, deviceId and device_id, raw and encoded. An empty
				// ID adds neither.
				sArrayNameValuePair.put("deviceId", deviceId);
				sArrayNameValuePair.put("device_id", deviceId);
				sArrayNameValuePairEncode.put("deviceId", Uri.encode( deviceId));
				sArrayNameValuePairEncode.put("device_id", Uri.encode( deviceId));
			}
			// The version code is digits only, so it is put unencoded into both maps.
			sArrayNameValuePair.put(_KEY_VERSION_CODE, strVersionCode);
			sArrayNameValuePairEncode.put(_KEY_VERSION_CODE, strVersionCode);

			// Language goes into the collected map as well, so setsLanguageSetting can later
			// replace all three entries.
			sHashCollectedInfo.put(_KEY_LANGUAGE, language);
			sArrayNameValuePair.put(_KEY_LANGUAGE, language);
			sArrayNameValuePairEncode.put(_KEY_LANGUAGE, Uri.encode( language));
		}
		initCountryCode(mContext);
		initNetworkType(mContext);
		initDeviceModel(mContext);
		// Called to store or restore the channel ID; the result has no effect here.
		if(!hasChannelId(mContext, channelId)){
		}
		// Screen values are measured only when neither the map nor the preferences hold a full
		// set. Measuring uses the passed context, not mContext.
		if (!hasDeviceDisplayMatrix(mContext)) {
			initDeviceDisplayMatrix(context);
		}

		// result is never set to false, so every path returns true.
		return result;
	}

	/**
	 * Returns the static map itself, so changes by a caller are seen by every later reader.
	 */
	public static HashMap<String, String> getHashCollectedInfo() {
		return sHashCollectedInfo;
	}
	
	/**
	 * Raw default request parameters. The Encode map holds the same keys with device ID and
	 * language run through Uri.encode.
	 */
	public static HashMap<String, String> sArrayNameValuePair = new HashMap<String, String>();
	public static HashMap<String, String> sArrayNameValuePairEncode = new HashMap<String, String>();

	public static HashMap<String, String> getAppDefaulParams(boolean encoded) {
		synchronized (sCommonParamLocker) {
			// encoded=true selects the encoded map. The map itself is returned, so the lock covers
			// only the choice.
			return encoded?sArrayNameValuePairEncode:sArrayNameValuePair;
		}
	}

	/**
	 * 判断是否已有渠道号，没有时从参数或缓存中获取.
	 */
	public static boolean hasChannelId(Context mContext, String channelId) {
		// Sources in order: a value already in the map, then a non-empty argument (also saved to
		// preferences), then the saved preference. Returns false only when all three are missing
		// or empty.
		boolean result = true;
		if (!sHashCollectedInfo.containsKey(_KEY_CHANNEL_ID)) {

			if (!StringUtils.isEmpty(channelId)) {
				AppCacheSharedPreferences.putCacheString(mContext, _KEY_CHANNEL_ID, channelId);
				sHashCollectedInfo.put(_KEY_CHANNEL_ID, channelId);
			} else {
				String strChannelID = AppCacheSharedPreferences.getCacheString(mContext, _KEY_CHANNEL_ID);

				if (!StringUtils.isEmpty(strChannelID)) {
					sHashCollectedInfo.put(_KEY_CHANNEL_ID, strChannelID);
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 判断当前缓存中是否有屏幕参数备份.
	 * @param context
	 */
	public static boolean hasDeviceDisplayMatrix(Context context) {
		// All three values already in memory, so there is nothing to load.
		if(sHashCollectedInfo.containsKey(_KEY_DISPLAY_H) && sHashCollectedInfo.containsKey(_KEY_DISPLAY_W) && sHashCollectedInfo.containsKey(_KEY_DENSITY)) {
			return true;
		}
		String strWidth = AppCacheSharedPreferences.getCacheString(context, _KEY_DISPLAY_W);
		String strHeight = AppCacheSharedPreferences.getCacheString(context, _KEY_DISPLAY_H);
		String strDensity = AppCacheSharedPreferences.getCacheString(context, _KEY_DENSITY);
		// Width and height are put into the map even when density is missing. The false return
		// then makes init re-measure, which overwrites all three.
		if(!StringUtils.isEmpty(strWidth) && !StringUtils.isEmpty(strHeight)) {
			sHashCollectedInfo.put(_KEY_DISPLAY_W, strWidth);
			sHashCollectedInfo.put(_KEY_DISPLAY_H, strHeight);
			if(StringUtils.isEmpty(strDensity)){
				return false;
			}else{
				sHashCollectedInfo.put(_KEY_DENSITY, strDensity);
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * 注册屏幕信息
	 * @param context
	 */
	public static void initDeviceDisplayMatrix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		initDeviceDisplayMatrix(context, dm.widthPixels, dm.heightPixels, dm.density);
	}
	/**
	 * 注册屏幕信息
	 * @param context
	 */
	public static void initDeviceDisplayMatrix(Context context, int width, int height, float density) {
		// A zero width or height stores nothing, leaving map and preferences as they were; density
		// is not checked. For example, 1080, 1920 and 2.625f store "1080", "1920" and "2.625".
		if(0 == width || 0 ==height) {
			return;
		}
		sHashCollectedInfo.put(_KEY_DISPLAY_W, String.valueOf(width));
		sHashCollectedInfo.put(_KEY_DISPLAY_H, String.valueOf(height));
		sHashCollectedInfo.put(_KEY_DENSITY, String.valueOf(density));
		AppCacheSharedPreferences.putCacheString(context, _KEY_DISPLAY_W, String.valueOf(width));
		AppCacheSharedPreferences.putCacheString(context, _KEY_DISPLAY_H, String.valueOf(height));
		AppCacheSharedPreferences.putCacheString(context, _KEY_DENSITY, String.valueOf(density));
	}
	
	/**
	 * 根据参数获取deviceId并缓存
	 */
	public static String getDeviceId(Context context, String strDeviceId) {
		// 已经有deviceId的情况即直接返回
		String strID = null;
		// A value already in the map wins, so an ID passed on a later call is ignored and the
		// first one is returned.
		if (sHashCollectedInfo.containsKey(_KEY_DEVICE_ID)) {
			strID = sHashCollectedInfo.get(_KEY_DEVICE_ID);
		} else // 参数当中传过来的deviceId
		{
			// With nothing in the map and an empty argument, nothing is stored and null is
			// returned.
			if (!StringUtils.isEmpty(strDeviceId)) {
				sHashCollectedInfo.put(_KEY_DEVICE_ID, strDeviceId);
				strID = strDeviceId;
				// The preference is written only when it is empty, so an ID saved earlier is not
				// replaced.
				String strCacheID = AppCacheSharedPreferences.getCacheString(context, _KEY_DEVICE_ID);
				// 在内存存在缓存当中不存在的时候从内存中备份
				if (StringUtils.isEmpty(strCacheID)) {
					AppCacheSharedPreferences.putCacheString(context, _KEY_DEVICE_ID, strDeviceId);
				}
			}
		}
		return strID;
	}

	/**
	 * 获取当前程序的版本号.<br/> 缓存到内存中，应用关闭方可清楚缓存.
	 * 
	 * @param context
	 *            上下文，例如Activity以及Service实例等.
	 * @return 当前程序版本号.
	 */
	public static String getVersionCode(Context context) {
		// Computed once per process and then read from the map. For example, version code 42 is
		// stored as "42".
		if (!sHashCollectedInfo.containsKey(_KEY_VERSION_CODE)) {
			String strVersionCode = String.valueOf(AndroidUtil.getVersionCode(context));
			sHashCollectedInfo.put(_KEY_VERSION_CODE, strVersionCode);
		}

		return sHashCollectedInfo.get(_KEY_VERSION_CODE);

	}

	/**
	 * 获取操作系统的版本号.<br/> 缓存到内存中，应用关闭方可清楚缓存.
	 * 
	 * @param context
	 *            上下文，例如Activity以及Service实例等.
	 * @return 操作系统的类型及版本号 ， 例如：android 2.3.
	 */
	public static String getOsVersion(Context context) {
		if (!sHashCollectedInfo.containsKey(_KEY_OS_VERSION)) {
			// For example, release "9" gives "android 9".
			String strOsVersion = "android " + android.os.Build.VERSION.RELEASE;
			sHashCollectedInfo.put(_KEY_OS_VERSION, strOsVersion);
		}
		return sHashCollectedInfo.get(_KEY_OS_VERSION);
	}

	/**
	 *
	 * @param strLanguage eg: en-en/zh-cn
	 */
	public static void setsLanguageSetting(String strLanguage) {
		// Null or empty input is ignored. Otherwise the collected map and both parameter maps are
		// updated, and only the parameter maps under the lock.
		if (!TextUtils.isEmpty(strLanguage)) {
			sLanguageSetting = strLanguage;
			sHashCollectedInfo.put(_KEY_LANGUAGE, strLanguage);
			synchronized (sCommonParamLocker) {
				sArrayNameValuePair.put(_KEY_LANGUAGE, strLanguage);
				sArrayNameValuePairEncode.put(_KEY_LANGUAGE,Uri.encode( strLanguage));
			}
		}
	}

	/**
	 * 获取当前程序终端所在的国家代码
	 * @param context
	 */
	public static String initCountryCode(Context context) {
		// The initial "us" is overwritten on both branches, so the result comes from AndroidUtil
		// or the map.
		String countryCode = "us";
		if (!sHashCollectedInfo.containsKey(_KEY_COUNTRY_CODE)) {
			countryCode = AndroidUtil.getCountry(context);
			sHashCollectedInfo.put(_KEY_COUNTRY_CODE, countryCode);
		} else {
			countryCode = sHashCollectedInfo.get(_KEY_COUNTRY_CODE);
		}
		return countryCode;
	}

	public static String initNetworkType(Context context) {
		String result = NETWORK_NO_NET;
		if (!sHashCollectedInfo.containsKey(_KEY_NETWORK)) {
			// no_net is returned without being stored, so a later call checks again.
			if (context == null) {
				result = "no_net";
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// No active network also returns no_net without storing it.
				if (info == null) {
					result = NETWORK_NO_NET;
				} else {
					// Connection types other than mobile and Wi-Fi fall through the switch and are
					// reported as wifi.
					result = NETWORK_WIFI;
					switch (info.getType()) {
						case ConnectivityManager.TYPE_MOBILE:
							result = getMobileName(info);
							break;

						case ConnectivityManager.TYPE_WIFI:
							result = NETWORK_WIFI;
							break;

						default:
							break;
					}

					if (!sHashCollectedInfo.containsKey(_KEY_NETWORK)) {
						sHashCollectedInfo.put(_KEY_NETWORK, result);
					}
					Logger2.log("cgm","cgm network "+result);
				}
			}
		} else {
			result = sHashCollectedInfo.get(_KEY_NETWORK);
		}

		return result;
	}

	public static String getMobileName(NetworkInfo info) {
		String name = NETWORK_MOBILE;
		if (info != null) {
			// For example, subtype 13 gives 4G, 8 gives 3G and 2 gives 2G. Any other number,
			// including 0, gives mobile, and so does a null info.
			switch (info.getSubtype()) {
				case NETWORK_TYPE_CDMA:// 电信的2g,联通2g没有
				case NETWORK_TYPE_1xRTT:// 联通2g
				case NETWORK_TYPE_EDGE:// 移动2g
				case NETWORK_TYPE_GPRS:// 移动2g
				case NETWORK_TYPE_IDEN: // 摩托罗拉的 ,应该是总称
					name = NETWORK_2G;
					break;
				case NETWORK_TYPE_EHRPD:// 3.75g
				case NETWORK_TYPE_UMTS:// 联通3g
				case NETWORK_TYPE_EVDO_0:// 电信3g
				case NETWORK_TYPE_EVDO_A:// 电信3g
				case NETWORK_TYPE_EVDO_B: // 3.75g可能性高
				case NETWORK_TYPE_HSDPA: // 3.75g可能性高
				case NETWORK_TYPE_HSPA: // 3.5g或4g
				case NETWORK_TYPE_HSPAP: // 3.75g
				case NETWORK_TYPE_HSUPA: // 3.75g
					name = NETWORK_3G;
					break;
				case NETWORK_TYPE_LTE:  // --4.0
					name = NETWORK_4G;
					break;
				default:
					name = NETWORK_MOBILE;
					break;
			}
		}

		return name;
	}


	/*
     * 获取device model
     */
	public static String initDeviceModel(Context context) {
		String deviceModel = "";
		if (!sHashCollectedInfo.containsKey(_KEY_DEVICE_MODEL)) {
			// Read from Build.MODEL once and then served from the map.
			deviceModel = Build.MODEL;
			sHashCollectedInfo.put(_KEY_DEVICE_MODEL, deviceModel);
		} else {
			deviceModel = sHashCollectedInfo.get(_KEY_DEVICE_MODEL);
		}

		return deviceModel;
	}
}
