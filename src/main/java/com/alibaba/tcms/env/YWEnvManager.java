package com.alibaba.tcms.env;

import android.content.Context;

/**
 * The app's way to pick the push service's environment before it starts.
 */
public class YWEnvManager {

    public static void prepare(Context context, YWEnvType type) {
        EnvManager.getInstance().setEnvType(context, type.toTcmsEnvType());
    }
}
