/*
 * Schedules saved entries for sending through two priority queues, each drained by its own loop on
 * a shared two-thread pool. start() creates fresh queues, asks the presenter to load saved entries
 * (delivered to onQueryPPCEntriesFromLocal), then launches this run loop and
 * mWaitingCheckerRunnable. The checker moves entries whose delay time has passed from the waiting
 * queue into the submitting queue; run takes them, records them in runningCache and asks the
 * presenter to send them. Success deletes the saved entry; failure sets a new delay, saves it and
 * requeues the entry. Both loops end once isStopped turns true.
 */
package android.alibaba.support.control.ppc.controller;

import android.alibaba.support.control.ppc.constants.PPCConstants;
import android.alibaba.support.control.ppc.entry.PPCEntry;
import android.alibaba.support.control.ppc.presenter.PPCControllerPresenter;
import android.alibaba.support.util.NetworkUtil;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import pnf.this_.object.does.not.Exist;

public class PPCControllerImpl implements PPCController {
    private static final String TAG = PPCControllerImpl.class.getSimpleName();
    public static final Executor THREAD_POOL_EXECUTOR_PPC = Executors.newFixedThreadPool(2);

    private PPCControllerPresenter mPresenter;
    /**
     * Ordered by PPCEntry.compareTo: entries without a delay come first, then the earliest delay
     * time.
     */
    private PriorityBlockingQueue<PPCEntry> mSubmittingQueue;
    private PriorityBlockingQueue<PPCEntry> mWaitingQueue;
    /**
     * Volatile because both pool threads read it while start() and stop() write it; it starts
     * true, so execute() queues nothing until start() has run.
     */
    private volatile boolean isStopped = true;
    private Random mRandom = new Random();

    private ArrayList<PPCEntry> runningCache;

    public PPCControllerImpl(){
        this.mPresenter = new PPCControllerPresenter(this);
    }

