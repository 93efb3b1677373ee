package com.alibaba.mobileim.channel.cloud.common;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * Times one cloud request, from begin() until end(), and logs how long it took and over which
 * channel.
 */
public class CloudPerfUtils {

    private static final String TAG = "CloudPerf";

    private final String mName;
    private final boolean mUseTcpChannel;
    private long mBegin;

    public CloudPerfUtils(String name, boolean useTcpChannel) {
        mName = name;
        mUseTcpChannel = useTcpChannel;
    }

    public void begin() {
        mBegin = System.currentTimeMillis();
    }

    /** Logs the time since begin(); an end without a begin is ignored. */
    public void end() {
        if (mBegin == 0) {
            return;
        }
        long spent = System.currentTimeMillis() - mBegin;
        mBegin = 0;
        WxLog.d(TAG, mName + (mUseTcpChannel ? " tcp " : " http ") + spent + "ms");
    }
}
