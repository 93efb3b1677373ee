/*
 * Every method is a one-line pass-through to the matching static WxLog method, and the class keeps
 * no state of its own.
 */
package com.alibaba.tcms.utils;

import android.content.Context;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * Logger of the push (TCMS) classes; same levels and sink as the IM log.
 */
public class PushLog {

    public static void initLogLevel(int level) {
        WxLog.initLogLevel(level);
    }

    public static void runLogcat(Context context) {
        WxLog.runLogcat(context);
    }

    public static void d(String tag, String msg) {
        WxLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        WxLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        WxLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        WxLog.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        WxLog.e(tag, msg);
    }

    /**
     * Passes an empty message so that the throwable goes through the WxLog error call that takes
     * both a message and a throwable.
     */
    public static void e(String tag, Throwable t) {
        WxLog.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        WxLog.e(tag, msg, t);
    }
}
