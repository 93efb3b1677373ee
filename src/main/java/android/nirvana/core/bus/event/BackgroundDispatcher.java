/*
 * Runs event callbacks on a single background-priority thread that the constructor starts.
 * dispatchEvent wraps the callback, subscriber and event in a task, queues it while holding the
 * queue's lock, then wakes the worker. run takes tasks off the queue, waits whenever it is empty,
 * and recycles each task after dispatching it.
 */
package android.nirvana.core.bus.event;

import android.os.Process;

class BackgroundDispatcher implements Runnable {

    private final EventBus.TaskQueue mTaskQueue = new EventBus.TaskQueue();
    private Thread mBackgroundThread;

    public BackgroundDispatcher() {
        mBackgroundThread = new Thread(this, "tinybus-background");
        mBackgroundThread.start();
    }

    public void dispatchEvent(ObjectMeta.EventCallback callback, Object subscriber, Object event) throws Exception {
        EventBus.Task task = EventBus.Task.obtainTask(null, 11) .setupDispatchEventHandler(callback, subscriber, event);
        synchronized (mTaskQueue) {
            mTaskQueue.offer(task);
            mTaskQueue.notifyAll();
        }
    }

    @Override
    public void run() {
        // set current thread priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            EventBus.Task task;
            synchronized (mTaskQueue) {
                task = mTaskQueue.poll();

                // wait releases the lock until dispatchEvent calls notifyAll; continue then polls
                // again, which also handles interrupts and spurious wakeups.
                if (task == null) {
                    try {
                        mTaskQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    continue;
                }
            }

            try {
                task.dispatchInBackground();
            } catch (Exception e) {
                // A callback failure is rethrown unchecked out of run, and the finally block still
                // recycles the task.
                throw new RuntimeException(e);
            } finally {
                task.recycle();
            }
        }
    }
}
