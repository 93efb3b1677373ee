package android.alibaba.support.push;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;

/**
 * Tracking of the notifications the app shows: each one has an id and a type (e.g. "atm"), and
 * its display (and, by the screen it opens, its click) is sent as an analytics event.
 */
public class PushTrackUtils {

    public static final String TRACK_ACTION_DISPLAY = "display";
    public static final String TRACK_ACTION_CLICK = "click";

    public static final String EXTRA_TRACK_NOTIFICATION_ID = "_push_track_notification_id";
    public static final String EXTRA_TRACK_TYPE = "_push_track_type";

    private static final String TRACK_PAGE = "Push";

    /**
     * The tap action of a notification: opens intent, carrying the notification's id and type so
     * the opened screen can report the click. Each notification id gets its own PendingIntent.
     */
    public static PendingIntent buildAnalyticPendingIntent(Context context, Intent intent, String type,
                                                           String notificationId) {
        intent.putExtra(EXTRA_TRACK_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_TRACK_TYPE, type);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        int requestCode = notificationId == null ? 0 : notificationId.hashCode();
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static void track(String notificationId, String action, String type) {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("notificationId", notificationId == null ? "" : notificationId);
        params.put("type", type == null ? "" : type);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(TRACK_PAGE, action, params, 0);
    }
}
