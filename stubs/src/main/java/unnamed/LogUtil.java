// Stand-in for the Motu crash-reporter SDK's internal log helper, under the shrunk name
// unnamed.LogUtil that com.alibaba.motu.crashreporter.utrestapi.UTRestReq imports: lines go to android.util.Log.
package unnamed;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MotuCrashReporter";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
