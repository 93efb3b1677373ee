/*
 * Queues each start request onto a private background thread so subclasses handle intents one at a
 * time, in arrival order, in onHandleIntent. onCreate must run first to create the thread, Looper
 * and handler that onStart posts to; onDestroy quits that Looper and clears all three.
 */
package com.alibaba.tcms.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.tcms.utils.PushLog;

public abstract class TCMSIntentService extends WXForegroundBaseService {
	private volatile Looper mServiceLooper;
	private volatile IntentHandler mServiceHandler;

	private String mName;
	private boolean mRedelivery;

	private volatile HandlerThread thread;

	final class IntentHandler extends Handler {
		public IntentHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the HandlerThread, so onHandleIntent calls never overlap.
			onHandleIntent((Intent) msg.obj);
		}
	}

	public TCMSIntentService(String name) {
		super();
		mName = name;
	}

	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new HandlerThread("IntentService[" + mName + "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new IntentHandler(mServiceLooper);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		PushLog.d("TCMSIntentService", "onStart----");
		// mServiceHandler is null before onCreate and after onDestroy, so a call then throws
		// NullPointerException.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// With START_STICKY a restarted service may get a null intent, which reaches
		// onHandleIntent.
		return mRedelivery ? START_REDELIVER_INTENT : START_STICKY;
	}

	@Override
	public void onDestroy() {
		if(mServiceLooper!=null) {
			// quit discards messages still queued, so intents not yet handled are dropped.
			mServiceLooper.quit();
			thread = null;
			mServiceLooper = null;
			mServiceHandler = null;
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected abstract void onHandleIntent(Intent intent);
}
