/*
 * Static bridge that forwards log events to RestLogSender, attaching internal data taken from the
 * crash reporter's builder. Both overloads look up the manager and then its builder on the
 * MotuCrashReporter singleton. If either is null, they log an init hint and return false without
 * sending; otherwise they return RestLogSender's result.
 */
package com.alibaba.motu.crashreporter.utrestapi;

import android.content.Context;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.builder.ICrashReportBuilder;

import java.util.Map;

import unnamed.LogUtil;
import unnamed.RestLogSender;

public class UTRestReq {


    /**
     * Overload that takes an explicit timestamp and a String-valued map.
     */
    public static boolean sendLog(final Context context, final long milliSeconds, final String logKey, final int flag, final Object p1, final Object p2, final Object p3, final Map<String, String> maps) {
        boolean bool = false;
        if (MotuCrashReporter.getInstance().getCrashReportManager() != null) {
            final ICrashReportBuilder builder = MotuCrashReporter.getInstance().getCrashReportManager().getCrashReportBuilderInstance();
            if (builder == null) {
                LogUtil.log("you need init crash reporter first!");
            } else {
                // bool is only set on this path, so both init-failure branches return false.
                bool = RestLogSender.sendLog(context, builder.getInternalData(0, 0, 0, 0), milliSeconds, logKey, flag, p1, p2, p3, maps);
            }
        } else {
            LogUtil.log("you need init crash reporter first!");
        }
        return bool;
    }

    /**
     * Same checks as the overload above, but with no timestamp and an Object-valued map, sent
     * through RestLogSender's matching overload.
     */
    public static boolean sendLog(final Context context, final String logKey, final int flag, final Object p1, final Object p2, final Object p3, final Map<String, Object> maps) {
        boolean bool = false;
        if (MotuCrashReporter.getInstance().getCrashReportManager() != null) {
            final ICrashReportBuilder builder = MotuCrashReporter.getInstance().getCrashReportManager().getCrashReportBuilderInstance();
            if (builder == null) {
                LogUtil.log("you need init crash reporter first!");
            } else {
                bool = RestLogSender.sendLog(context, builder.getInternalData(0, 0, 0, 0), logKey, flag, p1, p2, p3, maps);
            }
        } else {
            LogUtil.log("you need init crash reporter first!");
        }
        return bool;
    }


}
