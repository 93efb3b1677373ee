package android.alibaba.support.push;

import android.alibaba.support.push.pojo.PushObject;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Routes a push message to the handler the app registered for its type, and keeps the app's
 * push landing intent and notification configuration.
 */
public class PushCenter {

    private static final PushCenter sInstance = new PushCenter();

    public static PushCenter getInstance() {
        return sInstance;
    }

    private final HashMap<String, MessageHandler> mMessageHandlers = new HashMap<String, MessageHandler>();

    private Intent mLandingIntent;

    private NotificationConfiguration mNotificationConfiguration;

    private PushCenter() {
    }

    /**
     * The intent a push notification opens when it is tapped.
     */
    public synchronized void setLandingIntent(Intent landingIntent) {
        mLandingIntent = landingIntent;
    }

    public synchronized Intent getLandingIntent() {
        return mLandingIntent;
    }

    public synchronized void setNotificationConfiguration(NotificationConfiguration notificationConfiguration) {
        mNotificationConfiguration = notificationConfiguration;
    }

    public synchronized NotificationConfiguration getNotificationConfiguration() {
        return mNotificationConfiguration;
    }

    /**
     * Registers the handler for each of the message types; a later handler for a type replaces
     * the earlier one.
     */
    public synchronized void registerMessageHandler(MessageHandler handler, String... messageTypes) {
        if (handler == null || messageTypes == null) {
            return;
        }
        for (String messageType : messageTypes) {
            if (!TextUtils.isEmpty(messageType)) {
                mMessageHandlers.put(messageType, handler);
            }
        }
    }

    /**
     * Opens what the message points at through the handler of its type.
     *
     * @return false when there is no message, no handler for its type, or the handler did not
     *         handle it
     */
    public boolean onLandingMessage(Context context, PushObject pushObject) {
        if (pushObject == null) {
            return false;
        }
        String messageType = pushObject.getMessageType();
        MessageHandler handler;
        synchronized (this) {
            handler = messageType == null ? null : mMessageHandlers.get(messageType);
        }
        return handler != null && handler.handleMessage(context, pushObject);
    }
}
