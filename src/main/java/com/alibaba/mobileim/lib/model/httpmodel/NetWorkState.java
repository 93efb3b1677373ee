/*
 * Holds the current connection type and a separate integer status, and notifies registered
 * listeners whenever the type is updated. Registration, removal and notification all synchronize
 * on one private lock, so the listener set is not changed while it is being walked.
 */
package com.alibaba.mobileim.lib.model.httpmodel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.wxlib.util.WXWeakHashSet;

public class NetWorkState {
    /**
     * Starts as commu_null, so isCommuNull is true until updateCommuType is first called.
     */
    private WXType.WXCommuType commuType = WXType.WXCommuType.commu_null;
    /**
     * Kept apart from the connection type, and setting it notifies no listener.
     */
    private int status;
    private final Object lock=new Object();
    private WXWeakHashSet listeners = new WXWeakHashSet();

    public void updateCommuType(WXType.WXCommuType type) {
        // The type is written before the lock is taken. Listeners then run on the updating thread
        // while the lock is held, and they run even when the new type equals the old one.
        this.commuType = type;
        synchronized (lock) {
            for (Object obj : listeners) {
                INetWorkStateChangeListener listener = (INetWorkStateChangeListener) obj;
                if (listener != null)
                    listener.onNetWorkChange();
            }
        }
    }

    public boolean isCommuType(WXType.WXCommuType type) {
        return commuType.equals(type);
    }

    public boolean isCommuNull() {
        return WXType.WXCommuType.commu_null.equals(commuType);
    }

    public boolean isWifi() {
        return WXType.WXCommuType.commu_wifi.equals(commuType);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void addListener(INetWorkStateChangeListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void removeListener(INetWorkStateChangeListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public interface INetWorkStateChangeListener {
        void onNetWorkChange();
    }
}
