package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The Rx scheduler of the main (UI) thread: work is posted to the main looper.
 */
public final class MainScheduler {

    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    });

    private MainScheduler() {
    }

    public static Scheduler get() {
        return MAIN;
    }
}
