/*
 * Lazily builds one shared pool of three threads on the first call, using double-checked locking.
 * Tasks wait in an unbounded queue, so the pool never grows past three threads.
 */
package android.alibaba.support.fs2.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads file uploads and downloads run on, apart from the request threads: a few
 * background threads taking tasks in order, idle ones ending after a while.
 */
public class FileExecutor {

    private static final int POOL_SIZE = 3;

    private static final long KEEP_ALIVE_SECONDS = 30;

    private static volatile ThreadPoolExecutor sExecutor;

    private FileExecutor() {
    }

    public static Executor getFileExecutor() {
        if (sExecutor == null) {
            synchronized (FileExecutor.class) {
                if (sExecutor == null) {
                    // Core size equals maximum size and the queue has no bound, so tasks beyond
                    // three wait in FIFO order instead of being rejected.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                private final AtomicInteger mCount = new AtomicInteger(1);

                                @Override
                                public Thread newThread(Runnable r) {
                                    // Threads are named fs2-file-1, fs2-file-2 and so on. The
                                    // counter keeps rising as idle threads end and are replaced,
                                    // so a replacement may be fs2-file-4.
                                    Thread thread = new Thread(r, "fs2-file-" + mCount.getAndIncrement());
                                    // These threads run one step below normal priority.
                                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                                    return thread;
                                }
                            });
                    // Without this, core threads would never end. With it, each thread ends after
                    // 30 idle seconds and a new one is created for the next task.
                    executor.allowCoreThreadTimeOut(true);
                    // The pool is published to the volatile field only after it is fully
                    // configured, so no caller sees it without the timeout setting.
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }
}
