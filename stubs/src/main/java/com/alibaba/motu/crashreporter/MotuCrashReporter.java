// Stand-in for the Motu crash-reporter SDK, com.alibaba.motu.crashreporter.MotuCrashReporter: logs uncaught exceptions through android.util.Log, then hands them on.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.motu.crashreporter.builder.ICrashReportBuilder;
import com.alibaba.motu.crashreporter.global.CrashReportField;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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
    private String mChannel;
    private ReporterConfigure mConfigure;
    private volatile CrashReportManager mCrashReportManager;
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
        mChannel = channel;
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
        mCrashReportManager = new CrashReportManager(new ICrashReportBuilder() {
            @Override
            public Map<String, String> getInternalData(int type, int flag, int sendMode, int reserved) {
                Map<String, String> data = new HashMap<String, String>();
                data.put(CrashReportField.APP_KEY.name(), mAppKey);
                data.put(CrashReportField.APP_VERSION.name(), mAppVersion);
                data.put(CrashReportField.CHANNEL.name(), mChannel);
                data.put(CrashReportField.USER_NICK.name(), mUserNick);
                data.put(CrashReportField.BRAND.name(), Build.BRAND);
                data.put(CrashReportField.DEVICE_MODEL.name(), Build.MODEL);
                data.put(CrashReportField.OS_VERSION.name(), Build.VERSION.RELEASE);
                return data;
            }
        });
        mState = STATE_RUNNING;
        return true;
    }

    /** Null until enable() ran. */
    public CrashReportManager getCrashReportManager() {
        return mCrashReportManager;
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
