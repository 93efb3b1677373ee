/*
 * Static helpers reading device and app details from a Context: a device identifier with
 * fallbacks, the package's version code and name, and the locale's language and country. They keep
 * no state, and the version and language lookups catch failures and return fixed fallbacks
 * instead.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class AndroidUtil {
    private static final String LOG_TAG = "AndroidUtil.class";

    /**
     * Tries the telephony device id first, then the settings value stored under the ANDROID_ID key
     * when that is null or empty. If both are empty it returns the four-letter text "null", so a
     * Java null is never returned.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String aid = "";
        if (tm != null) {
            aid = tm.getDeviceId();
        }
        if (aid == null || "".equals(aid)) {
            aid = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(aid)) {
            aid = "null";
        }

        return aid;
    }

    public static String getAndroidIdKey() {
        return "_android_id";
    }

    /**
     * Returns the installed versionCode, or -1 when the package lookup throws; the initial 0 is
     * always overwritten.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            versionCode = -1;
            Logger2.d(LOG_TAG, "Cannot find package and its version info.");
        }
        return versionCode;
    }

    /**
     * When the lookup fails, the text "no version name" is returned instead of the package's
     * value.
     */
    public static String getVersionName(Context context) {
        String versionName = "no version name";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            Logger2.d(LOG_TAG, "Cannot find package and its version info.");
        }
        return versionName;
    }

    /**
     * Always returns null; the context argument is ignored.
     */
    public static String getPlaceholder(Context context) {
        return null;
    }

    /**
     * Returns null for a null context, "en" when the configuration has no locale or reading it
     * throws, and otherwise the lower-cased language code.
     */
    public static String getLanguage(Context context) {
        String lang = null;
        if (context != null) {
            try {
                Resources resources = context.getResources();
                Configuration config = resources.getConfiguration();
                Locale locale = config.locale;
                if (locale != null) {
                    lang = locale.getLanguage().toLowerCase();
                } else {
                    lang = "en";
                }
            } catch (Exception e) {
                e.printStackTrace();
                lang = "en";
            }
        }
        return lang;

    }

    /**
     * Unlike getLanguage there is no "en" fallback and no exception handling: a null context or
     * locale yields null.
     */
    public static String getCountry(Context context) {
        String country = null;
        if (context != null) {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale locale = config.locale;
            if (locale != null) {
                country = locale.getCountry().toLowerCase();
            }
        }
        return country;
    }

}
