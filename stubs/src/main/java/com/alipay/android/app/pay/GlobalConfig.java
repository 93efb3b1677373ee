// Stand-in for the Alipay payment SDK's com.alipay.android.app.pay.GlobalConfig: its context and native library name.
package com.alipay.android.app.pay;

import android.content.Context;

public class GlobalConfig {
    private static volatile Context context;
    private static volatile String soName;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static void setSoName(String name) {
        soName = name;
    }

    public static String getSoName() {
        return soName;
    }
}
