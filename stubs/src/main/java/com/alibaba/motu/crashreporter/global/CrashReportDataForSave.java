// Stand-in for the Motu crash-reporter SDK's stored crash, com.alibaba.motu.crashreporter.global.CrashReportDataForSave.
package com.alibaba.motu.crashreporter.global;

public class CrashReportDataForSave {
    public long crashTimeMillis;
    public String exceptionType;
    public String stackTrace;
}
