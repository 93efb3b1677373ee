package com.alibaba.wxlib.log;

import android.util.Log;

/**
 * Logger of the wxlib classes; lines go to the collected log and, in debug mode, to logcat.
 */
public class BaseLog {

    public static void d(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogHelper.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogHelper.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        LogHelper.w(tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        LogHelper.e(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
