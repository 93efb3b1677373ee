/*
 * Lazily starts one shared background thread with its own looper and hands out a Handler bound to
 * it, so work posted from any thread runs there in posting order.
 */
package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread of the IM SDK for delayed and ordered work.
 */
public class WxThreadHandler {

    private static WxThreadHandler sInstance;
    private final Handler mHandler;

    private WxThreadHandler() {
        HandlerThread thread = new HandlerThread("WxThreadHandler");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /**
     * Synchronized so two first callers cannot each start a thread.
     */
    public static synchronized WxThreadHandler getInstance() {
        if (sInstance == null) {
            sInstance = new WxThreadHandler();
        }
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
