/*
 * Schedules a wake-up broadcast that repeats every ten minutes. When the broadcast arrives with a
 * network available, it holds a short partial wake lock; without a network it cancels the
 * schedule. The wake locks are created on the first onReceive, so acquireLoginWakeLock does
 * nothing before then, and it also depends on sNetActive from the latest broadcast. setLocalAlarm
 * is separate and arms a weekly alarm for any receiver class. All state is static and shared by
 * every instance.
 */
package com.alibaba.mobileim.channel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * 用于定时唤醒CPU以便网络连接。
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {
	private final static String TAG = AlarmReceiver.class.getSimpleName();
	/**
	 * The repeating alarm's PendingIntent, kept so that stopAwake and onReceive can cancel it;
	 * null until startAwake arms it.
	 */
	private static PendingIntent sIntent;
	private static PowerManager.WakeLock sWl;
	private static PowerManager.WakeLock sTmpWl;
	/**
	 * 1000*60*10 = 600000 ms, ten minutes; the login lock timeout below is 60000 ms, one minute.
	 */
	private static final long ALARM_PERIOD = 1000 * 60 * 10;
	private static final long ACQUIRE_WAKELOCK_TIMEOUT = 1000 * 60 * 1;
	/**
	 * 有网络时在 onReceive 中临时持有的 wakelock 时长
	 */
	private static final long TEMP_ACQUIRE_WAKELOCK_TIMEOUT = 1000 * 3;
	/**
	 * Set on each broadcast from whether an active network exists; acquireLoginWakeLock checks it.
	 */
	private static boolean sNetActive;

	public static void startAwake(Context context) {
		// The alarm is armed only when WXUtil reports the tcms channel unavailable.
		if (!WXUtil.isTcmsChannelAvail()) {
			WxLog.i(TAG, "startAwake");
			 sIntent =
			 PendingIntent.getBroadcast(context, 0, new Intent(context,
			 AlarmReceiver.class), 0);
			 AlarmManager am =
			 (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			 // The first broadcast fires one period from now; RTC_WAKEUP wakes the device if it is
			 // asleep.
			 am.setRepeating(AlarmManager.RTC_WAKEUP,
			 System.currentTimeMillis() + ALARM_PERIOD, ALARM_PERIOD, sIntent);
		}
	}
	
	public static void setLocalAlarm(Context context, Class<?> receiver) {
	    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0,  
	                new Intent(context, receiver), 0);  
	    long currentTimeMillis = System.currentTimeMillis();
	    Calendar c = Calendar.getInstance();  
	    // Targets Friday of the current week at 09:00:00.000; if that moment has passed, it moves
	    // one week ahead, and the alarm then repeats weekly.
	    c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);  
	    c.set(Calendar.HOUR_OF_DAY, 9);  
	    c.set(Calendar.MINUTE, 0);  
	    c.set(Calendar.SECOND, 0);  
	    c.set(Calendar.MILLISECOND, 0);  
	    long firstTime = c.getTimeInMillis();  
	    long cycleTimeMillis = DateUtils.WEEK_IN_MILLIS;
	    if(currentTimeMillis>firstTime){ //说明闹钟已经过了
	        c.add(Calendar.WEEK_OF_YEAR, 1);  
	        firstTime = c.getTimeInMillis();
	    }
	    
	    am.setRepeating(AlarmManager.RTC_WAKEUP,  
	                firstTime, cycleTimeMillis, pi);
	    WxLog.d("zhaowei", "朋友热买提醒已开启: " + pi);
	}

	public static void stopAwake(Context context) {
		if (sIntent != null) {
			WxLog.i(TAG, "stopAwake");
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sIntent);
			sIntent.cancel();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			WxLog.i(TAG, "awake onReceive");
			// The locks are created lazily on the first broadcast, and both are built in the same
			// step.
			if (sWl == null) {
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				sWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"WXWakeLock");
				sTmpWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"WXWakeLock");
				// Without reference counting, one release frees the lock however many acquire
				// calls came before.
				sWl.setReferenceCounted(false);
				sTmpWl.setReferenceCounted(false);
			}
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			sNetActive = net != null;

			if (sNetActive) {
				try {
					// A timed acquire, so the lock releases itself after three seconds without an
					// explicit release.
					sTmpWl.acquire(TEMP_ACQUIRE_WAKELOCK_TIMEOUT);
				} catch (Throwable e) {
					WxLog.w(TAG, e);
				}
				WxLog.i(TAG, "acquire temp WakeLock for 3seconds.");
			} else {
				// Cancelling only happens if startAwake set sIntent in this process.
				if (intent != null && sIntent != null) {
					// 网络不可用时取消定时唤醒
					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(sIntent);
					sIntent.cancel();
				}
			}
		}
	}

	public static void acquireLoginWakeLock() {
		if (sWl != null) {
			// Acquires only if a broadcast has already created sWl and the last one saw a network;
			// the lock is held for at most one minute unless released sooner.
			if (!sWl.isHeld() && sNetActive) {
				try {
					sWl.acquire(ACQUIRE_WAKELOCK_TIMEOUT);
				} catch (Throwable e) {
					WxLog.w(TAG, e);
				}
				WxLog.i(TAG, "acquire login wakelock");
			}
		}
	}

	public static void releaseLoginWakeLock() {
		if (sWl != null && sWl.isHeld()) {
			WxLog.i(TAG, "release login wakelock");
			try {
				sWl.release();
			} catch (Throwable e) {
				WxLog.w(TAG, e);
			}
		}
	}
}
