/*
 * One shared instance owns two executors created along with it. A fixed pool takes jobs that may
 * run side by side, and a single-thread executor takes jobs that must not overlap. doAsyncRun
 * without a flag is the same as passing serial false.
 */
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The IM SDK's worker pool for background jobs (database, files, requests).
 */
public class WXThreadPoolMgr {

    private static final WXThreadPoolMgr sInstance = new WXThreadPoolMgr();

    /**
     * At most four jobs run at once, and further jobs wait in the pool's unbounded queue. The
     * threads are daemons, so they do not keep the JVM from exiting.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Names count up from 1 in creation order: WXThreadPool-1, WXThreadPool-2, and so on.
            Thread thread = new Thread(r, "WXThreadPool-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ExecutorService mSerialExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WXThreadPool-serial");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static WXThreadPoolMgr getInstance() {
        return sInstance;
    }

    public void doAsyncRun(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** With serial, the job runs after the serial jobs before it, one at a time. */
    public void doAsyncRun(Runnable runnable, boolean serial) {
        (serial ? mSerialExecutor : mExecutor).execute(runnable);
    }
}
