// Stand-in for Google Play services' com.google.android.gms.common.api.Status.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Result, Parcelable {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int INTERRUPTED = 14;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;

    public static final Status RESULT_SUCCESS = new Status(SUCCESS);

    private final int mStatusCode;
    private final String mStatusMessage;
    private final PendingIntent mPendingIntent;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mPendingIntent = pendingIntent;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean hasResolution() {
        return mPendingIntent != null;
    }

    public boolean isSuccess() {
        return mStatusCode <= SUCCESS;
    }

    public boolean isCanceled() {
        return mStatusCode == CANCELED;
    }

    public boolean isInterrupted() {
        return mStatusCode == INTERRUPTED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mPendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Status)) {
            return false;
        }
        Status s = (Status) o;
        // Compares code and message only, while Play services' Status also compares the resolution
        // intent.
        return mStatusCode == s.mStatusCode
                && (mStatusMessage == null ? s.mStatusMessage == null : mStatusMessage.equals(s.mStatusMessage));
    }

    @Override
    public int hashCode() {
        return mStatusCode * 31 + (mStatusMessage == null ? 0 : mStatusMessage.hashCode());
    }

    @Override
    public String toString() {
        // Prints the numeric code and the message apart, while Play services shows the message, or
        // else the code's name, as statusCode.
        return "Status{statusCode=" + mStatusCode + ", message=" + mStatusMessage + ", resolution=" + mPendingIntent + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A plain int, string and parcelable sequence that only this CREATOR reads, while Play
        // services uses its safe-parcel layout, so parcels don't pass between the two.
        dest.writeInt(mStatusCode);
        dest.writeString(mStatusMessage);
        dest.writeParcelable(mPendingIntent, flags);
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            int code = in.readInt();
            String message = in.readString();
            PendingIntent pi = in.readParcelable(PendingIntent.class.getClassLoader());
            return new Status(code, message, pi);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
