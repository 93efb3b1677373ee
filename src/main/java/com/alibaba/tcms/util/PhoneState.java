package com.alibaba.tcms.util;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

/**
 * The state of the phone the push service asks about: whether the screen is on. Set up with the
 * application when the push service starts.
 */
public class PhoneState {

    private static final PhoneState sInstance = new PhoneState();

    private Application mApplication;

    public static PhoneState getInstance() {
        return sInstance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /** True while the screen is on; true also before setApplication. */
    public boolean isScreenOn() {
        if (mApplication == null) {
            return true;
        }
        PowerManager pm = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }
}
