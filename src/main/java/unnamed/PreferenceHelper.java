/*
 * Reads and writes typed values in one app-private SharedPreferences file, ywPrefsTools, which is
 * opened on first use and kept in a static field. Every setter commits through
 * SharedPreferencesCompat.apply, and getters fall back to a default for missing keys. It also
 * tracks whether a login has happened before, using a boolean preference plus marker files on the
 * SD card, so a marker can answer even after the preferences are cleared. checkFirstLogin reads
 * that state and markFirstLogin records it. getPrefs caches other named files separately.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SharedPreferencesCompat;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class PreferenceHelper {
	/**
	 * 已经上传日志成功
	 */
	public static final String KEY_UPLOAD_LOG_SUCCESS = "UploadLogSuccess";

	/**
	 * 回复栏表情面板的状态
	 */
	public static final String KEY_REPLYBAR_SELECTED_SMILY = "replybar_selected_smily";
	public static final String KEY_REPLYBAR_SELECTED_SMILY_PAGE = "replybar_selected_smily_page";
	public static final String KEY_REPLYBAR_SELECTED_GIF_PAGE = "replybar_selected_gif_page";

	public static final String KEY_HAS_LOGIN_OUT = "hasLoginOut";
	public static final String KEY_ACCOUNT = "account";

	public static final String KEY_LOGIN_SUCCESS_ADDRESS = "login_success_address";
	public static final String KEY_LOGIN_UUID = "login_uuid";

	public static final String KEY_CONTACTS_SYNC_STATE = "contacts_sync_state";
	public static final String KEY_LAST_AUTO_SYNC_RECENT_CONTACT = "lastAutoSyncRecentContact";

	public static final String KEY_CURRENT_OPEN_GROUP = "current_open_group";

	public static final String KEY_SHOW_TRIBE_MEMBER_NICK = "showTribeMemberNick";

	public static final String KEY_LAST_GET_ALL_SETTINGS_TIME = "lastGetAllSettingsTime";
	public static final String KEY_CUSTOM_SETTINGS_KEY_SET = "customSettingsKeySet";

	/** 反馈 */
	public static final String KEY_FEEDBACK_LAST_TIME = "FeedbackLastTime";
	public static final String KEY_FEEDBACK_ACCOUNT = "FeedbackAccount";
	public static final String KEY_FB_CUSTOM_INFO = "FbCustomInfo";
	public static final String KEY_FEEDBACK_ACCOUNT_NAME = "FeedbackAccountName";
	public static final String KEY_FEEDBACK_CONTACT = "FeedbackContact";
	public static final String KEY_FB_SHOW_DIALOG = "FbShowDialog";

	private static final String KEY_UPDATE_CLIENT_INFO = "UpdateClientInfo";

	private static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";

	private static final String KEY_FIRST_LOGIN = "firstLogin";

	private static final String KEY_TTID_TIME = "ttid_time";

	static public boolean enabled = true;

	/**
	 * Keyed by file name, so repeat getPrefs calls skip getSharedPreferences. The default file is
	 * cached separately in defaultPrefs.
	 */
	private static final HashMap<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();
	private static SharedPreferences defaultPrefs = null;

	static SharedPreferences getPrefs(Context context, String name) {
		SharedPreferences sp;
        if (prefsCache.get(name) != null) {
            sp = prefsCache.get(name);
        } else {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            prefsCache.put(name, sp);
        }
		return sp;
	}

	private static SharedPreferences getDefaultPrefs(Context context) {
		SharedPreferences sp;
		// Only the first call's context opens the file; later calls return the cached object and
		// ignore the context argument.
		if (defaultPrefs != null) {
			sp = defaultPrefs;
		} else {
			defaultPrefs = context.getSharedPreferences("ywPrefsTools",
					Context.MODE_PRIVATE);
			sp = defaultPrefs;
		}
		return sp;
	}

	public static void putLong(Context context, String key, long value) {
		Editor editor = getDefaultPrefs(context).edit();
		editor.putLong(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	public static long getLong(Context context, String key) {
		// Missing keys read as 0; getLongOrDefault is needed to tell absence apart.
		return getLongOrDefault(context, key, 0);
	}
	
	public static long getLongOrDefault(Context context,String key,long defaultValue) {
	    long longValue = defaultValue;
	    longValue = getDefaultPrefs(context).getLong(key,defaultValue);
        return longValue;
    }

	public static void putBoolean(Context context, String key, boolean value) {
		Editor editor = getDefaultPrefs(context).edit();
		editor.putBoolean(key, value);
		SharedPreferencesCompat.apply(editor);
	}
	
	public static boolean getBoolean(Context context,String key) {
        return getBooleanOrDefault(context, key, false);
	}
	
	public static boolean getBooleanOrDefault(Context context,String key,boolean defaultValue) {
	    boolean booleanValue = defaultValue;
	    booleanValue = getDefaultPrefs(context).getBoolean(key,defaultValue);
	    return booleanValue;
    }

	public static boolean putString(Context context, String key, String value) {
		boolean isSuccess = false;
		// An empty key or a null value is rejected without touching the file and returns false. An
		// empty string value is stored.
		if (!TextUtils.isEmpty(key) && value != null) {
			Editor editor = getDefaultPrefs(context).edit();
			editor.putString(key, value);
			// This is the only setter that reports apply's result; the others discard it.
			isSuccess = SharedPreferencesCompat.apply(editor);
		}
		return isSuccess;
	}

	public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getStringOrDefault(context, key, "");
	}
	
	public static String getStringOrDefault(Context context,String key,String defaultValue) {
	    String stringValue = defaultValue;
	    stringValue = getDefaultPrefs(context).getString(key, defaultValue);
	    return stringValue;
    }
	
	public static void remove(Context context,String key) {
	    Editor editor = getDefaultPrefs(context).edit();
	    editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	public static void putInt(Context context, String key, int value) {
		Editor editor = getDefaultPrefs(context).edit();
		editor.putInt(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	public static int getInt(Context context, String key) {
        return getIntOrDefault(context, key, 0);
	}
	
	public static int getIntOrDefault(Context context,String key,int defaultValue) {
	    int intValue = defaultValue;
	    intValue = getDefaultPrefs(context).getInt(key,defaultValue);
	    return intValue;
    }

	static void markFirstLogin(Context context) {
		Editor editor = getDefaultPrefs(context).edit();
		// checkFirstLogin defaults this key to true, so only a prior markFirstLogin makes the
		// preference say it is not the first login.
		editor.putBoolean(KEY_IS_FIRST_LOGIN, false);
		SharedPreferencesCompat.apply(editor);

		// Marker files are written only when storage is available, and their failures are printed
		// and ignored.
		if (WXFileTools.isSdCardAvailable()) {
			try {
				markFirstLoginOnSdCard();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void markFirstLoginOnSdCard() {
		try {
			File file = new File(StorageConstant.getFilePath(), KEY_FIRST_LOGIN);
			if (!file.exists()) {
				// The parent directory is created first, because createNewFile needs it to exist.
				File file2 = new File(StorageConstant.getFilePath());
				if (!file2.exists()) {
					file2.mkdirs();
				}

				file.createNewFile();
			}

			// 根路径也生成一个文件
			File file3 = new File(StorageConstant.ROOT + "/.sys/"
					+ KEY_FIRST_LOGIN);
			// checkFirstLogin treats either copy, this one or the file-path one, as proof of an
			// earlier login.
			if (!file3.exists()) {
				File f = new File(StorageConstant.ROOT + "/.sys");
				if (!f.exists()) {
					f.mkdirs();
				}
				file3.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static boolean checkFirstLogin(Context context) {
		ContactFilter.init();
		
		
		// Defaults to true, so a missing key means first login unless a marker file says
		// otherwise.
		boolean result = getDefaultPrefs(context).getBoolean(KEY_IS_FIRST_LOGIN,
				true);

		if (result && WXFileTools.isSdCardAvailable()) {
			File file = new File(StorageConstant.getFilePath(), KEY_FIRST_LOGIN);
			File file2 = new File(StorageConstant.ROOT + "/.sys/"
					+ KEY_FIRST_LOGIN);
			if (result) {
				// Either marker turns the answer to false. Example: preferences cleared but
				// firstLogin still on the SD card gives false.
				if (file.exists()) {
					result = false;
				}
				if (file2.exists()) {
					result = false;
				}
			}
		}
		// When it is not the first login, missing marker files are re-created from the preference
		// alone. markFirstLoginOnSdCard catches its own exceptions, so it runs here without the SD
		// check.
		if (!result) {
			markFirstLoginOnSdCard();
		}
		return result;
	}

	public static void setUpdateClientInfo(Context context, String updateInfo) {
		Editor editor = getDefaultPrefs(context).edit();
		editor.putString(KEY_UPDATE_CLIENT_INFO, updateInfo);
		SharedPreferencesCompat.apply(editor);
	}

	public static String getUpdateClientInfo(Context context) {
		// A missing value reads as an empty string.
		return getDefaultPrefs(context).getString(KEY_UPDATE_CLIENT_INFO, "");
	}

	public static void putStringSet(Context context, String key,
			Set<String> values) {
		Editor editor = getDefaultPrefs(context).edit();
		editor.putStringSet(key, values);
		SharedPreferencesCompat.apply(editor);
	}

	public static Set<String> getStringSet(Context context,String key) {
	    Set<String> result = null;
	    // Returns null, not an empty set, when the key is absent.
	    result = getDefaultPrefs(context).getStringSet(key, null);
	    return result;
	}
}
