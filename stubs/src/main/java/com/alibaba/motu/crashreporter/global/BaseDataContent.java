// Stand-in for the Motu crash-reporter SDK's base data (the fields every report carries),
// com.alibaba.motu.crashreporter.global.BaseDataContent.
package com.alibaba.motu.crashreporter.global;

import java.util.EnumMap;
import java.util.Map;

public class BaseDataContent {
    public final Map<CrashReportField, String> fields = new EnumMap<CrashReportField, String>(CrashReportField.class);
}
