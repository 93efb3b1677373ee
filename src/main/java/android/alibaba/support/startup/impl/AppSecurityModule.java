package android.alibaba.support.startup.impl;

import android.alibaba.support.security.SecurityManager;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

/**
 * Start-up module that binds the security tools (signature, encryption, secure storage) to the
 * app's security guard. The database cache opens after it, since its helper reads the password
 * from the secure storage.
 */
public class AppSecurityModule extends AbstractStartUpModule {

    public AppSecurityModule(Context context) {
        super(context, "AppSecurityModule");
    }

    @Override
    public void doInit() {
        SecurityManager.getInstance().init(mContext);
    }
}
