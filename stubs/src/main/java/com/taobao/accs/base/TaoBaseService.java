// Stand-in for the ACCS push SDK: the base of a service that receives the push data of one service id.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    public enum ExtHeaderType {
        TYPE_TAG, TYPE_BUSINESS, TYPE_STATUS
    }

    /** Extra data delivered with a message: its headers. */
    public static class ExtraInfo {
        public Map<ExtHeaderType, String> extHeader = new HashMap<ExtHeaderType, String>();
    }

    public void onData(String userId, String dataId, String serviceId, byte[] data, ExtraInfo extraInfo) {
        Log.d("ACCS", "onData serviceId=" + serviceId + " dataId=" + dataId);
    }

    public void onBind(String userId, int errorCode, ExtraInfo extraInfo) {
        Log.d("ACCS", "onBind " + userId + " " + errorCode);
    }

    public void onUnbind(String userId, int errorCode, ExtraInfo extraInfo) {
        Log.d("ACCS", "onUnbind " + userId + " " + errorCode);
    }

    public void onSendData(String userId, String dataId, int errorCode, ExtraInfo extraInfo) {
        Log.d("ACCS", "onSendData " + dataId + " " + errorCode);
    }

    public void onResponse(String userId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo) {
        Log.d("ACCS", "onResponse " + dataId + " " + errorCode);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
