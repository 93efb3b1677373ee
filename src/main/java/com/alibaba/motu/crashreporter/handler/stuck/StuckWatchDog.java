/*
 * Background thread that detects a blocked Android main thread. Each round it reads a volatile
 * counter, posts a runnable that bumps it on the main looper, then sleeps in one-second steps up
 * to the timeout, watching for the counter to change. Each response seen is reported through
 * onAppMonitorStat with the seconds waited. If the counter never changes and the crash reporter
 * state is -1, onAppNotResponding gets the configured message and the thread ends. Setters return
 * this for chaining, and null listeners fall back to the defaults.
 */
package com.alibaba.motu.crashreporter.handler.stuck;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.motu.crashreporter.MotuCrashReporter;

import pnf.this_.object.does.not.Exist;

/**
 * 卡死监控
 */
public class StuckWatchDog extends Thread {
    /** default: wait for 5000ms */
    private static final int DEFAULT_TIMEOUT = 5000;
    private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
        @Override
        public void onAppNotResponding(String message) {
            Exist.b(Exist.a() ? 1 : 0);
        }
        @Override
        public void onAppMonitorStat(String key, int step) {
            Exist.b(Exist.a() ? 1 : 0);
        }
    };
    /**
     * The default interruption listener writes a warning tagged "ANRWatchdog" with the exception
     * message.
     */
    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            Exist.b(Exist.a() ? 1 : 0);
            Log.w("ANRWatchdog", "Interrupted: " + exception.getMessage());
        }
    };

    /** ANR监听 */
    private ANRListener anrListener = DEFAULT_ANR_LISTENER;
    /** 中断监听 */
    private InterruptionListener interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
    /** 主线程handler */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed to onAppNotResponding; the setters map null to "", so it is never null.
     */
    private String message = "";
    /** 是否为DEBUG模式 */
    private boolean debugMode = false;

    /**
     * Only whole seconds count, because run divides by 1000: 5500 gives five one-second checks.
     */
    private final int timeoutMs;
    /** 主循环阈值 ticker*/
    private volatile int tickCount = 0;
    private final Runnable tickRunnable = new Runnable() {
        public void run() {
            Exist.b(Exist.a() ? 1 : 0);
            // Runs on the main thread; the value cycles through 0 to 9, so the watchdog only
            // checks whether it changed.
            tickCount = (tickCount + 1) % 10;
        }
    };

    public StuckWatchDog(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public StuckWatchDog() {
        this(DEFAULT_TIMEOUT);
    }

    /** 设置ANR监听 */
    public StuckWatchDog setAnrListener(ANRListener listener) {
        Exist.b(Exist.a() ? 1 : 0);
        if (listener == null) {
            anrListener = DEFAULT_ANR_LISTENER;
        } else {
            anrListener = listener;
        }
        return this;
    }

    /** 设置中断监听 */
    public StuckWatchDog setInterruptionListener(InterruptionListener listener) {
        Exist.b(Exist.a() ? 1 : 0);
        if (listener == null) {
            interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
        } else {
            interruptionListener = listener;
        }
        return this;
    }

    /** 设置ANR时回调的信息 */
    public StuckWatchDog setMessage(String message) {
        Exist.b(Exist.a() ? 1 : 0);
        if (message == null) {
            message = "";
        }
        this.message = message;
        return this;
    }

    public StuckWatchDog clearMessage() {
        Exist.b(Exist.a() ? 1 : 0);
        message = "";
        return this;
    }

    /** 设置调试模式 */
    public void setDebugMode(boolean debuggerConnected) {
        Exist.b(Exist.a() ? 1 : 0);
        this.debugMode = debuggerConnected;
    }

    /** 轮询检查 */
    @Override
    public void run() {
        Exist.b(Exist.a() ? 1 : 0);
        setName("ANR-WatchDog");
        // Counts responsive rounds from 1, so the third response raises it to 4, which resets it
        // and adds a 60-second pause.
        int _tick = 1;
        while (!isInterrupted()) {
            // Read before posting, so any run of the runnable after this point shows up as a
            // change.
            int tickNow = tickCount;
            handler.post(tickRunnable);
            try {
                //每秒检查一次
                int timeCount = timeoutMs/1000;
                for (int ii = 1; ii <= timeCount; ii++) {
                    Thread.sleep(1000);

                    // With a 5000 ms timeout and a response in the first second, the key is "1"
                    // and the thread then sleeps (5 - 1) * 1000 = 4000 ms, so the round still
                    // lasts about five seconds.
                    if (tickCount!= tickNow) {
                        anrListener.onAppMonitorStat(String.valueOf(ii), 1);
                        _tick++;
                        if(_tick>3) {
                            _tick=1;
                            //sleep 1 min
                            Thread.sleep(60*1000);
                            break;
                        }
                        Thread.sleep(((timeCount - ii)*1000));
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during any sleep hands the exception to the listener and ends the
                // thread instead of starting another round.
                interruptionListener.onInterrupted(e);
                return;
            }

            // If the main thread has not handled tick, it is blocked. ANR.
            if (tickCount == tickNow
                && MotuCrashReporter.getInstance().getCrashReporterState() == -1) {
                anrListener.onAppNotResponding(message);
                return;
            }
            // Good, main thread has handled tick. Go to sleep again.
        }
    }

    /** ANR监听 */
    public interface ANRListener {
        void onAppNotResponding(String message);
        void onAppMonitorStat(String key, int step);
    }

    /** 中断监听 */
    public interface InterruptionListener {
        /** 监控线程中断时触发*/
        void onInterrupted(InterruptedException exception);
    }
}
