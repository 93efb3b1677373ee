// Stand-in for the UT REST log sender of the Motu crash-reporter SDK, under the shrunk name unnamed.RestLogSender
// that com.alibaba.motu.crashreporter.utrestapi.UTRestReq imports. There is no UT server here: each event,
// with the reporter's own fields, is written to android.util.Log.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class RestLogSender {
    private static final String TAG = "UTRestLog";

    public static boolean sendLog(Context context, Map<String, String> internalData, long milliSeconds, String logKey,
            int flag, Object p1, Object p2, Object p3, Map<String, String> maps) {
        return write(internalData, milliSeconds, logKey, flag, p1, p2, p3, maps);
    }

    public static boolean sendLog(Context context, Map<String, String> internalData, String logKey, int flag,
            Object p1, Object p2, Object p3, Map<String, Object> maps) {
        return write(internalData, System.currentTimeMillis(), logKey, flag, p1, p2, p3, maps);
    }

    private static boolean write(Map<String, String> internalData, long milliSeconds, String logKey, int flag,
            Object p1, Object p2, Object p3, Map<String, ?> maps) {
        if (logKey == null) {
            return false;
        }
        Log.i(TAG, milliSeconds + " " + logKey + " flag=" + flag + " " + p1 + "," + p2 + "," + p3 + " " + maps
                + " " + internalData);
        return true;
    }
}
