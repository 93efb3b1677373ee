package com.alibaba.tcms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * Checks on the apps that share the push channel.
 */
public class AppCheckUtil {

    private static final String TAG = "AppCheckUtil";

    /** The push service every sharing app declares. */
    private static final String TCMS_SERVICE_CLASS = "com.alibaba.tcms.service.TCMSService";

    /**
     * Whether the app of the given package is installed and declares the push service; false when it was removed or
     * no longer carries the service.
     */
    public static boolean isTCMServiceExists(Context context, String appName) {
        if (context == null || TextUtils.isEmpty(appName)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(appName, TCMS_SERVICE_CLASS);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            return services != null && !services.isEmpty();
        } catch (Exception e) {
            PushLog.e(TAG, "isTCMServiceExists " + appName + ": " + e);
            return false;
        }
    }
}
