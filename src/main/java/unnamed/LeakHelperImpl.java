/*
 * Tracks watched objects through weak references on a reference queue and checks them on a
 * background handler thread after a delay.
 */
package unnamed;

import android.alibaba.support.crash.LeakHelper;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches objects that should be gone soon (destroyed fragments and activities). Some seconds
 * after watch, and once more after a garbage collection, an object that is still reachable is
 * logged as a leak.
 */
public class LeakHelperImpl implements LeakHelper {

    private static final String TAG = "LeakHelper";
    /**
     * Five seconds from watch to the first check.
     */
    private static final long CHECK_DELAY_MS = 5000;

    /**
     * The collector enqueues each watched reference here once its object is collected; isGone
     * drains it.
     */
    private final ReferenceQueue<Object> mQueue = new ReferenceQueue<Object>();
    /**
     * References still taken to be alive, guarded by synchronizing on the set itself.
     */
    private final Set<WeakReference<Object>> mWatched = new HashSet<WeakReference<Object>>();
    private Handler mHandler;

    @Override
    public synchronized void init(Context context) {
        // Only the first call starts the thread; later calls, and the context, are ignored.
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("leak-watch");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
    }

    @Override
    public void watch(Object object) {
        if (object == null) {
            return;
        }
        // Makes sure the handler exists when watch comes before init; init ignores its context, so
        // null does no harm.
        init(null);
        final String name = object.getClass().getName();
        // Registering with mQueue lets collection be noticed without holding the object strongly.
        final WeakReference<Object> ref = new WeakReference<Object>(object, mQueue);
        synchronized (mWatched) {
            mWatched.add(ref);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Already collected, so no collection is forced.
                if (isGone(ref)) {
                    return;
                }
                // Gives a collectable object one more chance to be cleared before it is reported.
                Runtime.getRuntime().gc();
                System.runFinalization();
                // A reported reference is taken off the set after its warning.
                if (!isGone(ref) && ref.get() != null) {
                    Log.w(TAG, "possible leak: " + name + " is still reachable");
                    synchronized (mWatched) {
                        mWatched.remove(ref);
                    }
                }
            }
        }, CHECK_DELAY_MS);
    }

    private boolean isGone(WeakReference<Object> ref) {
        synchronized (mWatched) {
            Object cleared;
            // Each reference the collector cleared is taken off the set; WeakReference keeps
            // identity equality, so remove finds that very entry.
            while ((cleared = mQueue.poll()) != null) {
                mWatched.remove(cleared);
            }
            // Gone means no longer in the set: seen on the queue or already reported.
            return !mWatched.contains(ref);
        }
    }
}
