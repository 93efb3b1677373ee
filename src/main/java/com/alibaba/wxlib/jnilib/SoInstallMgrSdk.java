package com.alibaba.wxlib.jnilib;

import android.content.Context;

/**
 * Makes the IM native library loadable for the app, then loads it.
 */
public class SoInstallMgrSdk {

    public static boolean init(Context context) {
        return CallJNI.init();
    }
}
