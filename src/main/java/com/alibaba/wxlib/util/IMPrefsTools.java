package com.alibaba.wxlib.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Reads and writes the IM settings in the app's default shared preferences.
 */
public class IMPrefsTools {

    public static boolean getBooleanPrefs(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setLongPrefs(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void setStringPrefs(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static Set<String> getStringSetValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, null);
    }
}
