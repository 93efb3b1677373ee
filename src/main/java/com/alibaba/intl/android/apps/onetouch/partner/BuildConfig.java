package com.alibaba.intl.android.apps.onetouch.partner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.alibaba.intl.android.apps.onetouch.partner";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "0.1.0";

    public static final boolean HTTPS_HOOK_ENABLE = false;
    public static final boolean HTTP_DYNAMIC_CONFIG = false;
    public static final boolean HTTP_DNS_ENABLE = false;
    public static final boolean MONKEY_ENABLE = false;
}
