/*
 * Singleton that turns a NoticeVO into a status-bar notification. It shows the notice at once or
 * hands it to an alarm for later. It builds a tap intent, an icon and title fallback and a sound
 * and vibration mask, then posts under an id derived from msgId.
 */
package com.alibaba.tcms.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;

import unnamed.RequestCodeUtil;

/**
 * Shows the push server's notifications: at once, or at their notifyTime through an alarm
 * (AlarmTimerManager, which comes back to runNotification). A tap opens the notice's action URI,
 * or the app when it has none. Icon and sound come from NotificationAppConfig, the app's icon and
 * the default sound where it sets none.
 */
public class PushNotificationManager {

    private static final String TAG = "PushNotificationManager";
    private static final String CHANNEL_ID = "xpush_notice";

    private static PushNotificationManager sInstance;

    private final Context mContext;

    private PushNotificationManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity; the
        // given context is used only when that is null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized PushNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushNotificationManager(context);
        }
        return sInstance;
    }

    /** Shows the notice now, or sets an alarm for its notifyTime when that is still to come. */
    public void showNotification(NoticeVO notice) {
        if (notice == null) {
            return;
        }
        // For example, a notifyTime of 0 or one in the past shows at once; a time ten minutes
        // ahead goes to AlarmTimerManager.
        if (notice.notifyTime > System.currentTimeMillis()) {
            AlarmTimerManager.getInstance(mContext).setAlarmTimes(notice.notifyTime, notice);
        } else {
            runNotification(notice);
        }
    }

    /** Shows the notice in the status bar. */
    public void runNotification(NoticeVO notice) {
        // A notice with a title but no content is dropped.
        if (notice == null || TextUtils.isEmpty(notice.content)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent;
        // With no action the launch intent of this app is used, or an empty Intent when the
        // package has no launcher activity.
        if (!TextUtils.isEmpty(notice.action)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.action));
        } else {
            intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        // The intent is started from outside an activity, so it needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PendingIntents with equal intents and the same request code are one object, so
        // FLAG_UPDATE_CURRENT would replace an earlier notice's; a different code from
        // RequestCodeUtil keeps them apart.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, RequestCodeUtil.nextRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        // From API 26 on, a notification must name a channel; creating one that already exists
        // leaves its settings as the user set them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        // Icon fallback order: the configured icon, then the app's icon, then the system chat icon
        // when both are 0. The title falls back to the app label.
        int icon = NotificationAppConfig.appIcon != 0 ? NotificationAppConfig.appIcon : mContext.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(notice.title) ? mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()) : notice.title)
                .setContentText(notice.content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Example: vibrate and tip with no configured sound give DEFAULT_VIBRATE | DEFAULT_SOUND;
        // with a configured sound only DEFAULT_VIBRATE is set and setSound plays the resource; tip
        // false means no sound.
        int defaults = 0;
        if (notice.vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (notice.tip) {
            if (NotificationAppConfig.appNoticeSound != 0) {
                builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + NotificationAppConfig.appNoticeSound));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }
        builder.setDefaults(defaults);
        // Keeps the low 31 bits, so the id is non-negative; msgId 0x100000005 maps to 5, the same
        // id as msgId 5, and the later notice replaces the earlier one.
        manager.notify((int) (notice.msgId & 0x7fffffff), builder.build());
        PushLog.d(TAG, "notification shown:" + notice);
    }
}
