package android.alibaba.support.compat.rx;

import android.alibaba.support.func.AFunc;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The common thread switches of the Rx chains, used with {@code Observable.compose}: network work
 * on the io pool, database work on one thread in turn, results on the main thread.
 */
public class RxCompat {

    private static final Scheduler DB_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

    private static final Scheduler MAIN_SCHEDULER = Schedulers.from(new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    });

    private RxCompat() {
    }

    public static <T> Observable.Transformer<T, T> subscribeOnNet() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io());
            }
        };
    }

    /**
     * Database work runs on a single thread, so reads and writes never overlap.
     */
    public static <T> Observable.Transformer<T, T> subscribeOnDb() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(DB_SCHEDULER);
            }
        };
    }

    public static <T> Observable.Transformer<T, T> observeOnMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.observeOn(MAIN_SCHEDULER);
            }
        };
    }

    /**
     * Calls func for each item and for an error, e.g. to dismiss a progress view whatever the
     * result; the items and the error go on unchanged.
     */
    public static <T> Observable.Transformer<T, T> doOnNextOrError(final AFunc func) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (func != null) {
                            func.call();
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (func != null) {
                            func.call();
                        }
                    }
                });
            }
        };
    }
}
