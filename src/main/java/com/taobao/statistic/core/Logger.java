/*
 * Wraps Android's Log with a two-flag visibility filter and a fixed text prefix. The dev and debug
 * flags are static and shared by every caller. The setters also switch on the matching modes in
 * the UT library. Each public v/d/i/w/e overload fixes the Android priority and hands off to
 * _printLog. _printLog decides from the caller's level and the current flags whether the line is
 * written at all.
 */
package com.taobao.statistic.core;

import android.util.Log;

import com.taobao.statistic.util.StringUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.utprivate.UTFunctionAdjuster;

public class Logger {
    /**
     * Prepended to every printed message and handed to UTFunctionAdjuster once, when the class
     * loads, so both sides share one prefix.
     */
    private static String logPrefix = "TBSEngine:";
    private static boolean devMode = false;
    private static boolean debugMode = false;

    static {
        UTFunctionAdjuster.getInstance().setLogPrefix(logPrefix);
    }

    public static boolean isDev() {
        return devMode;
    }

    public static void setDev(boolean devMode) {
        if (devMode) {
            // Only a true value reaches the adjuster; passing false just clears the local flag and
            // makes no UT call.
            UTFunctionAdjuster.getInstance().turnOnDevLogMode();
        }
        Logger.devMode = devMode;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static void setDebug(boolean debugMode) {
        if (debugMode) {
            // As with setDev, only enabling touches UTAnalytics; disabling only resets the local
            // flag.
            UTAnalytics.getInstance().turnOnDebug();
        }

        Logger.debugMode = debugMode;
    }

    /**
     * logLevel is the caller's visibility level, checked against the flags; printLevel picks the
     * Android priority, 1 to 5 meaning verbose to error.
     */
    private static void _printLog(int logLevel, int printLevel, String tag, Object message, Throwable tr) {
        String msgText = StringUtil.convertObjectToString(message);
        // Nothing is logged when the converted message or the tag is empty.
        if (!StringUtil.isEmpty(msgText) && !StringUtil.isEmpty(tag)) {
            boolean shouldShow = false;
            if (logLevel == 1) {
                // Level 1 is shown when either flag is on, so turning on debug alone is enough for
                // level 1 but not for level 2.
                shouldShow = devMode || debugMode;
            } else {
                // level 2 needs dev mode, any other level is always shown
                shouldShow = logLevel != 2 || devMode;
            }

            if (shouldShow) {
                // The prefix is added only after filtering; for example d(1, "T", "x") with debug
                // on writes Log.d("T", "TBSEngine:x").
                msgText = logPrefix + msgText;
                // A printLevel outside 1 to 5 matches no case, so the message passes the filter
                // but is silently dropped.
                switch (printLevel) {
                    case 1:
                        if (tr != null) {
                            Log.v(tag, msgText, tr);
                        } else {
                            Log.v(tag, msgText);
                        }
                        break;
                    case 2:
                        if (tr != null) {
                            Log.d(tag, msgText, tr);
                        } else {
                            Log.d(tag, msgText);
                        }
                        break;
                    case 3:
                        if (tr != null) {
                            Log.i(tag, msgText, tr);
                        } else {
                            Log.i(tag, msgText);
                        }
                        break;
                    case 4:
                        if (tr != null) {
                            Log.w(tag, msgText, tr);
                        } else {
                            Log.w(tag, msgText);
                        }
                        break;
                    case 5:
                        if (tr != null) {
                            Log.e(tag, msgText, tr);
                        } else {
                            Log.e(tag, msgText);
                        }
                }

            }
        }
    }

    /**
     * These overloads log without a throwable; the method name fixes the priority and level is
     * only used for the visibility check.
     */
    public static void v(int level, String tag, Object message) {
        _printLog(level, 1, tag, message, null);
    }

    public static void d(int level, String tag, Object message) {
        _printLog(level, 2, tag, message, null);
    }

    public static void i(int level, String tag, Object message) {
        _printLog(level, 3, tag, message, null);
    }

    public static void w(int level, String tag, Object message) {
        _printLog(level, 4, tag, message, null);
    }

    public static void e(int level, String tag, Object message) {
        _printLog(level, 5, tag, message, null);
    }

    /**
     * Same as the overloads above, but tr is passed to Log so its stack trace is printed after the
     * message.
     */
    public static void v(int level, String tag, Object message, Throwable tr) {
        _printLog(level, 1, tag, message, tr);
    }

    public static void d(int level, String tag, Object message, Throwable tr) {
        _printLog(level, 2, tag, message, tr);
    }

    public static void i(int level, String tag, Object message, Throwable tr) {
        _printLog(level, 3, tag, message, tr);
    }

    public static void w(int level, String tag, Object message, Throwable tr) {
        _printLog(level, 4, tag, message, tr);
    }

    public static void e(int level, String tag, Object message, Throwable tr) {
        _printLog(level, 5, tag, message, tr);
    }

}
