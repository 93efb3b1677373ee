// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    /** Delivers the result to the callback on the main thread once it is there. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
