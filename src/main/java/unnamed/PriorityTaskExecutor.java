package unnamed;

import android.os.Process;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One background-priority thread for delayed work. A task scheduled here can be taken back with
 * remove(task) before it runs, so a caller can put a pending task off by removing and scheduling
 * it again.
 */
public class PriorityTaskExecutor extends ScheduledThreadPoolExecutor {

    private static final PriorityTaskExecutor INSTANCE = new PriorityTaskExecutor();

    private final Map<Runnable, ScheduledFuture<?>> mPending = new WeakHashMap<Runnable, ScheduledFuture<?>>();

    private PriorityTaskExecutor() {
        super(1, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        runnable.run();
                    }
                }, "PriorityTaskExecutor");
            }
        });
        setRemoveOnCancelPolicy(true);
    }

    public static PriorityTaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        ScheduledFuture<?> future = super.schedule(command, delay, unit);
        synchronized (mPending) {
            mPending.put(command, future);
        }
        return future;
    }

    /**
     * Cancels the task if it was scheduled here and has not started; true when it was taken back.
     */
    @Override
    public boolean remove(Runnable task) {
        ScheduledFuture<?> future;
        synchronized (mPending) {
            future = mPending.remove(task);
        }
        if (future != null) {
            return future.cancel(false);
        }
        return super.remove(task);
    }
}
