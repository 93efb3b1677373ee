package com.alibaba.wxlib.util;

import android.content.Context;

/**
 * The app's own build: its version code (0 when it cannot be read).
 */
public class ApplicationBuildInfo {

    public static int getVersionCode() {
        Context context = SysUtil.getApplication();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
