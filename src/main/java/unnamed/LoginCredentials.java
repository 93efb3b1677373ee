/*
 * Stores login details under fixed keys in two places: PreferenceHelper's default preferences and
 * WXSecurityStoreWrapper. Each setter writes to its primary store and touches the other one only
 * when that write reports failure. User id and app key use preferences first; token, per-user
 * token, password type, logout flag, account type and app id use the secure store first. Each
 * getter reads the same primary and falls back to the other store when the value comes back empty
 * or zero, so every setter and getter pair must keep the same order.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WXSecurityStoreWrapper;

/**
 * 登录相关信息的存取：优先写入其中一处存储，写入失败时再写入另一处作为兜底。
 */
public class LoginCredentials {

	private static final String KEY_USER_ID = "_login_user_id";
	private static final String KEY_TOKEN = "_login_token";
	private static final String KEY_ACCOUNT_TYPE = "_account_type";
	private static final String KEY_APPKEY = "_appkey";
	private static final String KEY_PWD_TYPE = "_pwd_type";
	private static final String KEY_APPID = "_appid";
	private static final String KEY_HAS_LOGOUT = "_HAS_LOUGOUT_";
	private static final String VALUE_LOGOUT = "logout";
	private static final String VALUE_LOGIN = "login";

	public static long ACCOUNT_TYPE_ONE = 1;
	public static long ACCOUNT_TYPE_TWO = 2;

	public static void setUserId(String userId) {
		
		// PreferenceHelper.putString also returns false for a null value, so a null userId is
		// handed to the secure store.
		if(!PreferenceHelper.putString(IMChannel.getApplication(), KEY_USER_ID, userId)){
			WXSecurityStoreWrapper.putString(KEY_USER_ID, userId);
		}
	}

	public static String getUserId() {
		String userId = PreferenceHelper.getString(IMChannel.getApplication(), KEY_USER_ID);

		// An empty string from preferences, including a key that was never set, triggers the
		// secure-store read.
		return TextUtils.isEmpty(userId) ? WXSecurityStoreWrapper.getString(KEY_USER_ID) : userId;
	}

	public static void setToken(String token) {
		
		// Only the secure store's result decides the fallback; the result of the preferences write
		// is not checked.
		if(!WXSecurityStoreWrapper.putString(KEY_TOKEN, token)){
			PreferenceHelper.putString(IMChannel.getApplication(), KEY_TOKEN, token);
		}
	}

	public static String getToken() {
		String token = WXSecurityStoreWrapper.getString(KEY_TOKEN);

		return TextUtils.isEmpty(token) ? PreferenceHelper.getString(IMChannel.getApplication(), KEY_TOKEN) : token;
	}
	
	public static void setTokenFor(String userId,String token) {
		// Each user's token has its own key, KEY_TOKEN followed by the id, so userId "42" uses
		// "_login_token42".
		if(!WXSecurityStoreWrapper.putString(KEY_TOKEN+userId, token)){
			PreferenceHelper.putString(IMChannel.getApplication(), KEY_TOKEN+userId, token);
		}	    
	}

	public static String getTokenFor(String userId) {
		String token = WXSecurityStoreWrapper.getString(KEY_TOKEN+userId);

		return TextUtils.isEmpty(token) ? PreferenceHelper.getString(IMChannel.getApplication(), KEY_TOKEN+userId) : token;
	}
	
	public static void setAppKey(String appkey) {
		
		if(!PreferenceHelper.putString(IMChannel.getApplication(), KEY_APPKEY, appkey)){
			WXSecurityStoreWrapper.putString(KEY_APPKEY, appkey);
		}
	}

	public static String getAppKey() {
		String appkey = PreferenceHelper.getString(IMChannel.getApplication(), KEY_APPKEY);

		return TextUtils.isEmpty(appkey) ? WXSecurityStoreWrapper.getString(KEY_APPKEY) : appkey;
	}

	public static void setPwdType(int pwdType) {
		
		if(!WXSecurityStoreWrapper.putLong(KEY_PWD_TYPE, pwdType)){
			PreferenceHelper.putInt(IMChannel.getApplication(), KEY_PWD_TYPE, pwdType);
		}
	}

	public static int getPwdType() {
		long pwdType = WXSecurityStoreWrapper.getLong(KEY_PWD_TYPE);
		
		// A stored 0 reads the same as an absent value and falls back to preferences, which give
		// -1 when nothing was saved there. Example: setPwdType(0) with a successful secure write
		// reads back as -1.
		return pwdType == 0 ? PreferenceHelper.getIntOrDefault(IMChannel.getApplication(), KEY_PWD_TYPE, -1) : (int) pwdType;
	}

	public static void markLogout(){
		if(!WXSecurityStoreWrapper.putString(KEY_HAS_LOGOUT, VALUE_LOGOUT)){
			PreferenceHelper.putString(IMChannel.getApplication(), KEY_HAS_LOGOUT, VALUE_LOGOUT);
		}
		
	}
	
	public static void markLogin(){
		if(!WXSecurityStoreWrapper.putString(KEY_HAS_LOGOUT, VALUE_LOGIN)){
			PreferenceHelper.putString(IMChannel.getApplication(), KEY_HAS_LOGOUT, VALUE_LOGIN);
		}
		
	}
	
	public static boolean hasLogout(){
		String value = WXSecurityStoreWrapper.getString(KEY_HAS_LOGOUT);
		
		// Only the exact value "logout" counts. markLogin overwrites the same key with "login",
		// and a key that was never set gives false.
		return VALUE_LOGOUT.equals(TextUtils.isEmpty(value) ? PreferenceHelper.getString(IMChannel.getApplication(), KEY_HAS_LOGOUT) : value);
	}
	
	public static void setAccountType(long accountType) {
		
		if(!WXSecurityStoreWrapper.putLong(KEY_ACCOUNT_TYPE, accountType)){
			PreferenceHelper.putLong(IMChannel.getApplication(), KEY_ACCOUNT_TYPE, accountType);
		}
	}

	public static long getAccountType() {
		long type = WXSecurityStoreWrapper.getLong(KEY_ACCOUNT_TYPE);

		// Zero from the secure store falls back to preferences, whose default is also 0.
		return type == 0 ? PreferenceHelper.getLongOrDefault(IMChannel.getApplication(), KEY_ACCOUNT_TYPE, 0L) : type;
	}
	
	
	public static void setAppId(int appId) {
		if(!WXSecurityStoreWrapper.putLong(KEY_APPID, appId)){
			PreferenceHelper.putLong(IMChannel.getApplication(), KEY_APPID, appId);
		}
	}
	
	public static int getAppId() {
		long appId = WXSecurityStoreWrapper.getLong(KEY_APPID);
		// The app id is stored as a long and narrowed back to int on read.
		return appId == 0 ? (int) PreferenceHelper.getLongOrDefault(IMChannel.getApplication(), KEY_APPID, 0L) : (int) appId;
	}
	
}
