/*
 * Keeps one process-wide status, guarded by the synchronized methods of a single instance. onCrash
 * and handleLoginFinish move it between ENABLED and DISABLED, and canLoginImmediately reads it.
 * setStatus tells the listener only on a real change, passing both the SDK status and a second
 * status that the shown methods never change from ENABLED.
 */
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IDegradeStrategyChangeNotify;
import com.alibaba.mobileim.channel.util.WxLog;

/**
 * Turns the IM SDK off after it keeps crashing: three crashes without a successful login between
 * them disable it (status 0) until a login succeeds again (status 1). The listener hears each
 * change.
 */
public class DegradeStrategyMgr {

    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
    private static final int MAX_CRASHES = 3;
    private static final String TAG = "DegradeStrategyMgr";
    private static final DegradeStrategyMgr sInstance = new DegradeStrategyMgr();

    private int appId;
    private WXType.WXEnvType envType;
    private String currentUserId;
    private int crashCount;
    private int sdkEnableStatus = ENABLED;
    private int wangXinEnableStatus = ENABLED;
    private IDegradeStrategyChangeNotify notify;

    public static DegradeStrategyMgr getInstance() {
        return sInstance;
    }

    public synchronized void init(int appId, WXType.WXEnvType envType) {
        this.appId = appId;
        this.envType = envType;
    }

    public synchronized int getSDKEnableStatus() {
        return sdkEnableStatus;
    }

    public synchronized int getWangXinApkEnableStatus() {
        return wangXinEnableStatus;
    }

    public synchronized void setDegradeChangeNotify(IDegradeStrategyChangeNotify notify) {
        this.notify = notify;
    }

    public synchronized void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /**
     * The id is not looked at: any account may log in only while the SDK status is ENABLED.
     */
    public synchronized boolean canLoginImmediately(String imId) {
        return sdkEnableStatus == ENABLED;
    }

    public synchronized void onCrash(String[] info) {
        // The count is cleared only by a successful login, so the third crash and every later one
        // ask for DISABLED, and setStatus ignores the repeats.
        crashCount++;
        WxLog.w(TAG, "crash " + crashCount + " of " + currentUserId);
        if (crashCount >= MAX_CRASHES) {
            setStatus(DISABLED);
        }
    }

    public synchronized void handleLoginFinish(int errorCode) {
        // Only error code 0 counts as success: it clears the crash count and re-enables. A failed
        // login leaves both the count and the status unchanged.
        if (errorCode == 0) {
            crashCount = 0;
            setStatus(ENABLED);
        }
    }

    private void setStatus(int status) {
        // An unchanged status returns early, so the listener hears each change once. Callers hold
        // the instance lock, so the callback also runs under it.
        if (status == sdkEnableStatus) {
            return;
        }
        sdkEnableStatus = status;
        if (notify != null) {
            notify.onDegradeStrategyChange(sdkEnableStatus, wangXinEnableStatus);
        }
    }
}
