package android.alibaba.support.startup.impl;

import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Start-up module for OOM analysis in monkey test runs: when the app dies of an OutOfMemoryError,
 * the heap is dumped to the "oom" folder of the files directory before the crash goes on to the
 * previous handler. Off when not enabled.
 */
public class AppOomAnalysisModule extends AbstractStartUpModule {

    private static final String TAG = "AppOomAnalysisModule";

    static final String DUMP_DIR = "oom";

    private final boolean mEnabled;

    public AppOomAnalysisModule(Context context, boolean enabled) {
        super(context, "AppOomAnalysisModule");
        mEnabled = enabled;
    }

    @Override
    public void doInit() {
        if (!mEnabled) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof OomDumpHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new OomDumpHandler(
                new File(mContext.getFilesDir(), DUMP_DIR), previous));
    }

    static class OomDumpHandler implements Thread.UncaughtExceptionHandler {

        private final File mDumpDir;
        private final Thread.UncaughtExceptionHandler mPrevious;

        OomDumpHandler(File dumpDir, Thread.UncaughtExceptionHandler previous) {
            mDumpDir = dumpDir;
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (isOom(throwable)) {
                dumpHeap();
            }
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, throwable);
            }
        }

        static boolean isOom(Throwable throwable) {
            // The OOM may come wrapped, for example in a RuntimeException of a task.
            for (Throwable t = throwable; t != null; t = t.getCause()) {
                if (t instanceof OutOfMemoryError) {
                    return true;
                }
                if (t.getCause() == t) {
                    break;
                }
            }
            return false;
        }

        File dumpHeap() {
            if (!mDumpDir.exists() && !mDumpDir.mkdirs()) {
                return null;
            }
            File dump = new File(mDumpDir, "oom_" + System.currentTimeMillis() + ".hprof");
            try {
                Debug.dumpHprofData(dump.getAbsolutePath());
                return dump;
            } catch (IOException e) {
                Log.e(TAG, "heap dump failed", e);
            } catch (RuntimeException e) {
                Log.e(TAG, "heap dump failed", e);
            }
            return null;
        }
    }
}
