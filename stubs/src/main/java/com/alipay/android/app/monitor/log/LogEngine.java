// Stand-in for the Alipay payment SDK's monitor log, com.alipay.android.app.monitor.log.LogEngine: to android.util.Log.
package com.alipay.android.app.monitor.log;

import android.util.Log;

public class LogEngine {
    private static final LogEngine INSTANCE = new LogEngine();

    public static LogEngine getInstance() {
        return INSTANCE;
    }

    public void addException(ExceptionModel model) {
        if (model != null) {
            Log.w("AlipayMonitor", model.type + " " + model.code, model.cause);
        }
    }
}
