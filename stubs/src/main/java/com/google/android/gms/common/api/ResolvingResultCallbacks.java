// Stand-in for Google Play services' com.google.android.gms.common.api.ResolvingResultCallbacks.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public abstract class ResolvingResultCallbacks<R extends Result> implements ResultCallback<R> {
    private final Activity mActivity;
    private final int mRequestCode;

    protected ResolvingResultCallbacks(Activity activity, int requestCode) {
        // A null activity is stored as is, while Play services throws NullPointerException here.
        mActivity = activity;
        mRequestCode = requestCode;
    }

    @Override
    public final void onResult(R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else if (status.hasResolution()) {
            try {
                status.startResolutionForResult(mActivity, mRequestCode);
            } catch (IntentSender.SendIntentException e) {
                onUnresolvableFailure(new Status(Status.INTERNAL_ERROR));
            }
        } else {
            onUnresolvableFailure(status);
        }
    }

    public abstract void onSuccess(R result);

    public abstract void onUnresolvableFailure(Status status);
}
