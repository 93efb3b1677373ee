/*
 * Defines the controller contract: entries go in through execute(), the loop is driven by start(),
 * stop() and isStopped(), and the three on... callbacks receive send results and locally loaded
 * entries.
 */
package android.alibaba.support.control.ppc.controller;

import android.alibaba.support.control.ppc.entry.PPCEntry;

import java.util.List;

public interface PPCController extends Runnable {

    /**
     * 添加到PPCController
     *
     * @param ppcEntry
     */
    void execute(PPCEntry ppcEntry);

    void onDestroy();

    /**
     * 请求PPC收集接口成功
     *
     * @param ppcEntry
     */
    void onRequestCollectionConversionInfo(PPCEntry ppcEntry);

    /**
     * 请求PPC收集接口失败
     *
     * @param ppcEntry
     */
    void onRequestCollectionConversionInfoFailed(PPCEntry ppcEntry);

    void onQueryPPCEntriesFromLocal(List<PPCEntry> ppcEntryList);

    /**
     * 启动PPC线程
     */
    void start();

    /**
     * 停止PPC线程
     */
    void stop();

    boolean isStopped();
}
