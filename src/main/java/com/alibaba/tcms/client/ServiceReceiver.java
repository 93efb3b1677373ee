package com.alibaba.tcms.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * The ResultReceiver a command carries to the push service; the answer is handed to the local
 * receiver set with {@link #setLocalReceiver(LocalReceiver)}.
 */
public class ServiceReceiver extends ResultReceiver {

    private LocalReceiver receiver;

    public ServiceReceiver(Handler handler) {
        super(handler);
    }

    public void setLocalReceiver(LocalReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
