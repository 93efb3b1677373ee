package com.alibaba.tcms.client;

import android.os.Bundle;

/**
 * Hears the push service's answer to one command, in the calling app's process.
 */
public interface LocalReceiver {

    void onReceiveResult(int resultCode, Bundle resultData);
}
