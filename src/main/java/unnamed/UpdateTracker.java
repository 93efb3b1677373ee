package unnamed;

import android.util.Log;

/**
 * Reports how update data (patches) pushed to the app was received: each result goes to the log
 * as an analytics record of the given point.
 */
public class UpdateTracker {
    private static final String TAG = "UpdateTracker";

    public static void trackSuccess(String point, String arg) {
        Log.i(TAG, "success point=" + point + " arg=" + arg);
    }

    public static void trackFailure(String point, String arg, String errorCode, String errorMsg) {
        Log.w(TAG, "failure point=" + point + " arg=" + arg + " errorCode=" + errorCode
                + " errorMsg=" + errorMsg);
    }
}
