/*
 * Android service that returns a lazily created Monitor as its binder and asks it to upload on
 * destroy and on low memory.
 */
package com.alibaba.mtl.appmonitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

/**
 * <b>Feature:</b>appmonitor aidl service
 */
public class AppMonitorService extends Service  {

    /**
     * Created on the first bind and reused after that; until then it is null, so destroy or low
     * memory calls do nothing.
     */
    IMonitor monitor = null;

    public IBinder onBind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        if (monitor == null) {
            monitor = new Monitor(getApplication());
        }
        // The cast needs Monitor to be an IBinder.
        return (IBinder) monitor;
    }

    public void onDestroy() {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            if (monitor != null) {
                // A RemoteException is dropped so super.onDestroy still runs.
                monitor.triggerUpload();
            }
        } catch (RemoteException e) {
        }

        super.onDestroy();
    }

    public void onLowMemory() {
        Exist.b(Exist.a() ? 1 : 0);
        try {
            if (monitor != null) {
                monitor.triggerUpload();
            }
        } catch (RemoteException e) {
        }

        super.onLowMemory();
    }
}
