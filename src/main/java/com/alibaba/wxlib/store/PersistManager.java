package com.alibaba.wxlib.store;

import android.content.Context;

/**
 * Persistent strings of the push service (device and client ids), kept in their own preferences.
 */
public class PersistManager {

    private static final String PREFS_NAME = "wxlib_persist";
    private static final PersistManager sInstance = new PersistManager();

    public static PersistManager getInstance() {
        return sInstance;
    }

    public String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
