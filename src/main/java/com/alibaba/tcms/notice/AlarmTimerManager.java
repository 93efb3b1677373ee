/*
 * Schedules wall-clock alarms that carry a NoticeVO and, when they fire, hand that notice to
 * PushNotificationManager. getInstance builds the singleton once, keeps the AlarmManager and
 * registers AlarmReceiver on the application context for an action ending in a random UUID.
 * setAlarmTimes wraps the notice in a package-bound broadcast for that action, and recycle
 * unregisters the receiver so the next getInstance registers a fresh one.
 */
package com.alibaba.tcms.notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.tcms.utils.PushLog;

import java.util.UUID;

import unnamed.RequestCodeUtil;

public class AlarmTimerManager {

    private final static String TAG = "AlarmTimerManager";

    private static AlarmTimerManager instance;
    private Context              context;
    private AlarmManager         alarmManager;
    private AlarmReceiver        alarmReceiver;

    private static final String  ALIBAB_ALARM_XPUSH_ACTION = "alibaba.alarm.xpush.action";
    private static final String  XPUSH_NOTICE_DATA         = "xpush_notice_data";
    /**
     * The UUID is generated once per class load, so an intent carrying an action from an earlier
     * process run does not match this receiver's filter.
     */
    private static final String  ALARM_ACTION              = ALIBAB_ALARM_XPUSH_ACTION + "."
                                                             + UUID.randomUUID().toString();

    private AlarmTimerManager() {
         
    }

    public static synchronized AlarmTimerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmTimerManager();
            // The given context is kept as is, but registration and unregistration both use its
            // application context so the two calls match.
            instance.context = context;
            instance.alarmManager = (AlarmManager) instance.context
                    .getSystemService(Context.ALARM_SERVICE);
            instance.alarmReceiver = new AlarmReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ALARM_ACTION);
            instance.context.getApplicationContext().registerReceiver(instance.alarmReceiver,
                    intentFilter);
        }
        return instance;
    }

    /**
     * 设置报警时间
     * 
     * @param alarmTimes
     * @param noticeData
     */
    public void setAlarmTimes(long alarmTimes, NoticeVO noticeData) {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(ALARM_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XPUSH_NOTICE_DATA, noticeData);
        PendingIntent pendingAlarmSender = PendingIntent.getBroadcast(context,
                RequestCodeUtil.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC takes alarmTimes as epoch milliseconds and does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, alarmTimes, pendingAlarmSender);
        PushLog.i(TAG, "alarm setting data:" + noticeData);
    }

    public static synchronized void recycle() {
        if (instance != null) {
            instance.context.getApplicationContext().unregisterReceiver(instance.alarmReceiver);
            instance.alarmManager = null;
            instance = null;
        }
    }

    static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ALARM_ACTION.equals(intent.getAction())) {
                // The notice comes back through Serializable extras, so NoticeVO must be
                // serializable.
                NoticeVO pushNotify = (NoticeVO) intent.getSerializableExtra(XPUSH_NOTICE_DATA);
                PushNotificationManager.getInstance(context).runNotification(pushNotify);
            }
        }
    }
}
