/*
 * Keeps the push connection alive with a one-shot RTC wake-up alarm and three partial wake locks.
 * createInstance builds the singleton and runs init; getInstance returns null before that and
 * again after destroy. startAwake registers the inner receiver and arms the first alarm, and
 * scheduleAlarm re-arms it from the heartbeat interval. When the alarm fires, the receiver either
 * holds a short wake lock if a network is active or cancels the alarm if none is.
 */
package com.alibaba.tcms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import com.alibaba.tcms.service.TCMPush;
import com.alibaba.tcms.utils.PushLog;

public class WakeupAlarmManager {
	private static final String TAG = "WakeupAlarmManager";

	private static final String WAKEUP_ACTION = "alibaba_push_wakeup_alarm_action";
	private static WakeupAlarmManager instance = null;
	/**
	 * Eight minutes: 60 × 8 × 1000 = 480000 ms, used only by startAwake for the first alarm.
	 */
	public static final long WAKEUP_INTERVAL = 60 * 8 * 1000;

	private PendingIntent alarmIntent = null;
	private AlarmManager alarmManager = null;
	private AlarmWakeupReceiver wakeupReceiver = new AlarmWakeupReceiver();

	/**
	 * All three wake locks are non-reference-counted and acquired with timeouts. A single release
	 * frees one however often it was acquired, and each expires on its own: temp after 3 s, login
	 * after 60 s, JNI after 6 s.
	 */
	private PowerManager.WakeLock tempWakeLock;
	private PowerManager.WakeLock loginWakeLock;
	private PowerManager.WakeLock jniWakeLock;

	private static final int WAKELOCK_TIMEOUT = 3 * 1000;

	private static final long LOGIN_WAKELOCK_TIMEOUT = 60 * 1000;

	private static final long JNI_WAKELOCK_TIMEOUT = 6 * 1000;

	private Context context;

	public synchronized static WakeupAlarmManager getInstance() {
		if (instance != null) {
			return instance;
		}

		return null;
	}

	public synchronized static WakeupAlarmManager createInstance(Context cxt) {
		if (instance == null) {
			instance = new WakeupAlarmManager();
			instance.init(cxt);
		}
		return instance;
	}

	/**
	 * Writes the wake locks through the static instance, not this, so it must run after instance
	 * is assigned, as createInstance does; calling it on another object would replace the
	 * singleton's locks.
	 */
	public void init(Context cxt) {
		context = cxt;
		alarmManager = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		PowerManager pm = (PowerManager) cxt.getSystemService(Context.POWER_SERVICE);
		instance.tempWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXWakeLock");
		instance.tempWakeLock.setReferenceCounted(false);
		instance.loginWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXWakeLock");
		instance.loginWakeLock.setReferenceCounted(false);

		instance.jniWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JNIWakelock");
		instance.jniWakeLock.setReferenceCounted(false);
	}

