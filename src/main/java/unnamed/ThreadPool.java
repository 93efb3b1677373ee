/*
 * Lazily creates one cached executor for immediate work and one single-thread scheduler for
 * delayed work, shared by the whole process through the static getters. Each getter uses the same
 * double-checked pattern on the ThreadPool class lock. The singleton instance holds no state of
 * its own; its submit just forwards to the shared cached executor. Threads come from NamedFactory,
 * which numbers them per factory.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads: a pool for plain work and a scheduler for delayed work. Both are
 * created on first use and use daemon threads, so they never keep the process alive.
 */
public class ThreadPool {

    private static volatile ThreadPool sInstance;
    /**
     * Volatile because each getter reads these fields outside the lock; the second null check
     * inside the lock keeps two racing callers from each creating an executor.
     */
    private static volatile ExecutorService sExecutor;
    private static volatile ScheduledExecutorService sScheduledExecutor;

    public static ThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    public static ExecutorService getExecutor() {
        if (sExecutor == null) {
            synchronized (ThreadPool.class) {
                if (sExecutor == null) {
                    // A cached pool has no thread limit: idle threads are reused and new ones are
                    // made whenever a task arrives and none is free.
                    sExecutor = Executors.newCachedThreadPool(new NamedFactory("ThreadPool"));
                }
            }
        }
        return sExecutor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        if (sScheduledExecutor == null) {
            synchronized (ThreadPool.class) {
                if (sScheduledExecutor == null) {
                    // With one thread, delayed tasks run one at a time.
                    sScheduledExecutor = Executors.newScheduledThreadPool(1, new NamedFactory("ThreadPool-scheduled"));
                }
            }
        }
        return sScheduledExecutor;
    }

    public Future<?> submit(Runnable runnable) {
        return getExecutor().submit(runnable);
    }

    static class NamedFactory implements ThreadFactory {
        private final String mName;
        /**
         * One counter per factory, so names run ThreadPool-1, ThreadPool-2 and, separately,
         * ThreadPool-scheduled-1.
         */
        private final AtomicInteger mCount = new AtomicInteger();

        NamedFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
