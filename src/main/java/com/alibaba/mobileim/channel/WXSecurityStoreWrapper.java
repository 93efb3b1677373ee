package com.alibaba.mobileim.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wxlib.util.SysUtil;

/**
 * The IM SDK's store of login secrets (user id, token, session keys), in a private preferences
 * file of the app; each write says whether it was stored.
 */
public class WXSecurityStoreWrapper {

    private static final String FILE = "wx_security_store";

    private static SharedPreferences prefs() {
        Context context = SysUtil.getApplication();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean putString(String key, String value) {
        SharedPreferences p = prefs();
        return p != null && p.edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(key, null);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences p = prefs();
        return p != null && p.edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(key, 0);
    }
}
