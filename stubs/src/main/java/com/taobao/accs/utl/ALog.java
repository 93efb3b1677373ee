// Stand-in for the ACCS push SDK's log: its switches; lines go to android.util.Log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static volatile boolean useTlog;
    private static volatile boolean printLog;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    /** Turns printing of debug lines on or off. */
    public static void a(boolean print) {
        printLog = print;
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            Log.d(tag, msg);
        }
    }
}
