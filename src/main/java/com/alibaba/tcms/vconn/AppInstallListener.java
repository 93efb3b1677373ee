package com.alibaba.tcms.vconn;

import android.content.Context;

/**
 * Told when an app registered with the push channel was removed or replaced.
 */
public interface AppInstallListener {
    void removeApp(Context context, String pkgName);

    void replaceApp(Context context, String pkgName);
}
