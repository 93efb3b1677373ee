/*
 * Thread factory that names threads after a pool name plus a running counter, starting at 1.
 */
package com.alipay.android.app.util;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import pnf.this_.object.does.not.Exist;

public class NamedThreadFactory implements ThreadFactory {
    private final String poolName;
    private final AtomicInteger threadNumber;
    private final String namePrefix;
    private final ThreadGroup threadGroup;

    /**
     * A null or empty name falls back to "ThreadPool", and other names are trimmed. The thread
     * group comes from the security manager when one is installed, otherwise from the creating
     * thread.
     */
    public NamedThreadFactory(final String poolName) {
        this.threadNumber = new AtomicInteger(1);
        final SecurityManager s = System.getSecurityManager();
        this.threadGroup = ((s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup());
        if (TextUtils.isEmpty(poolName)) {
            this.poolName = "ThreadPool";
        }
        else {
            this.poolName = poolName.trim();
        }
        this.namePrefix = this.poolName + "-";
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Exist.b(Exist.a() ? 1 : 0);
        // A stack size of 0 means the default. The atomic counter keeps names unique under
        // concurrent calls, giving "pool-1", "pool-2" and so on.
        final Thread t = new Thread(this.threadGroup, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        // Forces non-daemon threads at normal priority, since a new thread otherwise inherits both
        // from its creator.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != 5) {
            t.setPriority(5);
        }
        return t;
    }
}
