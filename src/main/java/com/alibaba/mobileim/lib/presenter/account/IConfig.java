/*
 * Declares typed preference access through an Android Context in two parallel families, plain and
 * Common-prefixed, for long, int, boolean and String values, along with removeKey and the key-name
 * constants used with them. Plain getters always take a caller default, but Common getters mostly
 * do not, so a call cannot move from one family to the other without changing its arguments.
 */
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

public interface IConfig {
	
	public static final String QR_HOST = "qrHost";
	public static final String QR_PUBLICACCOUNT_HOST = "qrPublicAccountHost";
	public static final String PublicFeedsRequestPageSize = "PublicFeedsRequestPageSize";
	public static final String PublicFeedsRequestTimeInterval = "PublicFeedsRequestTimeInterval";
	public static final String StatusInChattingDlgInterval = "StatusInChattingDlgInterval";
	public static final String StatusInMsgListInterval = "StatusInMsgListInterval";
	public static final String AutoGetRecentContactInterval = "AutoGetRecentContactInterval";
	public static final String PublicAudioMsgEnable = "PublicAudioMsgEnable";
	public static final String PublicLocationMsgEnable = "PublicLocationMsgEnable";
	public static final String ACTIVITY_END_TIME = "ActivityEndTime";
	public static final String ACTIVITY_START_TIME = "ActivityStartTime";
	public static final String ACTIVITY_SPLASH = "ActivitySplashForAndroid";
	public static final String DisableBindPhone = "DisableBindPhone";
	public static final String TRIBE_IMAGE_URL_REGEX = "TribeImageUrlRegex";
	public static final String MOBILE_IM_IMAGE_URL_REGEX = "MobileImImageUrlRegex";
    public static final String CDN_IMAGE_URL_REGEX = "CdnImageUrlRegex";
	public static final String SHORTCUTPHRASETIMESTAMP = "ShortcutPhraseTimestamp";
	
	public static final String ENABLE_CHATHEAD = "EnableChatHeadForAndroid";
	
	public static final String CLOUDMESSAGEALWAYSGETFROMLOCAL = "CloudMessageAlwaysGetFromLocal";
	
	/**
	 * The stored key is the string value, not the constant name, and here the two differ. Renaming
	 * the constant is harmless, but editing the string makes reads and writes use a different key.
	 */
	public static final String ReceiverMaxLimit = "BroadcastReceiverMaxLimite";
	
	public static final String NET_CHECK_WHEN_LOGIN_TIMEOUT = "netCheckWhenLoginTimeOut";
	
	/**
	 * This key and the next one share the same base string and differ only by the If prefix; as
	 * above, the string is what gets stored.
	 */
	public static final String ifTipsOfLogictic = "IfHintcnplugin1";
	public static final String TipsOfLogistic = "Hintcnplugin1";
	
	public static final String ShareSignatureWhitelist = "ShareSignatureWhitelist";
	
	public void setLongPrefs(Context context, String key, long value);
	
	public void setIntPrefs(Context context, String key, int value);
	
	public void setBooleanPrefs(Context context, String key, boolean value);
	
	public void setStringPrefs(Context context, String key, String value);
	
	public void setCommonLongPrefs(Context context, String key, long value);
	
	public void setCommonIntPrefs(Context context, String key, int value);
	
	public void setCommonBooleanPrefs(Context context, String key, boolean value);
	
	public void setCommonStringPrefs(Context context, String key, String value);
	
	public long getLongPrefs(Context context, String key, long defaultValue);
	
	public int getIntPrefs(Context context, String key, int defaultValue);
	
	public boolean getBooleanPrefs(Context context, String key, boolean defaultValue);
	
	public String getStringPrefs(Context context, String key, String defaultValue);
	
	public long getCommonLongPrefs(Context context, String key);
	
	public int getCommonIntPrefs(Context context, String key);
	
	/**
	 * This is the only Common getter that takes a default parameter; the other four Common getters
	 * take just the context and the key.
	 */
	public int getCommonIntPrefs(Context context, String key, int defaultValue);
	
	public boolean getCommonBooleanPrefs(Context context, String key);
	
	public String getCommonStringPrefs(Context context, String key);
	
	/**
	 * This is the only removal method, and it is not split into plain and Common variants, so the
	 * implementation decides which store it acts on.
	 */
	public void removeKey(Context context, String key);
}
