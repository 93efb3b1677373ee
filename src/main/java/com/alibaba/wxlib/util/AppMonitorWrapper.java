/*
 * Each method builds one line from module/point, the outcome and its arguments, and writes it
 * through BaseLog under the AppMonitor tag; nothing is summed or stored.
 */
package com.alibaba.wxlib.util;

import com.alibaba.wxlib.log.BaseLog;

/**
 * Counts successes and failures of IM operations for monitoring. There is no monitoring service in
 * this app, so each point goes to the log.
 */
public class AppMonitorWrapper {

    private static final String TAG = "AppMonitor";

    public static void alarmCommitSuccess(String module, String point) {
        BaseLog.i(TAG, module + "/" + point + " success");
    }

    public static void alarmCommitSuccess(String module, String point, String arg) {
        BaseLog.i(TAG, module + "/" + point + " success " + arg);
    }

    public static void alarmCommitFail(String module, String point, String errorCode, String errorMsg) {
        // Failures log at warning level, while successes and counters log at info.
        BaseLog.w(TAG, module + "/" + point + " fail " + errorCode + " " + errorMsg);
    }

    public static void alarmCommitFail(String module, String point, String arg, String errorCode, String errorMsg) {
        BaseLog.w(TAG, module + "/" + point + " fail " + arg + " " + errorCode + " " + errorMsg);
    }

    public static void alarmCommitFailWithNetStatus(String module, String point, String errorCode, String errorMsg) {
        // The network test runs at commit time on SysUtil.sApp. While that is null, NetworkUtil
        // returns false and the line reads network=false.
        BaseLog.w(TAG, module + "/" + point + " fail " + errorCode + " " + errorMsg + " network="
                + NetworkUtil.isNetworkAvailable(SysUtil.sApp));
    }

    public static void counterCommit(String module, String point, String arg, double value) {
        // The double prints in Java's default form, so 1 gives "+1.0".
        BaseLog.i(TAG, module + "/" + point + " " + arg + " +" + value);
    }
}
