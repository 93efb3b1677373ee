// Stand-in for the UT analytics SDK, com.ut.mini.UTAnalytics: keeps its settings and logs them through android.util.Log.
package com.ut.mini;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ut.mini.core.sign.IUTRequestAuthentication;

public class UTAnalytics {
    private static final String TAG = "UTAnalytics";
    private static final UTAnalytics sInstance = new UTAnalytics();

    private Context mContext;
    private Application mApplication;
    private IUTRequestAuthentication mAuthentication;
    private boolean mCrashHandler = true;
    private boolean mAutoPageTrack = true;
    private boolean mDebug;

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public synchronized void setContext(Context context) {
        mContext = context;
    }

    public synchronized void setAppApplicationInstance(Application application) {
        mApplication = application;
        if (mContext == null) {
            mContext = application;
        }
    }

    public synchronized void setRequestAuthentication(IUTRequestAuthentication authentication) {
        mAuthentication = authentication;
        Log.i(TAG, "appkey " + (authentication == null ? null : authentication.getAppkey()));
    }

    public synchronized void turnOffCrashHandler() {
        mCrashHandler = false;
    }

    public synchronized void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public synchronized void turnOnDebug() {
        mDebug = true;
        Log.d(TAG, "debug on, crashHandler=" + mCrashHandler + " autoPageTrack=" + mAutoPageTrack);
    }

    public synchronized boolean isDebug() {
        return mDebug;
    }
}
