/*
 * Null-tolerant helpers for reading intent extras. A null intent or any exception during lookup is
 * printed and swallowed, which gives false or "" respectively. getStringExtra still returns null
 * when the key is absent.
 */
package unnamed;

import android.content.Intent;

public class IntentExtras {

    /**
     * has key
     */
    public static boolean hasExtra(Intent intent, String key) {
        boolean ret = false;
        try {
            if (intent != null && intent.hasExtra(key)) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * get string extra
     */
    public static String getStringExtra(Intent intent, String key) {
        String ret = "";
        try {
            ret = intent != null ? intent.getStringExtra(key) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
