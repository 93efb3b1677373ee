// Stand-in for the AWCN network SDK (anet): the network log, written to android.util.Log.
package anet.channel.util;

import android.util.Log;

public class ALog {
    private static final String TAG = "awcn";
    private static volatile boolean useTlog;
    private static volatile boolean printLog;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    /** Turns printing of debug and info lines on or off. */
    public static void a(boolean print) {
        printLog = print;
    }

    public static boolean isPrintLog(int level) {
        return printLog || level >= 3;
    }

    private static String join(String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        if (kv != null) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(' ').append(kv[i]).append(':').append(kv[i + 1]);
            }
        }
        return sb.toString();
    }

    public static void d(String msg, String seq, Object... kv) {
        if (printLog) {
            Log.d(TAG, join(msg, seq, kv));
        }
    }

    public static void info(String msg, String seq, Object... kv) {
        if (printLog) {
            Log.i(TAG, join(msg, seq, kv));
        }
    }

    public static void warn(String msg, String seq, Object... kv) {
        Log.w(TAG, join(msg, seq, kv));
    }

    public static void error(String msg, String seq, Throwable e) {
        Log.e(TAG, join(msg, seq), e);
    }

    /** Error with a throwable. */
    public static void b(String msg, String seq, Throwable e) {
        Log.e(TAG, join(msg, seq), e);
    }

    /** Error line with key-value pairs. */
    public static void b(String tag, String msg, String seq, Object... kv) {
        Log.e(tag, join(msg, seq, kv));
    }
}
