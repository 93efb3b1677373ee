package android.nirvana.core.bus.event;

import java.util.LinkedList;

/**
 * The bus's unit of work: a {@link Task} (pooled, to spare allocations on every post) and the
 * FIFO {@link TaskQueue} the dispatcher threads take them from.
 */
class EventBus {

    /** Task code: deliver an event to one callback on the background dispatcher. */
    static final int CODE_DISPATCH_TO_BACKGROUND = 11;

    private static final int POOL_MAX = 32;

    static class Task {

        private static final Object sPoolLock = new Object();
        private static Task sPool;
        private static int sPoolSize;

        private Task next;
        EventBus bus;
        int code;
        ObjectMeta.EventCallback callback;
        Object subscriber;
        Object event;

        private Task() {
        }

        /** A recycled task, or a new one when the pool is empty. */
        static Task obtainTask(EventBus bus, int code) {
            Task task = null;
            synchronized (sPoolLock) {
                if (sPool != null) {
                    task = sPool;
                    sPool = task.next;
                    task.next = null;
                    sPoolSize--;
                }
            }
            if (task == null) {
                task = new Task();
            }
            task.bus = bus;
            task.code = code;
            return task;
        }

        Task setupDispatchEventHandler(ObjectMeta.EventCallback callback, Object subscriber, Object event) {
            this.callback = callback;
            this.subscriber = subscriber;
            this.event = event;
            return this;
        }

        void dispatchInBackground() throws Exception {
            if (code != CODE_DISPATCH_TO_BACKGROUND) {
                throw new IllegalStateException("not a background dispatch task: " + code);
            }
            callback.dispatchEvent(subscriber, event);
        }

        /** Clears the task and returns it to the pool. */
        void recycle() {
            bus = null;
            callback = null;
            subscriber = null;
            event = null;
            code = 0;
            synchronized (sPoolLock) {
                if (sPoolSize < POOL_MAX) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    /** Tasks in posting order; callers synchronize on the queue. */
    static class TaskQueue {
        private final LinkedList<Task> mTasks = new LinkedList<Task>();

        boolean offer(Task task) {
            return mTasks.offer(task);
        }

        Task poll() {
            return mTasks.poll();
        }

        boolean isEmpty() {
            return mTasks.isEmpty();
        }
    }
}
