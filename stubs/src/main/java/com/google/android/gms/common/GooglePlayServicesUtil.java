// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: no Play services client is bundled, so it is never available.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * SERVICE_MISSING when the Play services app is not installed; SERVICE_INVALID when it is, as
     * this stand-in cannot talk to it. Never SUCCESS, so callers take their no-Google paths.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            return ConnectionResult.SERVICE_MISSING;
        }
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SERVICE_INVALID;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
