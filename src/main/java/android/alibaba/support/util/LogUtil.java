package android.alibaba.support.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import unnamed.AppContextHolder;

/**
 * Logcat wrapper: debug and verbose lines are written only while the app is a debuggable build;
 * info, warnings and errors always.
 */
public class LogUtil {

    private static Boolean sDebug;

    public static boolean isDebug() {
        if (sDebug == null) {
            Application application = AppContextHolder.getInstance().getApplication();
            if (application == null) {
                // Not known yet: answer without caching, so the flag is read once the app is set.
                return false;
            }
            sDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sDebug;
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
