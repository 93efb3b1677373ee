// Stand-in for the UT analytics SDK's com.ut.mini.internal.UTTeamWork (real-time debug switch, logged only).
package com.ut.mini.internal;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork sInstance = new UTTeamWork();
    private final Map<String, String> mRealTimeDebug = new HashMap<String, String>();

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    public synchronized void turnOnRealTimeDebug(Map<String, String> params) {
        mRealTimeDebug.clear();
        if (params != null) {
            mRealTimeDebug.putAll(params);
        }
        Log.d("UTTeamWork", "real-time debug on " + mRealTimeDebug);
    }

    public synchronized void turnOffRealTimeDebug() {
        mRealTimeDebug.clear();
    }
}
