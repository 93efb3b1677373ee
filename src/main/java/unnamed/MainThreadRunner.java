/*
 * Runs a task on the Android main thread and blocks the calling thread until the task finishes.
 * Called on the main thread, it runs the task inline, because posting and then waiting there would
 * never return. Otherwise it posts a wrapper and waits on this object's monitor for the done flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 实现在主线程中执行一段任务，并等待任务执行完毕以结束此方法的工具类。
 */
public class MainThreadRunner {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean done ;

    /**
     * 在主线程中执行一段任务，并等待任务执行完毕。
     */
    public void runOnMainThreadAndWait(final Runnable runnable) {
        if (runnable != null) {
            if(Thread.currentThread().equals(Looper.getMainLooper().getThread())){
                runnable.run();
            }else{
                synchronized (MainThreadRunner.this) {
                    done = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        synchronized (MainThreadRunner.this) {
                            done = true;
                            MainThreadRunner.this.notify();
                        }
                    }
                });
                try {
                    synchronized (MainThreadRunner.this) {
                        // The loop covers spurious wakeups, and also a notify that arrives before
                        // wait is reached.
                        while (!done) {
                            MainThreadRunner.this.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // After an interrupt the method returns at once, and the posted task may still
                    // run later.
                    e.printStackTrace();
                }
            }
            
        }

    }

}
