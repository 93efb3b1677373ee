// Stand-in for the AppMonitor SDK's binder interface, com.alibaba.mtl.appmonitor.IMonitor.
package com.alibaba.mtl.appmonitor;

import android.os.RemoteException;

public interface IMonitor {
    void transaction_begin(Transaction transaction, String sourceId) throws RemoteException;

    void transaction_end(Transaction transaction, String sourceId) throws RemoteException;

    void triggerUpload() throws RemoteException;
}
