package com.alibaba.tcms.utils;

import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

/**
 * Which process the push code runs in: the current one, and the app's main one (named as the
 * package).
 */
public class ProcessUtil {

    public static String getCurProcessName(Context context) {
        return SysUtil.getCurProcessName(context);
    }

    public static String getMainProcessName(Context context) {
        return context.getApplicationInfo().processName != null ? context.getApplicationInfo().processName
                : context.getPackageName();
    }
}
