/*
 * Static helpers for density conversion, network and radio state, package and device info, the
 * soft keyboard, toasts, cookies and view measuring. Each method that takes a Context falls back
 * to the context from AppContextHolder when it is given null. When no context can be found, most
 * of them return a default instead: the input value, false, -1, an empty string, null or a fixed
 * string. Apart from the network-name constants, the class keeps no state.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

public class SystemUtils {

    /**
     * Strings returned by getNetworkTypeName; NET_OTHER is the starting value and stays when no
     * other case matches.
     */
    private static final String NET_OTHER = "other";
    private static final String NET_WIFI = "wifi";
    private static final String NET_2G = "2g";
    private static final String NET_3G = "3g";
    private static final String NET_4G = "4g";

    /**
     * Divides by densityDpi / 160, the scale against a 160 dpi baseline; for example, 480 px at
     * 320 dpi gives 480 / 2.0 = 240 dp. The px value comes back unchanged when no display metrics
     * are available.
     */
    public static float pxToDp(Context context, float px) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            // densityDpi is cast to float before the division so that, for example, 240 / 160
            // gives 1.5 rather than the integer 1.
            return px / ((float) context.getResources().getDisplayMetrics().densityDpi / 160);
        }
        return px;
    }

    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            // No rounding term is added to the float result. For example, 10 dp at density 2.0
            // returns 20.0.
            return dp * context.getResources()
                    .getDisplayMetrics().density;
        }
        return dp;
    }

    public static int dpToPxInt(Context context, float dp) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            // Adding 0.5 before truncating rounds positive results to the nearest integer; for
            // example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        // Without metrics, the cast truncates toward zero with no rounding, so 2.7 becomes 2.
        return (int) dp;
    }

    public static int pxToDpInt(Context context, float px) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            // Same half-up rounding in the other direction: 25 px at density 2.0 gives 12.5 + 0.5
            // = 13.0, which becomes 13.
            return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return (int) px;
    }

    /**
     * Reads densityDpi from the default display's metrics through the window manager, unlike
     * pxToDp, which uses the resources' display metrics.
     */
    public static int getDensityDpi(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        int densityDpi;
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            densityDpi = metric.densityDpi;// DENSITY_LOW = 120, DENSITY_MEDIUM
                                           // = 160, DENSITY_HIGH = 240
        } else {
            // When no context is found at all, 240 is returned as the density.
            densityDpi = 240;
        }

        return densityDpi;
    }

    /**
     * Returns true only when there is an active network and it reports itself available; any
     * exception during the query is printed and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        boolean available = false;
        if (context != null) {
            try {
                ConnectivityManager mgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mgr.getActiveNetworkInfo();
                if (netInfo != null) {
                    available = netInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    /**
     * Like isNetworkAvailable, but it checks isConnected and does not catch exceptions from the
     * connectivity service.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        boolean connected = false;
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                connected = info.isConnected();
            }
        }
        return connected;
    }

    /**
     * 获取当前应用程序的版本号
     * 
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // -1 is returned when there is no context or when the package lookup throws.
        int versionCode = -1;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * 获取当前应用程序的版本名
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // An empty string is returned when there is no context or when the package lookup throws.
        String versionName = "";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Toggles the input method with HIDE_NOT_ALWAYS, then asks it to show for the given view.
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token tells the input method which window's keyboard to hide, so
            // the view itself must not be null.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // Returns null when there is no context or the lookup fails; NameNotFoundException is
        // dropped silently, while other exceptions are printed.
        PackageInfo info = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                info = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null) {
            try {
                Vibrator ly = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // The vibrator service is null-checked, and any other failure is printed and
                // ignored, so this method does not throw because of the device.
                if (ly != null) {
                    ly.vibrate(milliseconds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断WIFI是否已经连上
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // Returns true only when the active network's type is TYPE_WIFI; having no active network
        // or no context gives false.
        if (context != null) {
            ConnectivityManager connectsityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectsityMgr.getActiveNetworkInfo();
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前的网络是否是高速网络，如果是3G以上就认为是高速网络，除了MOBILE_IDEN为2.5G的网络～～～
     */
    public static boolean isHighSpeedNetwork(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        boolean isHigh = false;
        if (context != null) {
            // 应该先判断wifi情况
            if (isWifi(context)) {
                return true;
            }
            // When Wi-Fi is not active, the answer depends only on the radio's network type from
            // TelephonyManager, whether or not a mobile connection is up.
            int netType = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkType();

            // 1xRTT, CDMA, EDGE, GPRS, code 11 and any unlisted value give false; EVDO,
            // HSPA-family, UMTS and codes 12 to 15 give true. Codes 11 to 15 are matched as
            // literals, and the case comments name them.
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    isHigh = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    isHigh = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    isHigh = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    isHigh = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    isHigh = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    isHigh = false;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    isHigh = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    isHigh = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    isHigh = true;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    isHigh = true;
                    break;
                case 11: /* iDEN, 2.5G */
                    isHigh = false;
                    break;
                case 12: /* EVDO_B */
                    isHigh = true;
                    break;
                case 13: /* LTE 4G */
                    isHigh = true;
                    break;
                case 14: /* eHRPD */
                    isHigh = true;
                    break;
                case 15: /* HSPA+ */
                    isHigh = true;
                    break;
                default:
                    isHigh = false;
                    break;
            }
        }
        return isHigh;
    }

    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // "other" stays when there is no context or the radio type matches no case.
        String networkTypeName = NET_OTHER;
        if (context != null) {
            ConnectivityManager connectsityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectsityMgr.getActiveNetworkInfo();
            // Wi-Fi takes priority; otherwise the telephony network type alone chooses between 2g,
            // 3g and 4g, even when the active network is not mobile.
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkTypeName = NET_WIFI;
            } else {
                int netType = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkType();
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case 11:           // iDEN
                        networkTypeName = NET_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case 12:           // EVDO_B
                    case 14:           // eHRPD
                    case 15:           // HSPA+
                        networkTypeName = NET_3G;
                        break;
                    case 13:           // LTE
                        networkTypeName = NET_4G;
                        break;
                }
            }
        }
        return networkTypeName;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get Apn Name
     */
    public static String getApnName(Context context) {
        // Returns null when there is no context or no active network.
        String apnName = null;
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context != null) {
            final ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return apnName;
            }
            final int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                // On mobile, any extra info other than "cmnet" (compared in lower case), or none, is
                // reported as "cmwap". Connection types other than mobile and Wi-Fi return null.
                final String extra = networkInfo.getExtraInfo() == null ? "" : networkInfo.getExtraInfo().toLowerCase();
                if (extra.equals("cmnet")) {
                    apnName = "cmnet";
                } else {
                    apnName = "cmwap";
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                apnName = "WIFI";
            }
        }
        return apnName;
    }

    /**
     * 显示短时间气泡
     */
    public static void showToast(int id) {
        // Resolves the string resource through the AppContextHolder context, then shows it centred
        // with no offset for the short duration.
        Context context = AppContextHolder.getInstance().getContext();
        String msg = context.getResources().getString(id);
        showToast(msg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    /**
     * 显示短时间气泡
     */
    public static void showToast(String msg) {
        showToast(msg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    /**
     * Keeps the caller's placement and uses the short duration.
     */
    public static void showToast(String msg, int gravity, int xOffset,
            int yOffset) {
        showToast(msg, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    /**
     * 显示气泡
     */
    public static void showToast(String msg, int duration) {
        showToast(msg, Gravity.CENTER, 0, 0, duration);
    }

    public static void showToast(String msg, int gravity, int xOffset,
            int yOffset, int duration) {
        // A null or empty message shows nothing. Every overload ends here, so this is the one
        // place that builds the toast, and it always uses the AppContextHolder context.
        if (!TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(AppContextHolder.getInstance().getContext(), msg, duration);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /**
     * 判断SDK版本是否至少为指定版本号
     * 
     * @param version
     *            版本号
     * @return true 如果固件版本至少和指定版本号相等或者更高；false 如果固件版本更低
     */
    public static boolean isSdkAtLeast(int version) {
        // For example, isSdkAtLeast(21) on an API 23 device compares 23 >= 21 and returns true.
        return getSdkVersion() >= version;
    }

    /**
     * Returns the unique subscriber ID, for example, the IMSI for a GSM phone.
     * Falls back to the device id if it is unavailable.
     */
    public static String getSubscriberId(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // With no context, null is returned.
        String subscriberId = null;
        if (context != null) {
            TelephonyManager telephonymanager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonymanager != null) {
                try {
                    subscriberId = telephonymanager.getSubscriberId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null or empty subscriber ID, including one whose lookup threw, falls back to
            // getDeviceId. So when a context is found, the result is never empty.
            if (TextUtils.isEmpty(subscriberId)) {
                subscriberId = getDeviceId(context);
            }
        }
        return subscriberId;
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // Unlike getSubscriberId, this never returns null or empty: having no context, no
        // telephony service, a lookup that throws or an empty id all end in the fixed literal
        // below.
        String imei = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    imei = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 如果没有获取imei,用imei作为唯一值
        if (TextUtils.isEmpty(imei)) {
            imei = "imei";
        }

        return imei;
    }

    /**
     * clear cookies method.
     */
    public static void clearCookies() {
        try {
            // Removes all WebView cookies, then syncs so the removal takes effect; any exception
            // from either call is printed and ignored.
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get bitmap
     */
    public static Bitmap getBitmap(Resources res, int resId) {
        Bitmap b = null;
        if (res != null) {
            // A BitmapDrawable gives back its own bitmap; any other drawable type is decoded again
            // from the resource by BitmapFactory, which returns null when the resource cannot be
            // decoded as an image.
            Drawable d = res.getDrawable(resId);
            if (d != null && d instanceof BitmapDrawable) {
                b = ((BitmapDrawable) d).getBitmap();
            } else {
                b = BitmapFactory.decodeResource(res, resId);
            }
        }
        return b;
    }

    public static int getMeasuredHeight(View view) {
        // Measures first so that the value is valid even before layout; this replaces any earlier
        // measurement of the view.
        measureView(view);
        return view.getMeasuredHeight();
    }

    public static int getMeasuredWidth(View view) {
        measureView(view);
        return view.getMeasuredWidth();
    }

    public static void measureView(View v) {
        // Width is UNSPECIFIED and height is AT_MOST (1 << 29) - 1 = 536870911 px, so both
        // dimensions end up as the view's natural size.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
    }

}
