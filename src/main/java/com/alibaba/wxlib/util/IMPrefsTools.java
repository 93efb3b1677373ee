/*
 * Every method opens the default preferences of the context's package, so these keys share one
 * namespace with any other code that uses the default preferences. Values are not converted:
 * reading a key stored under another type throws ClassCastException.
 */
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
        // apply updates memory at once and disk in the background. A read right after sees the new
        // value, but a process killed soon after may lose it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setLongPrefs(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void setStringPrefs(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static Set<String> getStringSetValue(Context context, String key) {
        // A missing key gives null, not an empty set, and the platform requires that the returned
        // set not be changed.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, null);
    }

    public static String getStringPrefs(Context context, String key) {
        // A missing key reads as "", so an absent key and a stored empty value look the same.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static long getLongPrefs(Context context, String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }

    public static void setPrefs(Context context, String key, String value) {
        setStringPrefs(context, key, value);
    }

    public static void setPrefs(Context context, String key, boolean value) {
        setBooleanPrefs(context, key, value);
    }
}
