/*
 * Becomes the process-wide default uncaught-exception handler and chains to the one it replaced.
 * For each uncaught throwable it logs the thread name, calls the optional crash callback, then
 * hands off to the earlier handler. The single instance keeps the callback and the previous
 * handler.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * In debug builds: logs every uncaught exception of the app, tells the callback, then lets the
 * handler that was there before take it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface WXCrashCallBack {
        void onCrash(Thread t, Throwable throwable);
    }

    private static final CrashHandler sInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private WXCrashCallBack callBack;
    private Context context;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * The current != this check stops a repeated init from storing this instance as its own
     * predecessor, which would make uncaughtException call itself endlessly; each call still
     * replaces the stored context.
     */
    public synchronized void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Can be set before or after init; passing null turns the callback off.
     */
    public void setCrashCallBack(WXCrashCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        WxLog.e("CrashHandler", "uncaught in " + t.getName(), e);
        if (callBack != null) {
            callBack.onCrash(t, e);
        }
        // Calling the earlier handler last lets it end the process as usual; when there was none,
        // the throwable goes no further than the log and the callback.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
