// Stand-in for the AppMonitor SDK's in-process monitor, com.alibaba.mtl.appmonitor.Monitor: times transactions and logs them.
package com.alibaba.mtl.appmonitor;

import android.app.Application;
import android.os.Binder;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Monitor extends Binder implements IMonitor {
    private static final String TAG = "AppMonitor";
    private final Application mApplication;
    private final Map<String, Long> mBegins = new HashMap<String, Long>();
    private int mPending;

    public Monitor(Application application) {
        mApplication = application;
    }

    private static String key(Transaction t, String sourceId) {
        return t.transactionId + "/" + sourceId;
    }

    @Override
    public synchronized void transaction_begin(Transaction transaction, String sourceId) {
        if (transaction != null) {
            mBegins.put(key(transaction, sourceId), SystemClock.elapsedRealtime());
        }
    }

    @Override
    public synchronized void transaction_end(Transaction transaction, String sourceId) {
        if (transaction == null) {
            return;
        }
        Long begin = mBegins.remove(key(transaction, sourceId));
        if (begin != null) {
            mPending++;
            Log.i(TAG, "transaction " + transaction.module + "/" + transaction.monitorPoint + " " + sourceId
                    + " " + (SystemClock.elapsedRealtime() - begin) + "ms " + transaction.dimensionValues);
        }
    }

    @Override
    public synchronized void triggerUpload() {
        Log.i(TAG, "upload of " + mPending + " records (kept local)");
        mPending = 0;
    }
}
