/*
 * Holds the channel names an install is tagged with and the preference keys that cache its
 * channel, channel key, affiliate key and Play referrer.
 */
package android.alibaba.support.analytics.referrer;

/**
 * Channel names are matched with equals against cached strings, so spelling and case must match
 * exactly.
 */
public class ApkChannelContants {

	/**
	 * 从网站下载的APK的渠道号
	 */
	public static String _WEBSITE_CHANNEL = "mobile";

	/**
	 * 未知的APK的渠道号
	 */
	public static String _UNKNOW_CHANNEL = "unknown";

	/**
	 * 从Google Play下载的APK的渠道号
	 */
	public static String _PLAY_CHANNEL = "play";

	/**
	 * 用于在SharedPreferences中存储渠道号
	 */
	public static final String _CHANNEL = "_sp_key_channel";

	/**
	 * 用于在SharedPreferences中存储渠道KEY
	 */
	public static final String _CHANNEL_KEY = "_sp_key_channel_key";
	
	/**
	 * 用于在SharedPreferences中存储Affiliate KEY
	 */
	public static final String _CHANNEL_AFFILIATE_KEY = "_sp_key_channel_affiliate_key";

	/**
	 * 用于在SharedPreferences中存储引荐者
	 */
	public static final String _REFERRER = "_sp_referrer_key";
	

}
