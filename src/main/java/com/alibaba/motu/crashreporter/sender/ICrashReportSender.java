/*
 * Contract for crash-report senders: initSender gets the context, a report builder and a main and
 * a backup storage; send transmits one saved crash.
 */
package com.alibaba.motu.crashreporter.sender;

import android.content.Context;

import com.alibaba.motu.crashreporter.builder.ICrashReportBuilder;
import com.alibaba.motu.crashreporter.global.CrashReportDataForSave;
import com.alibaba.motu.crashreporter.global.CrashReportField;
import com.alibaba.motu.crashreporter.store.ICrashReportStorage;

import java.util.Map;

public interface ICrashReportSender {

    /** 初始化发送器 */
    boolean initSender(Context context, ICrashReportBuilder builder, ICrashReportStorage storer, ICrashReportStorage backStorer);


    /**
     * Sends one crash together with the shared base fields, using the given execute mode.
     */
    void send(CrashReportDataForSave crash, Map<CrashReportField, String> baseDataList, int executeMode);
    
    void sendAll(Map<CrashReportField, String> baseDataList);
}