	public void scheduleAlarm() {
		// The heartbeat interval is taken as seconds: 240 gives 240000 ms. A value of 0 or less
		// schedules nothing and leaves any earlier alarm in place.
		int interval = TCMPush.getInstance().java_getHeartbeatInterval() * 1000;
		if (interval > 0) {
			// Cancels the earlier alarm both in AlarmManager and as a PendingIntent, so
			// getBroadcast below creates a fresh intent instead of returning the old match.
			if (alarmIntent != null) {
				alarmManager.cancel(alarmIntent);
				alarmIntent.cancel();
			}
			Intent alarmIntent = new Intent(WAKEUP_ACTION);
			this.alarmIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
			// From KitKat on, set is inexact, so setExact keeps the heartbeat on time; earlier
			// releases use set, which is exact there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, interval + System.currentTimeMillis(), this.alarmIntent);
				PushLog.i(TAG, "alarm setExact rtc_wakeup " + interval);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, interval + System.currentTimeMillis(), this.alarmIntent);
				PushLog.i(TAG, "alarm set rtc_wakeup " + interval);
			}
		}
	}

	public void startAwake() {
		try {
			IntentFilter wakeupFilter = new IntentFilter();
			wakeupFilter.addAction(WAKEUP_ACTION);
			// Any exception here is only logged, so the receiver may end up registered while the
			// alarm was never set.
			context.registerReceiver(instance.wakeupReceiver, wakeupFilter);
			Intent wakeupIntent = new Intent(WAKEUP_ACTION);
			alarmIntent = PendingIntent.getBroadcast(context, 0, wakeupIntent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, WAKEUP_INTERVAL + System.currentTimeMillis(),
					this.alarmIntent);
		} catch (Exception e) {
			PushLog.w(TAG, "startAwake", e);
		}
	}

	/**
	 * Cancels the pending alarm but leaves the receiver registered and the field set; only destroy
	 * unregisters the receiver.
	 */
	public void stopAwake() {
		PushLog.i(TAG, "stopAwake");
		if (this.alarmIntent != null) {
			this.alarmManager.cancel(alarmIntent);
			this.alarmIntent.cancel();
		}
		PushLog.i(TAG, "stopAwake done");
	}

	public void acquireLoginWakeLock(){

		ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Acquired only when the lock is not already held and an active network exists; otherwise
		// the call does nothing. The 60 s timeout releases the lock even if releaseLoginWakeLock
		// is never called.
		if (instance.loginWakeLock != null && (!instance.loginWakeLock.isHeld())) {
			if (networkInfo != null) {
				try {
					instance.loginWakeLock.acquire(LOGIN_WAKELOCK_TIMEOUT);
					PushLog.i(TAG, "acquire login wakelock");
				} catch (Throwable e) {
					PushLog.w(TAG, "acquireLoginWakeLock",e);
				}
			}
		}
	}

	public void releaseLoginWakeLock(){
		if (instance.loginWakeLock != null && (instance.loginWakeLock.isHeld())) {
			try {
				instance.loginWakeLock.release();
				PushLog.i(TAG, "release login wakelock");
			} catch (Throwable e) {
				PushLog.w(TAG, "releaseLoginWakeLock",e);
			}
		}
	}

	public void acquireJniWakeLock() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if ((instance.jniWakeLock != null) && (!instance.jniWakeLock.isHeld())) {
			if (networkInfo != null) {
				try {
					instance.jniWakeLock.acquire(JNI_WAKELOCK_TIMEOUT);
					PushLog.i(TAG, "acquire jni wakelock");
				} catch (Throwable localThrowable) {
					PushLog.w(TAG, "acquireJNIWakeLock", localThrowable);
				}
			}
		}
	}

	public void releaseJniWakeLock(){

		if (instance.jniWakeLock != null && (instance.jniWakeLock.isHeld())) {
			try {
				instance.jniWakeLock.release();
				PushLog.i(TAG, "release jni wakelock");
			} catch (Throwable e) {
				PushLog.w(TAG, "releaseJNIWakeLock",e);
			}
		}
	}

	/**
	 * Unregisters through the registering context and drops every reference. getInstance returns
	 * null afterwards until createInstance runs again.
	 */
	public synchronized static void destroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// for example if startAwake never ran; the error is logged and cleanup continues.
		if(instance != null) {
			try {
				instance.context.unregisterReceiver(instance.wakeupReceiver);
			} catch (IllegalArgumentException e) {
				PushLog.w(TAG, "destroy", e);
			}
			instance.wakeupReceiver = null;
			instance.alarmManager = null;
			instance.tempWakeLock = null;
			instance.loginWakeLock = null;
			instance.jniWakeLock = null;
			instance = null;
		}
	}

	/**
	 * As an inner class it reads the outer tempWakeLock, alarmManager and alarmIntent. It
	 * schedules no further alarm, so the next wake-up depends on scheduleAlarm being called again.
	 */
	class AlarmWakeupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			boolean hasInternet = networkInfo != null;
			if (hasInternet) {
				try {
					tempWakeLock.acquire(WAKELOCK_TIMEOUT);
				} catch (Throwable e) {
					PushLog.w(TAG, "onReceive", e);
				}
				PushLog.d(TAG, "acquire temp WakeLock for 3seconds.");
			} else if (intent != null && alarmIntent != null) {
				PushLog.d(TAG, "cancel wakelock ");
				alarmManager.cancel(alarmIntent);
				alarmIntent.cancel();
			}
		}

	}
}
