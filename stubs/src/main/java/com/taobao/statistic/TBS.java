// Stand-in for the TBS (Taobao statistics) SDK, com.taobao.statistic.TBS: events are written to android.util.Log; init registers
// the SDK's network-change receiver (ConnectionChangeReceiver), which logs the network the events would go over.
package com.taobao.statistic;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.taobao.statistic.librarys.connection.ConnectionChangeReceiver;
import com.taobao.statistic.librarys.connection.NetworkChangeListener;

import com.ut.device.UTDevice;

import java.util.Arrays;
import java.util.Properties;

/**
 * Keeps the settings the app passes in and logs every analytics event under the tag "TBS".
 * Nothing is uploaded.
 */
public class TBS {
    static final String TAG = "TBS";

    private static Context sContext;
    private static String sChannel;
    private static String sAppKey;
    private static boolean sDebug;
    private static boolean sInited;
    private static boolean sSecuritySupport;
    private static String sUserAccount;
    private static String sUtsid;
    private static Context sReceiverContext;
    private static ConnectionChangeReceiver sConnectionReceiver;

    public static synchronized void setEnvironment(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setChannel(String channel) {
        sChannel = channel;
    }

    public static synchronized void setKey(String appKey, String secret) {
        sAppKey = appKey;
    }

    public static synchronized void turnOnSecuritySDKSupport() {
        sSecuritySupport = true;
    }

    public static synchronized void turnDebug() {
        sDebug = true;
    }

    public static synchronized void init() {
        sInited = true;
        sUtsid = null;
        log("init appKey=" + sAppKey + " channel=" + sChannel + " security=" + sSecuritySupport);
        // as the SDK does, it follows the network the events go over
        if (sContext != null && sReceiverContext != sContext) {
            sReceiverContext = sContext;
            sConnectionReceiver = new ConnectionChangeReceiver().addListener(new NetworkChangeListener() {
                @Override
                public void onNetworkChange(Context context, String type, String subType) {
                    log("network " + type + " " + subType);
                }
            });
            sConnectionReceiver.init(sContext);
            sContext.registerReceiver(sConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void uninit() {
        if (sInited) {
            log("uninit");
        }
        sInited = false;
        sUtsid = null;
        if (sConnectionReceiver != null) {
            sReceiverContext.unregisterReceiver(sConnectionReceiver);
            sConnectionReceiver = null;
            sReceiverContext = null;
        }
    }

    public static synchronized void updateUserAccount(String account) {
        sUserAccount = account;
        log("updateUserAccount " + account);
    }

    public static synchronized void userRegister(String account) {
        log("userRegister " + account);
    }

    static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    /** The session id: the device's UTDID and the time the session began, made once per init. */
    static synchronized String sessionId() {
        if (!sInited || sContext == null) {
            return null;
        }
        if (sUtsid == null) {
            sUtsid = UTDevice.getUtdid(sContext) + System.currentTimeMillis();
        }
        return sUtsid;
    }

    public static class CrashHandler {
        private static boolean sOn = true;

        public static void turnOff() {
            sOn = false;
            log("crash handler off");
        }
    }

    public static class Adv {
        private static String sCurrentPage;

        public static String getUtsid() {
            return sessionId();
        }

        public static synchronized void enterWithPageName(String pageKey, String pageName, String spm) {
            sCurrentPage = pageName;
            log("page enter " + pageKey + " name=" + pageName + " spm=" + spm);
        }

        public static synchronized void leave(String pageKey) {
            log("page leave " + pageKey);
            if (pageKey != null && pageKey.equals(sCurrentPage)) {
                sCurrentPage = null;
            }
        }

        public static synchronized void ctrlClicked(CT type, String name, String... args) {
            ctrlClickedOnPage(sCurrentPage, type, name, args);
        }

        public static void ctrlClickedOnPage(String page, CT type, String name, String... args) {
            log("click page=" + page + " " + type + " " + name + " " + Arrays.toString(args));
        }

        public static synchronized void itemSelected(CT type, String name, int index, String... args) {
            log("select page=" + sCurrentPage + " " + type + " " + name + " #" + index + " " + Arrays.toString(args));
        }

        public static void forceUpload() {
            log("forceUpload (nothing is uploaded)");
        }
    }

    public static class Network {
        public static void searchKeyword(String group, String keyword) {
            log("search " + group + "=" + keyword);
        }
    }

    public static class Ext {
        public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3) {
            log("event " + eventId + " " + arg1 + " " + arg2 + " " + arg3);
        }

        public static void commitEvent(String pageName, int eventId, Object arg1, Object arg2) {
            log("event " + pageName + " " + eventId + " " + arg1 + " " + arg2);
        }

        public static void commitEvent(String eventName, Properties properties) {
            log("event " + eventName + " " + properties);
        }
    }
}
