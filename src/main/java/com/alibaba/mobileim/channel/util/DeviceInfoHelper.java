/*
 * Gathers the device brand, model and OS release into a string map, and adds the app's version
 * name when a context is given.
 */
package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * What a feedback message tells about the device it was sent from.
 */
public class DeviceInfoHelper {

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("device_brand", Build.BRAND);
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        if (context != null) {
            try {
                // Flag 0 asks for no extra package details, since only versionName is read. A
                // failed lookup is only logged, so the map keeps just the three build entries.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("app_version", pi.versionName);
            } catch (Exception e) {
                WxLog.w("DeviceInfoHelper", "no package info", e);
            }
        }
        return info;
    }
}
