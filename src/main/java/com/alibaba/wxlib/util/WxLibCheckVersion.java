package com.alibaba.wxlib.util;

/**
 * Debug check that the wxlib part matches the SDK version the app was built for.
 */
public final class WxLibCheckVersion {

    private static final String WXLIB_BUILD_VERSION = "2.0.1";

    public static void doCheck(String version) {
        if (SysUtil.isDebug() && !WXLIB_BUILD_VERSION.equals(version)) {
            throw new java.lang.Error("错误提示: wxlib 版本不匹配,当前版本为:" + WXLIB_BUILD_VERSION + ", 请获取目标版本:" + version);
        }
    }
}
