package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

/**
 * Logger of the IM SDK. Lines at or above the set level go to the collected log (and logcat in
 * debug mode); the collected log can be uploaded.
 */
public class WxLog {

    private static int sLogLevel = Log.INFO;

    /**
     * Sets the lowest level that is logged (Log.VERBOSE ... Log.ERROR; 255 logs nothing). Levels
     * up to Log.DEBUG also echo to logcat.
     */
    public static void initLogLevel(int level) {
        sLogLevel = level;
        LogHelper.setDebugMode(level <= Log.DEBUG);
    }

    private static boolean on(int level) {
        return level >= sLogLevel;
    }

    public static void v(String tag, String msg) {
        if (on(Log.VERBOSE)) {
            LogHelper.log(Log.VERBOSE, tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (on(Log.DEBUG)) {
            LogHelper.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        d(tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void i(String tag, String msg) {
        if (on(Log.INFO)) {
            LogHelper.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (on(Log.WARN)) {
            LogHelper.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable t) {
        w(tag, Log.getStackTraceString(t));
    }

    public static void w(String tag, String msg, Throwable t) {
        w(tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        if (on(Log.ERROR)) {
            LogHelper.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        e(tag, msg + "\n" + Log.getStackTraceString(t));
    }

    /**
     * Process and thread of the caller, for log lines.
     */
    public static String getExtraLogInfo() {
        return "pid=" + android.os.Process.myPid() + " thread=" + Thread.currentThread().getName();
    }

    /**
     * Copies this process's logcat into the collected log once, in the background.
     */
    public static void runLogcat(final Context context) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                java.lang.Process process = null;
                java.io.BufferedReader reader = null;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                    reader = new java.io.BufferedReader(
                            new java.io.InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        LogHelper.log(Log.INFO, "logcat", line, false);
                    }
                    reader.close();
                } catch (Exception e) {
                    LogHelper.w("WxLog", "runLogcat: " + e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        });
    }

    /**
     * Keeps uncaught crashes of the IM process in the collected log before the default handler
     * runs.
     */
    public static void uploadCrashInfo(Context context, final int appId) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogHelper.e("WxCrash", "appId=" + appId + " " + Log.getStackTraceString(ex));
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * Writes the collected log under the given name and uploads it in the background; the
     * callback (may be null) hears the outcome.
     */
    public static void uploadIMLog(final String name, final IWxCallback callback) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                ProcessResult result = LogUpload.uploadLog(name + "\n" + LogHelper.getAllLogSession(), SysUtil.sApp);
                if (callback == null) {
                    return;
                }
                if (result != null && result.success) {
                    callback.onSuccess();
                } else {
                    callback.onError(-1, result == null ? "no context" : result.message);
                }
            }
        });
    }
}
