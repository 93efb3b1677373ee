package com.alibaba.wxlib.track;

import com.alibaba.wxlib.log.BaseLog;

/**
 * Watches the state of the push process: notes when it started, for the log.
 */
public class SysMonitorManager {

    private static final SysMonitorManager sInstance = new SysMonitorManager();
    private long mStartTime;

    public static SysMonitorManager getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
            BaseLog.i("SysMonitorManager", "process started at " + mStartTime);
        }
    }

    public long getStartTime() {
        return mStartTime;
    }
}
