/*
 * Builds Android notifications from a title, text and content intent. Each shorter
 * buildNotifcation overload forwards to a longer one and fills in defaults: an empty ticker, no
 * group key, a false group-summary flag, no action and no custom view. Every call therefore ends
 * in the nine-argument version, which picks one of two builder setups by platform level. It
 * returns the built Notification without posting it.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationUtil {

    /**
     * 构建通知栏
     */
    public static Notification buildNotifcation(Context context,
            String title, String text, PendingIntent intent) {
        return buildNotifcation(context, title, text, "", intent);
    }

    /**
     * 构建通知栏
     */
    public static Notification buildNotifcation(Context context,
            String title, String text, String ticker, PendingIntent intent) {
        return buildNotifcation(context, title, text, ticker, null,false, intent, null);
    }

    /**
     * 构建通知栏
     */
    public static Notification buildNotifcation(Context context,
            String title, String text, String ticker, String groupKey, boolean isGroupSummary, PendingIntent intent, NotificationCompat.Action action) {
        return buildNotifcation(context, title, text, ticker, groupKey, isGroupSummary, intent, action, null);
    }


    /**
     * 构建通知栏
     */
    public static Notification buildNotifcation(Context context,
            String title, String text, String ticker, String groupKey, boolean isGroupSummary, PendingIntent intent,
                                         NotificationCompat.Action action, RemoteViews remoteViews) {
        Notification notification;
        // On Lollipop and newer the notification gets the push small icon, the launcher image as
        // its large icon, maximum priority, the full-screen flag, grouping and the optional
        // action. Older platforms get the launcher as small icon and no group, summary flag,
        // action or priority, so those arguments are ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same text feeds both the collapsed content text and the expanded BigTextStyle
            // body, and auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder pBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentTitle(title)
                    .setTicker(ticker)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setFullScreenIntent(null, true)
                    .setGroupSummary(isGroupSummary)
                    .setContent(remoteViews)
                    .setContentIntent(intent);
            // Group and action are applied only when non-null; otherwise the builder keeps its own
            // defaults.
            if (null != groupKey) {
                pBuilder.setGroup(groupKey);
            }
            if (null != action) {
                pBuilder.addAction(action);
            }
            notification = pBuilder.build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setTicker(ticker)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setContentIntent(intent)
                    .build();
        }
        return notification;
    }

}
