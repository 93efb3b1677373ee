package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.utils.PushLog;

/**
 * The push service's registration of this app, kept in the app's "tcms_client_reg" preferences:
 * app key, listener class, push on or off, the class connected last. This app hosts its own push
 * service, so it is always the active app.
 */
public class ClientRegStore {

    private static final String TAG = "ClientRegStore";
    private static final String PREFS = "tcms_client_reg";
    private static final String KEY_APPKEY = "appkey";
    private static final String KEY_LISTENER = "listener_class";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_CONNECTED = "connected_class";

    private static ClientRegInfo sCached;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void saveAppKey(Context context, String appKey) {
        prefs(context).edit().putString(KEY_APPKEY, appKey).apply();
        sCached = null;
    }

    public static synchronized void saveListenerClass(Context context, String listenerClass, boolean enabled) {
        prefs(context).edit().putString(KEY_LISTENER, listenerClass).putBoolean(KEY_ENABLED, enabled).apply();
        sCached = null;
    }

    /** This app's registration (read once, then kept until something changes). */
    public static synchronized ClientRegInfo getClientRegInfo(Context context, boolean refresh) {
        return loadClientRegInfo(context, refresh, false);
    }

    public static synchronized ClientRegInfo loadClientRegInfo(Context context, boolean refresh, boolean log) {
        if (sCached == null || refresh) {
            SharedPreferences p = prefs(context);
            sCached = new ClientRegInfo(context.getPackageName(), p.getString(KEY_APPKEY, null),
                    p.getString(KEY_LISTENER, null), p.getBoolean(KEY_ENABLED, true));
            if (log) {
                PushLog.d(TAG, "reg info " + sCached.appname + " " + sCached.appkey + " on=" + sCached.enabled);
            }
        }
        return sCached;
    }

    /** The app whose push service serves the channel: this one. */
    public static ClientRegInfo getActiveApp(Context context, boolean refresh) {
        return getClientRegInfo(context, refresh);
    }

    public static synchronized void activateApp(Context context, String appName) {
        if (context.getPackageName().equals(appName)) {
            prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
            sCached = null;
        }
    }

    public static synchronized void deactivateApp(Context context, String appName) {
        if (context.getPackageName().equals(appName)) {
            prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
            sCached = null;
        }
    }

    public static void turnOn(Context context, String appKey) {
        saveAppKey(context, appKey);
        activateApp(context, context.getPackageName());
    }

    public static void turnOff(Context context) {
        deactivateApp(context, context.getPackageName());
    }

    public static synchronized void onChannelConnected(Context context, String className) {
        prefs(context).edit().putString(KEY_CONNECTED, className).apply();
    }

    public static synchronized void release(Context context) {
        sCached = null;
    }

    /** Starts this app's push service (the listener class, when given, is kept first). */
    public static void startService(Context context, String listenerClass) {
        if (listenerClass != null) {
            saveListenerClass(context, listenerClass, true);
        }
        try {
            context.startService(new Intent(context, TCMSService.class));
        } catch (RuntimeException e) {
            PushLog.e(TAG, "startService", e);
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, TCMSService.class));
    }
}
