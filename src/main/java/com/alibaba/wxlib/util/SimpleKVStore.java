package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the IM SDK in its own shared preferences file.
 */
public class SimpleKVStore {

    private static final String PREFS_NAME = "wxlib_simple_kv";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(SysUtil.sApp);
    }

    public static int getIntPrefs(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setIntPrefs(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLongPrefs(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLongPrefs(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getStringPrefs(String key) {
        return prefs().getString(key, "");
    }

    public static void setStringPrefs(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
