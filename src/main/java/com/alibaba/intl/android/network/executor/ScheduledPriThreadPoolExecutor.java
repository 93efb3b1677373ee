package com.alibaba.intl.android.network.executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * The executor the network tasks run on: a fixed pool of threads from the given factory (which
 * sets their priority), able to run tasks now or later.
 */
public class ScheduledPriThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    public ScheduledPriThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }
}
