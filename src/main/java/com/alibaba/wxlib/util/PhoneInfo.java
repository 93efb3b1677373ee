package com.alibaba.wxlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the push service tells about the device when it registers it. Identifiers the platform
 * no longer hands to apps (IMEI, IMSI, MAC, serial) come back empty.
 */
public class PhoneInfo {

    public static String getOriginalImei(Context context) {
        return "";
    }

    public static String getOriginalImsi(Context context) {
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        return "";
    }

    public static String getSerialNum() {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The Android API level, e.g. 28. */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The processor's name from /proc/cpuinfo ("" when it cannot be read). */
    public static String getCPUInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
                    int i = line.indexOf(':');
                    return i >= 0 ? line.substring(i + 1).trim() : line;
                }
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }
}
