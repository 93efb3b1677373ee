// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

import android.content.Intent;

/**
 * Here a plain Exception, while Play services' one extends UserRecoverableException.
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int mConnectionStatusCode;
    private final Intent mIntent;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
        super(message);
        mConnectionStatusCode = connectionStatusCode;
        mIntent = intent;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }

    public Intent getIntent() {
        return mIntent == null ? null : new Intent(mIntent);
    }
}