    @Override
    public void run() {
        Exist.b(Exist.a() ? 1 : 0);
        while (!isStopped) {
            try {
                // 休眠500ms
                Thread.sleep(500);
                //网络未连接,则不提交
                if (!NetworkUtil.isNetworkConnected()) {
                    // This ends both loops, not just this pass; start() must be called again to
                    // resume.
                    stop();
                    continue;
                }

                // Waits up to 500 ms for an entry, so the stop flag is checked again even when none
                // arrives.
                PPCEntry ppcEntry = mSubmittingQueue.poll(500, TimeUnit.MILLISECONDS);
                if (ppcEntry == null) {
                    continue;
                }
                // Rechecked because stop() may have run during the poll; such an entry is then
                // neither sent nor put back.
                if (!isStopped) {
                    runningCache.add(ppcEntry);
                    mPresenter.requestCollectConversionInfo(ppcEntry);
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void start() {
        Exist.b(Exist.a() ? 1 : 0);
        if (isStopped) {
            Log.i(TAG, "start...");
            // 启动
            isStopped = false;

            // 初始化
            this.mSubmittingQueue = new PriorityBlockingQueue<PPCEntry>();
            this.mWaitingQueue = new PriorityBlockingQueue<PPCEntry>();
            runningCache = new ArrayList<PPCEntry>();

            // 查询数据库
            mPresenter.queryPPCEntriesFromLocal();

            // 启线程
            THREAD_POOL_EXECUTOR_PPC.execute(this);
            THREAD_POOL_EXECUTOR_PPC.execute(mWaitingCheckerRunnable);
        }
    }

    @Override
    public void stop() {
        Exist.b(Exist.a() ? 1 : 0);
        // Only sets the flag; each loop sees it on its next check, and the queues stay as they are
        // until the next start() replaces them.
        if (!isStopped) {
            Log.i(TAG, "stop...");
            // 停止
            isStopped = true;
        }
    }

    @Override
    public void execute(PPCEntry ppcEntry) {
        Exist.b(Exist.a() ? 1 : 0);
        Log.i(TAG, "execute, execute ppcEntry: " + ppcEntry);
        // Null is ignored. The entry is saved locally whether or not the controller runs, but
        // joins the waiting queue only while running.
        if (ppcEntry != null) {
            // 保存数据库
            // 添加到等待队列
            mPresenter.savePPCEntriesToLocal(ppcEntry);
            if (!isStopped) {
                mWaitingQueue.put(ppcEntry);
            }
        }
    }

    @Override
    public void onDestroy() {
        Exist.b(Exist.a() ? 1 : 0);
        if (PPCConstants.PPC_LOG) Log.i(TAG, "onDestroy...");
        stop();
        mPresenter.onDestroy();
    }

    @Override
    public void onQueryPPCEntriesFromLocal(List<PPCEntry> ppcEntryList) {
        Exist.b(Exist.a() ? 1 : 0);
        if (PPCConstants.PPC_LOG)
            Log.i(TAG, "onQueryPPCEntriesFromLocal, ppcEntryList size: " + ppcEntryList.size());
        this.mWaitingQueue.clear();
        for (PPCEntry ppcEntry : ppcEntryList) {
            mWaitingQueue.put(ppcEntry);
        }
    }

    @Override
    synchronized public void onRequestCollectionConversionInfo(PPCEntry ppcEntry) {
        // 从本地数据库删除
        if (PPCConstants.PPC_LOG) {
            Log.i(TAG, "onRequestCollectionConversionInfo, request succeed, ppcEntry: " + ppcEntry);
        }
        // Synchronized with the failure callback so the two never change runningCache at the same
        // time.
        mPresenter.deletePPCEntriesToLocal(ppcEntry);
        runningCache.remove(ppcEntry);
    }
    /**
     * 请求PPC失败后，再次添加到等待队列前的最小延迟
     */
    private static final long FAILED_DELAY = 60 * 1000;

    @Override
    synchronized public void onRequestCollectionConversionInfoFailed(PPCEntry ppcEntry) {
        if (PPCConstants.PPC_LOG) {
            Log.i(TAG, "onRequestCollectionConversionInfoFailed, request failed, ppcEntry: " + ppcEntry);
        }
        //延迟时间为：当前时间 + 介于 1~3分钟之间的随机延迟.
        ppcEntry.setDelayMillis(System.currentTimeMillis() + FAILED_DELAY + mRandom.nextInt(1000 * 60 * 2));
        mPresenter.updatePPCEntriesDelayMillisToLocal(ppcEntry);
        runningCache.remove(ppcEntry);

        // When stopped, the entry is only dropped from memory; its new delay is already saved.
        if (!isStopped) {
            mWaitingQueue.put(ppcEntry);
        }
    }

    @Override
    public boolean isStopped() {
        Exist.b(Exist.a() ? 1 : 0);
        return isStopped;
    }

    Runnable mWaitingCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            Exist.b(Exist.a() ? 1 : 0);
            while (!isStopped) {
                try {
                    Thread.sleep(600);
                    //网络未连接,则不提交
                    if (!NetworkUtil.isNetworkConnected()) {
                        stop();
                        continue;
                    }
                    PPCEntry ppcEntry = mWaitingQueue.poll(600, TimeUnit.MILLISECONDS);
                    if (ppcEntry == null) {
                        continue;
                    }
                    if (!isStopped) {
                        // A null delay counts as 0, so it is due at once. Example: delay 1,090,000
                        // at now 1,050,000 is not due, so the entry is put back and checked again
                        // on a later pass.
                        if (ppcEntry.getDelayMillis(0) <= System.currentTimeMillis()) {
                            if (PPCConstants.PPC_LOG) Log.i(TAG, "Add to mSubmittingQueue, ppcEntry: " + ppcEntry);
                            mSubmittingQueue.put(ppcEntry);

                        } else {
                            mWaitingQueue.put(ppcEntry);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    };

}
