// Stand-in for the Motu crash-reporter SDK's report field names, com.alibaba.motu.crashreporter.global.CrashReportField.
package com.alibaba.motu.crashreporter.global;

public enum CrashReportField {
    APP_KEY, APP_VERSION, CHANNEL, USER_NICK, BRAND, DEVICE_MODEL, OS_VERSION
}
