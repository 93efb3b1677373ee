// Stand-in for the Motu crash-reporter SDK's report builder, com.alibaba.motu.crashreporter.builder.ICrashReportBuilder.
package com.alibaba.motu.crashreporter.builder;

import java.util.Map;

public interface ICrashReportBuilder {
    /** The reporter's own fields (app key, version, channel, user nick, device) as name/value pairs. */
    Map<String, String> getInternalData(int type, int flag, int sendMode, int reserved);
}
