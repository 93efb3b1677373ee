package com.alibaba.tcms.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.tcms.utils.PushLog;

/**
 * Base of the push services. A service may put itself in the foreground with the shared "grey" notification so the
 * system keeps its process; a second service that takes the same notification id and drops it again
 * (TCMSService.TCMSKernalService) removes the notification while the first stays in the foreground. The app turns the
 * whole thing off with setEnableForeground(false) (关闭灰色通知栏).
 */
public abstract class WXForegroundBaseService extends Service {
    private static final String TAG = "WXForegroundBaseService";

    /** The one notification id all push services share, so the kernel service can take it over and drop it. */
    private static final int FOREGROUND_NOTIFICATION_ID = 0x1f1f1f;

    private static final String CHANNEL_ID = "tcms_foreground";

    private static volatile boolean sEnableForeground = true;

    public static void setEnableForeground(boolean enable) {
        sEnableForeground = enable;
    }

    public static boolean isEnableForeground() {
        return sEnableForeground;
    }

    /**
     * Puts this service in the foreground with the shared notification, when enabled.
     */
    protected void myStartForeground() {
        if (!sEnableForeground) {
            return;
        }
        try {
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                            NotificationManager.IMPORTANCE_MIN));
                }
                notification = new Notification.Builder(this, CHANNEL_ID).build();
            } else {
                notification = new Notification();
            }
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        } catch (Throwable e) {
            PushLog.e(TAG, "startForeground failed: " + e);
        }
    }

    /**
     * Leaves the foreground and removes the shared notification, when foreground was enabled.
     */
    protected void myStopForeground() {
        if (!sEnableForeground) {
            return;
        }
        try {
            stopForeground(true);
        } catch (Throwable e) {
            PushLog.e(TAG, "stopForeground failed: " + e);
        }
    }

    /**
     * Starts another service; a start the system refuses (a background start) is logged, not thrown.
     */
    protected void myStartService(Intent intent) {
        try {
            startService(intent);
        } catch (Throwable e) {
            PushLog.e(TAG, "startService failed: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
