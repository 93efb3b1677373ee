/*
 * Runs a task's doInBackground on a shared, fixed-size pool and delivers progress and the result
 * to the main thread through one lazily created Handler. execute(int, ...) wraps the task's
 * FutureTask in a PriorityRunnable with a sequence number, so tasks waiting in the
 * PriorityBlockingQueue leave it highest priority first and, for equal priorities, in submission
 * order. A task moves from PENDING to RUNNING on execute and to FINISHED once its result message
 * is handled, so it can be executed only once. Whether onPostExecute or onCancelled gets the
 * result depends on mCancelled, which cancel() and any failure in doInBackground set.
 */
package com.alibaba.intl.android.graphics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The platform's AsyncTask with a priority: {@link #execute(int, Object[])} queues the work in a
 * shared pool whose waiting tasks run highest priority first, and in submission order for equal
 * priorities. Results and progress are delivered on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /** Priority of runnables handed to the pool directly. */
    private static final int PRIORITY_NORMAL = 1;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 threads: 8 processors give min(7, 4) = 4, and 2 processors give min(1, 4) =
     * 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Names threads "AsyncTask #1", "AsyncTask #2" and so on, and drops each one to background
     * priority before it runs its first task.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * PriorityBlockingQueue is unbounded (64 is only its starting capacity), so with core and
     * maximum size equal the pool never grows past CORE_POOL_SIZE. A task is queued, and so
     * ordered by priority, only when every core thread is busy. Queue entries must be Comparable,
     * which is why THREAD_POOL_EXECUTOR wraps everything in PriorityRunnable.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new PriorityBlockingQueue<Runnable>(64);

    /**
     * Runs queued tasks by priority. Tasks handed to it directly (not through execute) run as
     * normal priority.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Lets idle core threads end after KEEP_ALIVE_SECONDS, so an unused pool shrinks to no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = new PriorityExecutor(executor);
    }

    /**
     * Shared by all PriorityExecutor submissions: a later submission gets a larger number and so
     * queues behind earlier ones of the same priority.
     */
    private static final AtomicLong sSequence = new AtomicLong();

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static InternalHandler sHandler;

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    /**
     * Volatile because execute writes it on the caller's thread, finish writes it on the main
     * thread, and getStatus may be read from any thread.
     */
    private volatile Status mStatus = Status.PENDING;

    /**
     * mCancelled is set by cancel() and by any Throwable from doInBackground; mTaskInvoked tells
     * done() whether the worker already posted a result.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Creates the handler on first use under the class lock, so concurrent first calls share one
     * instance bound to the main looper.
     */
    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    public AsyncTask() {
        mWorker = new WorkerRunnable<Params, Result>() {
            // Runs on a pool thread. The result is posted from finally, so a message goes out even
            // when doInBackground throws (with null). The failure has already marked the task
            // cancelled, so finish routes it to onCancelled.
            public Result call() throws Exception {
                mTaskInvoked.set(true);
                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground(mParams);
                } catch (Throwable tr) {
                    mCancelled.set(true);
                    // Exceptions pass through as they are; Errors and other Throwables are wrapped
                    // so that call() can rethrow them.
                    throw tr instanceof Exception ? (Exception) tr : new RuntimeException(tr);
                } finally {
                    postResult(result);
                }
                return result;
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                // Runs when the future completes, fails or is cancelled. A normal completion
                // re-posts only if the worker never started, so nothing is posted twice. A cancel
                // before the worker started takes the CancellationException branch and posts null,
                // so finish still runs.
                try {
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    // ignored, the result is posted by the worker
                } catch (ExecutionException e) {
                    // A doInBackground failure is rethrown from done(), with the original
                    // exception as the cause.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    /**
     * Posts only when call() never ran; otherwise its finally block has posted already.
     */
    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * The result is wrapped together with its task, so the shared handler knows which task to
     * finish.
     */
    private Result postResult(Result result) {
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so a result already posted but not yet
     * handled still goes to onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            java.util.concurrent.TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * Runs the task in the shared pool; waiting tasks with a higher priority start first.
     */
    public final AsyncTask<Params, Progress, Result> execute(int priority, Params... params) {
        // A task can run once: RUNNING and FINISHED both throw, and only PENDING gets through.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        mStatus = Status.RUNNING;

        // onPreExecute runs on the calling thread before the work is queued, so it completes
        // before doInBackground can start.
        onPreExecute();

        // Params must be set before queuing, since a free pool thread may call the worker at once.
        // The cast holds because the static block always assigns a PriorityExecutor.
        mWorker.mParams = params;
        ((PriorityExecutor) THREAD_POOL_EXECUTOR).execute(mFuture, priority);

        return this;
    }

    /**
     * Hands the future to the given executor unchanged; given THREAD_POOL_EXECUTOR, the task runs
     * at PRIORITY_NORMAL.
     */
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already running or finished.");
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mWorker.mParams = params;
        exec.execute(mFuture);
        return this;
    }

    /**
     * Runs a plain runnable in the shared pool at normal priority.
     */
    public static void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * Progress published after cancellation is dropped; otherwise it reaches onProgressUpdate on
     * the main thread.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Runs on the main thread through the handler; the status becomes FINISHED only after the
     * callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            // MESSAGE_POST_RESULT carries a one-element array holding the result; progress
            // messages carry the whole varargs array.
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
                default:
                    break;
            }
        }
    }

    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    @SuppressWarnings({"rawtypes"})
    private static class AsyncTaskResult<Data> {
        final AsyncTask mTask;
        final Data[] mData;

        AsyncTaskResult(AsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    /**
     * Wraps each runnable with its priority and a sequence number, so the priority queue orders
     * them highest priority first, then first come first served.
     */
    private static class PriorityExecutor implements Executor {
        private final ThreadPoolExecutor mExecutor;

        PriorityExecutor(ThreadPoolExecutor executor) {
            mExecutor = executor;
        }

        @Override
        public void execute(Runnable command) {
            execute(command, PRIORITY_NORMAL);
        }

        /**
         * Each call takes the next sequence number, so two priority-5 tasks queued in that order
         * also run in that order.
         */
        void execute(Runnable command, int priority) {
            mExecutor.execute(new PriorityRunnable(command, priority, sSequence.getAndIncrement()));
        }
    }

    private static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        final Runnable mRunnable;
        final int mPriority;
        final long mSequence;

        PriorityRunnable(Runnable runnable, int priority, long sequence) {
            mRunnable = runnable;
            mPriority = priority;
            mSequence = sequence;
        }

        @Override
        public void run() {
            mRunnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable another) {
            // The queue serves its smallest element first, so a higher priority compares as
            // smaller: priority 5 against 1 returns -1, and 5 runs first. Equal priorities fall
            // back to the lower sequence number.
            if (mPriority != another.mPriority) {
                return mPriority > another.mPriority ? -1 : 1;
            }
            return mSequence < another.mSequence ? -1 : (mSequence == another.mSequence ? 0 : 1);
        }
    }
}
