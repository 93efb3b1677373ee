// Stand-in for TLog, com.taobao.tao.log.TLog: writes through android.util.Log, filtered by the default level set in
// TLogInitializer's controller (all levels when none is set, nothing at L).
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static boolean allowed(LogLevel level) {
        LogLevel min = TLogInitializer.getTLogControler().getLogLevel(null);
        return min == null || level.ordinal() >= min.ordinal();
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return args == null || args.length == 0 ? format : String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static String join(String... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String m : msgs) {
            sb.append(m);
        }
        return sb.toString();
    }

    public static void logv(String tag, String... msgs) {
        if (allowed(LogLevel.V)) Log.v(tag, join(msgs));
    }

    public static void logd(String tag, String... msgs) {
        if (allowed(LogLevel.D)) Log.d(tag, join(msgs));
    }

    public static void logi(String tag, String... msgs) {
        if (allowed(LogLevel.I)) Log.i(tag, join(msgs));
    }

    public static void logw(String tag, String... msgs) {
        if (allowed(LogLevel.W)) Log.w(tag, join(msgs));
    }

    public static void logw(String tag, String msg, Throwable th) {
        if (allowed(LogLevel.W)) Log.w(tag, String.valueOf(msg), th);
    }

    public static void loge(String tag, String... msgs) {
        if (allowed(LogLevel.E)) Log.e(tag, join(msgs));
    }

    public static void loge(String tag, String msg, Throwable th) {
        if (allowed(LogLevel.E)) Log.e(tag, String.valueOf(msg), th);
    }

    public static void formatLogv(String tag, String format, Object... args) {
        if (allowed(LogLevel.V)) Log.v(tag, format(format, args));
    }

    public static void formatLogd(String tag, String format, Object... args) {
        if (allowed(LogLevel.D)) Log.d(tag, format(format, args));
    }

    public static void formatLogi(String tag, String format, Object... args) {
        if (allowed(LogLevel.I)) Log.i(tag, format(format, args));
    }

    public static void formatLogw(String tag, String format, Object... args) {
        if (allowed(LogLevel.W)) Log.w(tag, format(format, args));
    }

    public static void formatLoge(String tag, String format, Object... args) {
        if (allowed(LogLevel.E)) Log.e(tag, format(format, args));
    }
}
