// Stand-in for the ACCS push SDK. There is no push server: binding the app and the user answers at once through
// the app's IAppReceiver, and deliver() is the local push: it hands a message to the service the receiver names
// for its service id, as the SDK does with what the server sends (tests feed it).
package com.taobao.accs;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

import java.lang.reflect.Method;
import java.util.Map;

public class ACCSManager {
    private static final String TAG = "ACCS";
    private static volatile int sMode;
    private static volatile IAppReceiver sReceiver;
    private static volatile String sAppKey;
    private static volatile String sUserId;

    public static void setMode(Context context, int mode) {
        sMode = mode;
    }

    public static int getMode() {
        return sMode;
    }

    public static void bindApp(Context context, String appKey, String ttid, IAppReceiver receiver) {
        sAppKey = appKey;
        sReceiver = receiver;
        Log.d(TAG, "bindApp appKey=" + appKey + " ttid=" + ttid);
        if (receiver != null) {
            receiver.onBindApp(appKey == null || appKey.length() == 0 ? 300 : 200);
        }
    }

    public static void bindUser(Context context, String userId) {
        sUserId = userId;
        IAppReceiver receiver = sReceiver;
        if (receiver != null) {
            receiver.onBindUser(userId, 200);
        }
    }

    public static void unbindUser(Context context) {
        sUserId = null;
        IAppReceiver receiver = sReceiver;
        if (receiver != null) {
            receiver.onUnbindUser(200);
        }
    }

    public static String getUserId() {
        return sUserId;
    }

    /**
     * The local push: delivers data for serviceId to the service the bound receiver names, with the given headers.
     * Returns false when no app is bound or the service can't be made.
     */
    public static boolean deliver(Context context, String serviceId, String dataId, byte[] data,
            Map<TaoBaseService.ExtHeaderType, String> headers) {
        IAppReceiver receiver = sReceiver;
        if (receiver == null) {
            return false;
        }
        String serviceClass = receiver.getService(serviceId);
        try {
            TaoBaseService service = (TaoBaseService) Class.forName(serviceClass).newInstance();
            // as the system does for a service it starts: the service runs on the app's context
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, context.getApplicationContext());
            TaoBaseService.ExtraInfo extraInfo = new TaoBaseService.ExtraInfo();
            if (headers != null) {
                extraInfo.extHeader.putAll(headers);
            }
            service.onData(sUserId, dataId, serviceId, data, extraInfo);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "deliver failed: " + serviceClass, e);
            return false;
        }
    }
}
