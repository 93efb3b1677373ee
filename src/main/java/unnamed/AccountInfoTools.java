/*
 * Keeps account lookups in one private SharedPreferences store, opened lazily and held in static
 * fields, so every method acts on process-wide state. Mappings are written in pairs: "appkey"+X
 * holds a value V and "prefix"+V holds X back, so getAppKey and getPrefix resolve in opposite
 * directions and fall back to their argument when nothing is stored. The app id is kept under
 * "APPID_FROM_SRV" plus the current target key, and ensureTargetLoaded reads it or fetches
 * mappings through ContactFilter when it is missing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.B2BConstant;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoTools {
    private static final String TAG = "AccountInfoTools";
    private static final String ANNOY_PREFS_NAME = "annoy";
    /**
     * Opened on first use; saveString and saveInt use it without opening it, so a method that
     * writes must open it first.
     */
    private static SharedPreferences prefs;
    /**
     * The key under which the app id is stored; setTargetKey sets it only while empty, but
     * saveAppMapping replaces it unconditionally.
     */
    private static String targetKey;
    private static List<String> appKeys;
    private static String cachedAppKey;
    /**
     * Shared current app id; 0 means none has been set or read yet.
     */
    private static int appId;
    public static final String APP_ID_FROM_SRV_KEY = "APPID_FROM_SRV";
    public static final String KEY_APP_KEY = "appkey";
    public static final String KEY_PREFIX = "prefix";
    /**
     * Hit-only caches: a found value is kept and a miss is not, so a later save is seen on the
     * next miss. Only setTargetKey clears appKeyCache, and prefixCache is never cleared here.
     */
    private static Map<String, String> appKeyCache = new HashMap();
    private static Map<String, String> prefixCache = new HashMap();
    private static Map<String, String> loadedInfo = new HashMap();

    public static void setAppKeys(List<String> appkeys) {
        appKeys = appkeys;
    }

    /**
     * Only the first non-empty key is taken, and later calls are ignored while targetKey is set.
     */
    public static void setTargetKey(String key) {
        if (TextUtils.isEmpty(targetKey)) {
            targetKey = key;
            appKeyCache.clear();
        }
    }

    /**
     * Writes identity pairs for four built-in prefixes, so each resolves to itself both ways
     * before any other mapping exists.
     */
    private static void initDefaultMappings() {
        ensurePrefs();
        saveString("appkeycntaobao", "cntaobao");
        saveString("appkeycnhhupan", "cnhhupan");
        saveString("appkeycnalichn", "cnalichn");
        saveString("appkeyenaliint", "enaliint");
        saveString("prefixcntaobao", "cntaobao");
        saveString("prefixcnhhupan", "cnhhupan");
        saveString("prefixcnalichn", "cnalichn");
        saveString("prefixenaliint", "enaliint");
    }

    private static void ensurePrefs() {
        if (prefs == null) {
            prefs = IMChannel.getApplication().getSharedPreferences("ywAccount", Context.MODE_PRIVATE);
        }

    }

    /**
     * Throws on an empty key. The fixed literal key is ready at once; any other key is ready only
     * when its appkey entry is non-empty and its stored id is non-zero, since && binds tighter
     * than ||.
     */
    public static boolean isAppKeyReady(String key) {
        ensurePrefs();
        if (TextUtils.isEmpty(key)) {
            throw new WXRuntimeException("illegal appkey");
        } else {
            return key == null || key.equals("cntaobao") || !TextUtils.isEmpty(prefs.getString("appkey" + key, null)) && prefs.getInt("APPID_FROM_SRV" + key, 0) != 0;
        }
    }

    /**
     * Defaults go in first so the specific pair saved right after wins when it names the same key.
     * Example: saveAppMapping("k1", 5, "p1") with B2BConstant returning 0 sets appId 5 and
     * targetKey "k1", then stores appkeyk1=p1, prefixp1=k1 and id 5 under k1.
     */
    public static void saveAppMapping(String appkey, int defaultAppId, String prefix) {
        loadedInfo.clear();
        appId = B2BConstant.getAppId(appkey);
        if (appId == 0) {
            appId = defaultAppId;
        }

        targetKey = appkey;
        initDefaultMappings();
        saveString("appkey" + appkey, prefix);
        saveString("prefix" + prefix, appkey);
        saveInt("APPID_FROM_SRV" + targetKey, appId);
        // When the prefix is one of these two literals, the other literal's prefix entry is also
        // pointed at appkey, overwriting its identity default, so both resolve to this key.
        if (prefix.equals("cnhhupan")) {
            saveString("prefixcntaobao", appkey);
        } else if (prefix.equals("cntaobao")) {
            saveString("prefixcnhhupan", appkey);
        }

    }

    /**
     * Does nothing outside the main process. The id goes under the current targetKey, and each
     * entry becomes a two-way pair.
     */
    public static void saveAppMappings(Map<String, String> mappings, int appId) {
        if (WXUtil.isMainProcess(IMChannel.getApplication())) {
            if (prefs == null) {
                prefs = IMChannel.getApplication().getSharedPreferences("ywAccount", Context.MODE_PRIVATE);
            }

            saveInt("APPID_FROM_SRV" + targetKey, appId);
            AccountInfoTools.appId = appId;
            Iterator iterator = mappings.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                saveString("appkey" + (String) entry.getKey(), (String) entry.getValue());
                saveString("prefix" + (String) entry.getValue(), (String) entry.getKey());
            }

        }
    }

    /**
     * Throws on an empty key. The special id entry is parsed as an int, falling back to
     * APPID_OPENIM when not numeric, and saved under targetKey, not userkey; every other entry
     * becomes a two-way pair. Example: {"APPID_FROM_SRV":"12","k1":"p1"} sets appId 12 and stores
     * appkeyk1=p1 and prefixp1=k1. Returns false for a null or empty result.
     */
    private static boolean loadAppInfoFromServer(String userkey) {
        if (TextUtils.isEmpty(userkey)) {
            throw new IllegalArgumentException("appkey is empty");
        } else {
            loadedInfo.clear();
            Map<String, String> loaded = ContactFilter.loadAppKeyMappings(userkey);
            loadedInfo = loaded != null ? loaded : new HashMap<String, String>();
            if (loadedInfo != null && loadedInfo.size() > 0) {
                Iterator iterator = loadedInfo.entrySet().iterator();

                while (true) {
                    while (iterator.hasNext()) {
                        Entry entry = (Entry) iterator.next();
                        if ("APPID_FROM_SRV".equals(entry.getKey())) {
                            try {
                                appId = Integer.valueOf((String) entry.getValue()).intValue();
                            } catch (NumberFormatException e) {
                                appId = WXConstant.APPID.APPID_OPENIM;
                            }

                            saveInt("APPID_FROM_SRV" + targetKey, appId);
                        } else {
                            saveString("appkey" + (String) entry.getKey(), (String) entry.getValue());
                            saveString("prefix" + (String) entry.getValue(), (String) entry.getKey());
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Throws when no target is set. The fixed literal target returns true without reading
     * anything. Any other target loads its appkey entry into cachedAppKey and its id into appId,
     * returning true when both are present and otherwise the result of loadAppInfoFromServer.
     */
    public static boolean ensureTargetLoaded() {
        ensurePrefs();
        if (TextUtils.isEmpty(targetKey)) {
            throw new WXRuntimeException("should call prepareTargetKey first");
        } else {
            if (targetKey != null && !targetKey.equals("cntaobao")) {
                cachedAppKey = prefs.getString("appkey" + targetKey, null);
                appId = prefs.getInt("APPID_FROM_SRV" + targetKey, 0);
                if (!TextUtils.isEmpty(cachedAppKey) && appId != 0) {
                    return true;
                }

                return loadAppInfoFromServer(targetKey);
            } else if (targetKey == null || !targetKey.equals("cntaobao") && !targetKey.equals("cnhhupan")) {
                return false;
            }

            return true;
        }
    }

    /**
     * An empty key or null value is skipped silently; an empty string value is still written.
     */
    private static void saveString(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            Editor edit = prefs.edit();
            edit.putString(key, value);
            SharedPreferencesCompat.apply(edit);
        }

    }

    private static void saveInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            Editor edit = prefs.edit();
            edit.putInt(key, value);
            SharedPreferencesCompat.apply(edit);
        }

    }

    /**
     * Checks the cache, then the store; a non-empty stored value is cached, while a miss returns
     * appkey itself. Example: after saveAppMapping("k1", 5, "p1"), getPrefix("p1") gives "k1" and
     * getPrefix("zz") gives "zz".
     */
    public static String getPrefix(String appkey) {
        ensurePrefs();
        String prefix = prefixCache.get(appkey);
        if (prefix == null) {
            prefix = prefs.getString("prefix" + appkey, "");
            if (!TextUtils.isEmpty(prefix)) {
                prefixCache.put(appkey, prefix);
            } else {
                prefix = appkey;
            }
        }

        return prefix;
    }

    public static String getPrefixForUserId(String userId) {
        String prefix = AccountUtils.getPrefixFromUserId(userId);
        return !TextUtils.isEmpty(prefix) ? getPrefix(prefix) : null;
    }

    /**
     * Mirror of getPrefix over the appkey entries. Example: after saveAppMapping("k1", 5, "p1"),
     * getAppKey("k1") gives "p1".
     */
    public static String getAppKey(String targetPrefix) {
        ensurePrefs();
        String appkey = appKeyCache.get(targetPrefix);
        if (appkey == null) {
            appkey = prefs.getString("appkey" + targetPrefix, "");
            if (prefs != null && !TextUtils.isEmpty(appkey)) {
                appKeyCache.put(targetPrefix, appkey);
            } else {
                appkey = targetPrefix;
            }
        }

        return appkey;
    }

    /**
     * Example: with no mapping for "p", buildUserKey("p", "Bob") lower-cases the id and gives
     * "pbob".
     */
    public static String buildUserKey(String prefix, String shortUserId) {
        String info = shortUserId;
        if (!TextUtils.isEmpty(shortUserId)) {
            info = shortUserId.toLowerCase();
        }

        return (new StringBuilder(getAppKey(prefix))).append(info).toString();
    }

    /**
     * Stores user id and extra info as JSON under the account name; prefs must already be open.
     * JSONObject.put drops a null extra info, so that key is then absent.
     */
    public static void saveAccountInfo(ImAccount account) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("userId", account.getLid());
            jo.put("extraInfo", account.getWXContext().getExtraInfo());
            saveString(account.getWXContext().getAccount(), jo.toString());
        } catch (JSONException e) {
            WxLog.w("warn", e);
        }

    }

    /**
     * Empty data leaves the account untouched. setID runs before extraInfo is read, so JSON
     * lacking extraInfo still sets the ID, then logs the JSONException.
     */
    public static void loadAccountInfo(ImAccount account) {
        ensurePrefs();
        String info = prefs.getString(account.getWXContext().getAccount(), "");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject jo = new JSONObject(info);
                account.getWXContext().setID(jo.getString("userId"));
                account.getWXContext().setExtraInfo(jo.getString("extraInfo"));
            } catch (JSONException e) {
                WxLog.w("warn", e);
            }
        }

    }

    /**
     * Never returns 0: an unset id is logged and replaced by APPID_OPENIM.
     */
    public static int getAppId() {
        if (appId == 0) {
            WxLog.e("AccountInfoTools", "getAppid is 0");
            return WXConstant.APPID.APPID_OPENIM;
        } else {
            return appId;
        }
    }

    public static void saveAnnoyAccount(String uid, String passowrd) {
        if (prefs == null) {
            prefs = IMChannel.getApplication().getSharedPreferences("ywAccount", Context.MODE_PRIVATE);
        }

        Editor edit = prefs.edit();
        edit.putString("annoy_uid", uid);
        edit.putString("annoy_password", passowrd);
        SharedPreferencesCompat.apply(edit);
    }

    public static String getShortUserId(String uid) {
        return AccountUtils.getShortUserID(uid);
    }

    /**
     * Always two elements, uid then password, empty where nothing is stored.
     */
    public static String[] getAnnoyAccount() {
        if (prefs == null) {
            prefs = IMChannel.getApplication().getSharedPreferences("ywAccount", Context.MODE_PRIVATE);
        }

        String[] uidInfo = new String[]{prefs.getString("annoy_uid", ""), prefs.getString("annoy_password", "")};
        return uidInfo;
    }

    /**
     * The uid is returned only when both uid and password are non-empty.
     */
    public static String getAnnoyUid() {
        String[] uidInfo = getAnnoyAccount();
        return uidInfo != null && uidInfo.length == 2 && !TextUtils.isEmpty(uidInfo[0]) && !TextUtils.isEmpty(uidInfo[1]) ? uidInfo[0] : "";
    }
}
