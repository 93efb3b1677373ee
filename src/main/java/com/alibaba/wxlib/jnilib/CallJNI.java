package com.alibaba.wxlib.jnilib;

import android.util.Log;

/**
 * Loads the IM native library before the classes with native methods (InetIO, TCMPush) are
 * used. The library is not part of this app: loading fails, is logged once, and those native
 * methods then throw when called (their callers catch that).
 */
public class CallJNI {

    private static final String TAG = "CallJNI";
    private static final String LIBRARY = "tcmsjni";
    private static boolean sTried;
    private static boolean sLoaded;
    private static int sDebugLevel;

    public static synchronized boolean init() {
        if (!sTried) {
            sTried = true;
            try {
                System.loadLibrary(LIBRARY);
                sLoaded = true;
            } catch (Throwable t) {
                Log.w(TAG, "native library " + LIBRARY + " not available: " + t);
            }
        }
        return sLoaded;
    }

    public static boolean isLoaded() {
        return sLoaded;
    }

    public static void java_setDebug(int level) {
        sDebugLevel = level;
    }

    public static int getDebugLevel() {
        return sDebugLevel;
    }
}
