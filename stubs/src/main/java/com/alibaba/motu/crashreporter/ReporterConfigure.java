// Stand-in for the Motu crash-reporter SDK's options, com.alibaba.motu.crashreporter.ReporterConfigure.
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {
    /** Report one exception type only once. */
    public boolean enableDeduplication = false;

    private boolean enableDebug;
    private boolean enableDumpSysLog;
    private boolean enableDumpRadioLog;
    private boolean enableDumpEventsLog;
    private boolean enableCatchANRException;
    private boolean enableANRMainThreadOnly;
    private boolean enableDumpAllThread;

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public boolean isEnableDumpSysLog() {
        return enableDumpSysLog;
    }

    public void setEnableDumpSysLog(boolean enableDumpSysLog) {
        this.enableDumpSysLog = enableDumpSysLog;
    }

    public boolean isEnableDumpRadioLog() {
        return enableDumpRadioLog;
    }

    public void setEnableDumpRadioLog(boolean enableDumpRadioLog) {
        this.enableDumpRadioLog = enableDumpRadioLog;
    }

    public boolean isEnableDumpEventsLog() {
        return enableDumpEventsLog;
    }

    public void setEnableDumpEventsLog(boolean enableDumpEventsLog) {
        this.enableDumpEventsLog = enableDumpEventsLog;
    }

    public boolean isEnableCatchANRException() {
        return enableCatchANRException;
    }

    public void setEnableCatchANRException(boolean enableCatchANRException) {
        this.enableCatchANRException = enableCatchANRException;
    }

    public boolean isEnableANRMainThreadOnly() {
        return enableANRMainThreadOnly;
    }

    public void setEnableANRMainThreadOnly(boolean enableANRMainThreadOnly) {
        this.enableANRMainThreadOnly = enableANRMainThreadOnly;
    }

    public boolean isEnableDumpAllThread() {
        return enableDumpAllThread;
    }

    public void setEnableDumpAllThread(boolean enableDumpAllThread) {
        this.enableDumpAllThread = enableDumpAllThread;
    }
}
