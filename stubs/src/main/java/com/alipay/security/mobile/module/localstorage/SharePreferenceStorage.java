// Stand-in for the Alipay security SDK's com.alipay.security.mobile.module.localstorage.SharePreferenceStorage:
// values in the app's private preference files, one file a namespace.
package com.alipay.security.mobile.module.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferenceStorage {

    public static String getDataFromSharePreference(Context context, String namespace, String key, String defValue) {
        return context.getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void writeDataToSharePreference(Context context, String namespace, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(namespace, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public static void writeDataToSharePreference(Context context, String namespace, String key, String value) {
        context.getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
