package com.alibaba.intl.android.network.task;

import java.util.concurrent.Executor;

/**
 * A file transfer (upload or download) run now, on the shared executor or on a given one.
 */
public interface FileTask extends Runnable {
    /**
     * Runs the transfer on the calling thread.
     */
    void start();

    void asyncStart();

    void asyncStart(Executor executor);

    void cancel();

    boolean isRunning();
}
