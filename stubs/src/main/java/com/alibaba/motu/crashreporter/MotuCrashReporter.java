// Stand-in for the Motu crash-reporter SDK, com.alibaba.motu.crashreporter.MotuCrashReporter: logs uncaught exceptions through android.util.Log, then hands them on.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MotuCrashReporter {
    private static final String TAG = "MotuCrashReporter";
    /** Not enabled. */
    public static final int STATE_DISABLED = 0;
    /** Enabled and not handling a crash. */
    public static final int STATE_RUNNING = -1;
    /** Handling a crash. */
    public static final int STATE_CRASHING = 1;

    private static final MotuCrashReporter sInstance = new MotuCrashReporter();

    private volatile int mState = STATE_DISABLED;
    private volatile String mUserNick;
    private String mAppKey;
    private String mAppVersion;
    private ReporterConfigure mConfigure;
    private final Set<String> mReported = new HashSet<String>();

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    public synchronized boolean enable(Context context, String appKey, String appSecret, String appVersion,
                                       String channel, ReporterConfigure configure) {
        if (mState != STATE_DISABLED) {
            return true;
        }
        mAppKey = appKey;
        mAppVersion = appVersion;
        mConfigure = configure == null ? new ReporterConfigure() : configure;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                report(thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
        mState = STATE_RUNNING;
        return true;
    }

    void report(Thread thread, Throwable ex) {
        mState = STATE_CRASHING;
        try {
            String type = ex == null ? "null" : ex.getClass().getName();
            boolean first;
            synchronized (this) {
                first = mReported.add(type);
            }
            if (first || !mConfigure.enableDeduplication) {
                Log.e(TAG, "crash in " + (thread == null ? "?" : thread.getName()) + " app=" + mAppKey
                        + " version=" + mAppVersion + " user=" + mUserNick, ex);
            }
        } finally {
            mState = STATE_RUNNING;
        }
    }

    public void setUserNick(String nick) {
        mUserNick = nick;
    }

    public int getCrashReporterState() {
        return mState;
    }
}
