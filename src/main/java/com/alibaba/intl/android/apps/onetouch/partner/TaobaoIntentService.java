/*
 * Turns push messages into notifications that open the home screen on its messenger tab. Each
 * non-empty message body is parsed into a PushMessage on the main thread. Sound and vibration are
 * added according to rows read from the app config provider. Observers of the push-message URI are
 * then told of a change. That change notice is sent even when parsing or notifying fails.
 */
package com.alibaba.intl.android.apps.onetouch.partner;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.support.base.model.PushMessage;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.NotificationUtil;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.intl.android.apps.onetouch.partner.activity.ActivityHome;
import com.alibaba.intl.android.apps.onetouch.partner.provider.AppConfigContentProvider;

import java.util.concurrent.atomic.AtomicInteger;

import org.android.agoo.control.BaseIntentService;

import unnamed.JsonUtil;
import unnamed.StringUtil;

public class TaobaoIntentService extends BaseIntentService {

    private static final String TAG = "TaobaoIntentService";
    /**
     * incrementAndGet makes the first id 101. Each message gets a new id, so notifications stack
     * rather than replace each other; the counter is the process's, as each push runs in a new
     * service instance.
     */
    private static AtomicInteger mNotificationIndex = new AtomicInteger(100);

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onMessage(Context context, Intent intent) {
        // A null or empty body posts nothing, so no notification and no change notice follow.
        final String body = intent.getStringExtra("body");
        LogUtil.d(TAG, "onMessage():[" + body + "]");

        if (!TextUtils.isEmpty(body)) {
            // The work runs on the main looper, not on the thread that delivered the intent.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Catching here keeps a bad body or failed notification from skipping the
                    // change notice below.
                    try {
                        PushMessage pushMessage = JsonUtil.parseObject(body, PushMessage.class);
                        TaobaoIntentService.this.sendNotification(context, pushMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getContentResolver().notifyChange(HermesConstants.ContentUri._URI_PUSH_MESSAGE, null);
                }
            });
        }

    }

    /**
     * Returns true unless a non-empty stored value parses as false. A missing cursor, an empty
     * value or any exception all give true. Boolean.parseBoolean treats only "true", in any case,
     * as true, so a stored "yes" turns sound off.
     */
    public static boolean isSoundOpen(Context context) {
        boolean result = true;
        Cursor cursor = null;
        String soundAlert = null;
        try {
            try {
                // The config key is passed as the selection argument, and the value is read from
                // the afcp_col_value column.
                cursor = context.getContentResolver().query(AppConfigContentProvider.ProviderContract.CONTENT_URI, null,
                        "_config_sound_alert", null, null);
                if (cursor != null) {
                    // The result of moveToFirst is not checked; on an empty cursor getString
                    // throws, and the outer catch returns true.
                    cursor.moveToFirst();
                    soundAlert = cursor.getString(cursor.getColumnIndex("afcp_col_value"));
                }
            } finally {
                // The cursor is closed before the value is parsed, whether or not the read
                // succeeded.
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
            }

            if (!StringUtil.isEmpty(soundAlert)) {
                result = Boolean.parseBoolean(soundAlert);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return result;
    }

    /**
     * Same rules as isSoundOpen, applied to the vibrate config row.
     */
    public static boolean isVibrateOpen(Context context) {
        boolean result = true;
        Cursor cursor = null;
        String vibrateAlert = null;
        try {
            try {
                cursor = context.getContentResolver().query(AppConfigContentProvider.ProviderContract.CONTENT_URI, null,
                        "_config_vibrate_alert", null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    vibrateAlert = cursor.getString(cursor.getColumnIndex("afcp_col_value"));
                }
            } finally {
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
            }

            if (!StringUtil.isEmpty(vibrateAlert)) {
                result = Boolean.parseBoolean(vibrateAlert);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return result;
    }


    private void sendNotification(Context context, PushMessage pushMessage) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityHome.class);
        intent.putExtra("_name_target_tab", "messenger");
        // The request code is the notification id, so each notification keeps its own PendingIntent.
        int notificationId = mNotificationIndex.incrementAndGet();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationUtil.buildNotifcation(context,
                context.getString(R.string.app_name), pushMessage.title, contentIntent);
        // The flags are OR-ed into the defaults, so vibration and sound can both be set on one
        // notification.
        if (isVibrateOpen(context)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (isSoundOpen(context)) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // Each id is fresh, so this adds a notification instead of updating an earlier one.
        mNM.notify(notificationId, notification);
    }

    @Override
    protected void onError(Context context, String errorMessage) {
        LogUtil.d(TAG, "onError: " + errorMessage);
    }

    @Override
    protected void onRegistered(Context context, String token) {

        // Logs the thread name along with the token.
        LogUtil.d(TAG, "onRegistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + token + "]");
    }
}
