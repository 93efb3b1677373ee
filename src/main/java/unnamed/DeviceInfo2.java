/*
 * Static helpers that read the app's version code and name, build and cache a device identifier,
 * copy text to the clipboard and format the configured locale. Every method except getCountryCode
 * takes a Context. The device identifier is kept in a static field, so it is computed at most once
 * per process once a context is supplied.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import java.util.Locale;

/**
 * Util for android.
 */
public class DeviceInfo2 {
    private static final String TAG = "AndroidUtil.class";
    /**
     * Filled by the first getDeviceId call that has a non-null context. Once set, even to the
     * string "null", it is returned for every later call.
     */
    private static String cachedDeviceId = null;

    public static String getCountryCode() {
        return "CN";
    }

    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup throws. This includes a null context, because the
        // failing call is inside the try.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, "Cannot find package and its version info.");
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Kept when the lookup throws, so callers get this text instead of an exception.
        String clientVersion = "no version name";
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            clientVersion = packageInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "Cannot find package and its version info.");
        }
        return clientVersion;
    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceId(Context context) {
        //已经获取过uuid
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        // A null context returns "null" without filling the cache, so a later call with a real
        // context can still look up an identifier.
        if (context == null) {
            return "null";
        }

        String uuid;

        //尝试从imei、Settings.Secure.ANDROID_ID获取独特标示
        //如果不行，返回"null"
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取IMEI
        uuid = telephonyManager != null ? telephonyManager.getDeviceId() : "";

        // Used when there is no telephony service or it reports a null or empty IMEI; the
        // ANDROID_ID setting is then read instead.
        if (uuid == null || "".equals(uuid)) {
            //获取不到IMEI的地方，尝试获取ANDROID_ID
            uuid = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // If both sources are empty, the literal string "null" is cached and returned rather than
        // a null reference.
        if (uuid == null || "".equals(uuid)) {
            uuid = "null";
        }

        cachedDeviceId = uuid;
        return cachedDeviceId;
    }

    /**
     * 将文本信息存入剪贴板
     *
     * @param context Android 上下文
     * @param text    要存入剪贴板的文本信息
     */
    public static void copyToClipboard(Context context, String text) {
        // Null or empty text returns early, so the clipboard keeps whatever it held before.
        if (context == null || text == null || "".equals(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            //noinspection deprecation
            clipboard.setText(text);
        }
    }

    public static String getLocale(Context context) {
        String locale = null;
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            Locale sysLocale = config.locale;
            if (sysLocale != null) {
                // The result is country, dash, language; for example, country CN and language zh
                // give "CN-zh". It stays null when the context or its configured locale is null.
                locale = sysLocale.getCountry() + "-" + sysLocale.getLanguage();
            }
        }
        return locale;
    }
}
