package com.alibaba.tcms.util;

import com.alibaba.wxlib.util.SysUtil;

/**
 * Debug check that the push (TCMS) part matches the SDK version the app was built for.
 */
public final class TcmsCheckVersion {

    private static final String TCMS_BUILD_VERSION = "2.0.1";

    public static void doCheck(String version) {
        if (SysUtil.isDebug() && !TCMS_BUILD_VERSION.equals(version)) {
            throw new java.lang.Error("错误提示: TCMS 版本不匹配,当前版本为:" + TCMS_BUILD_VERSION + ", 请获取目标版本:" + version);
        }
    }
}
