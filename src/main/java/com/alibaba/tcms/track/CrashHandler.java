package com.alibaba.tcms.track;

import com.alibaba.tcms.utils.PushLog;

/**
 * Crash logging of the push service process: when enabled, an uncaught exception is logged
 * before the handler that was there before takes it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler sInstance = new CrashHandler();

    private volatile boolean enabled = true;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (enabled) {
            PushLog.e("CrashHandler", "uncaught in " + t.getName() + ": " + e);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
