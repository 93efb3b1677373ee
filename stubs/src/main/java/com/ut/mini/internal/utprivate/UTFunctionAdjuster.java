// Stand-in for the UT analytics SDK's com.ut.mini.internal.utprivate.UTFunctionAdjuster (log prefix and dev-log switch).
package com.ut.mini.internal.utprivate;

public class UTFunctionAdjuster {
    private static final UTFunctionAdjuster sInstance = new UTFunctionAdjuster();
    private String mLogPrefix = "";
    private boolean mDevLog;

    public static UTFunctionAdjuster getInstance() {
        return sInstance;
    }

    public synchronized void setLogPrefix(String prefix) {
        mLogPrefix = prefix == null ? "" : prefix;
    }

    public synchronized String getLogPrefix() {
        return mLogPrefix;
    }

    public synchronized void turnOnDevLogMode() {
        mDevLog = true;
    }

    public synchronized boolean isDevLogMode() {
        return mDevLog;
    }
}
