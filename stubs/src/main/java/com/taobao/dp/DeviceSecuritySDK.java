// Stand-in for the device-security (UMID) SDK, com.taobao.dp.DeviceSecuritySDK: no UMID server is reachable, so
// init ends without a token and callers keep their cached or missing UMID.
package com.taobao.dp;

import android.content.Context;
import android.util.Log;

import com.taobao.dp.client.IInitResultListener;

import java.util.Map;

public class DeviceSecuritySDK {
    /** Result code of an init that got no token. */
    public static final int RESULT_NO_SERVER = -1;

    private static DeviceSecuritySDK sInstance;
    private OnlineHost mHost = OnlineHost.ONLINE;
    private String mToken;

    private DeviceSecuritySDK() {
    }

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceSecuritySDK();
        }
        return sInstance;
    }

    public synchronized void setOnlineHost(OnlineHost host) {
        if (host != null) {
            mHost = host;
        }
    }

    public void initAsync(final String appKey, final int flag, final Map<String, String> extra, final IInitResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = init(appKey);
                if (listener != null) {
                    listener.onInitFinished(getSecurityToken(), code);
                }
            }
        }, "umid-init").start();
    }

    public void initSync(String appKey, int flag, Map<String, String> extra) {
        init(appKey);
    }

    private synchronized int init(String appKey) {
        Log.i("DeviceSecuritySDK", "init " + appKey + " host " + mHost + ": no UMID server");
        return mToken != null ? 200 : RESULT_NO_SERVER;
    }

    /** The token from the last successful init, or null. */
    public synchronized String getSecurityToken() {
        return mToken;
    }
}
