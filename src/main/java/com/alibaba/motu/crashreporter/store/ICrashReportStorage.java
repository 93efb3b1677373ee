/*
 * Contract for local crash-report storage, set up with a Context. It lists saved reports up to a
 * count, names files from the crash time, reads and writes base data, stores crash and
 * deduplication files, loads a report from a path, moves a report to waiting-to-send, and turns
 * deduplication on or off.
 */
package com.alibaba.motu.crashreporter.store;

import android.content.Context;

import com.alibaba.motu.crashreporter.global.BaseDataContent;
import com.alibaba.motu.crashreporter.global.CrashReportDataForSave;

public interface ICrashReportStorage {

    /** 初始化存储 */
    boolean initStorer(Context context);
    /** 获取本地已保存的Crash */
    String[] findCrashReports(int maxSendCount);
    /** 根据时间获取存储文件名 */
    String getStorgeFileName(long crashTimeMillis);

    /** 获取存储文件的文件扩展名 */
    String getFileExtension();


    /** 获取存储文件路径 */
    String getStorgeFilePath();

    String getLocalUserNick();

    /** 读取文件内容 */
    BaseDataContent readBaseDataContentFile();

    /** 写入文件内容 */
    void writeBaseDataContentFile(BaseDataContent data);

    /** 保留CrashReporterData到crash文件的目录中 */
    void storeCrashReportFile(CrashReportDataForSave crash);

    /** 存储去重文件 */
    CrashReportDataForSave storeDeduplicationFile(String exceptionType, int triggerTimeMillis);

    /** 加载 */
    CrashReportDataForSave getCrashReporterData(String filePath);

    /** 移动到待发送 */
    boolean moveWaitSend(CrashReportDataForSave crash, int errorSources);

    /** 改变去重标志 */
    void changeDeduplicationFlag(boolean isOpen);

}
