// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (keeps the application context; no app id or secret is held).
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    /** The Facebook app, which share and sign-in hand over to. */
    public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    private static volatile Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    static boolean isFacebookAppInstalled() {
        Context c = sContext;
        if (c == null) {
            return false;
        }
        try {
            c.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the Facebook app is installed (false before sdkInitialize). */
    public static boolean canHandOver() {
        return isFacebookAppInstalled();
    }
}
