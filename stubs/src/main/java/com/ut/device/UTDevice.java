// Stand-in for the UT device-id SDK, com.ut.device.UTDevice: the UTDID is a random id kept in SharedPreferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "ut_device_standin";
    private static final String KEY = "utdid";
    private static String sUtdid;

    /** The device's id: made once (24 random bytes, base64) and kept for every later start. */
    public static synchronized String getUtdid(Context context) {
        if (sUtdid != null) {
            return sUtdid;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            sp.edit().putString(KEY, id).apply();
        }
        sUtdid = id;
        return id;
    }
}
