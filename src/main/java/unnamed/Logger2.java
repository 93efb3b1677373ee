/*
 * Static wrappers over android.util.Log with several names per level: trace and verbose, debug and
 * d, log and info, error, and logException at warning level.
 */
package unnamed;

import android.util.Log;

/**
 * The network and support modules' log, on android.util.Log.
 */
public class Logger2 {

    private Logger2() {
    }

    /**
     * Asks about the fixed tag Logger2, not a caller's tag, so one setting covers every caller.
     */
    public static boolean isDebugEnabled() {
        return Log.isLoggable("Logger2", Log.DEBUG);
    }

    public static void trace(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * Logs at warning level, while error with a Throwable logs at error level.
     */
    public static void logException(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }
}
