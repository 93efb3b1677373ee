// Stand-in for the Motu crash-reporter SDK's report manager: holds the builder of the reporter's own fields.
package com.alibaba.motu.crashreporter;

import com.alibaba.motu.crashreporter.builder.ICrashReportBuilder;

public class CrashReportManager {
    private final ICrashReportBuilder builder;

    CrashReportManager(ICrashReportBuilder builder) {
        this.builder = builder;
    }

    public ICrashReportBuilder getCrashReportBuilderInstance() {
        return builder;
    }
}
