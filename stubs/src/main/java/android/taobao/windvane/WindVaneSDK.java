// Stand-in for the WindVane hybrid SDK's entry, android.taobao.windvane.WindVaneSDK (keeps its settings and the cache folder).
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.WVAppParams;

import java.io.File;

public class WindVaneSDK {
    private static Context sContext;
    private static File sCacheDir;
    private static int sCacheMode;
    private static WVAppParams sParams;

    public static synchronized void init(Context context, String cacheDir, int cacheMode, WVAppParams params) {
        if (context == null) {
            throw new NullPointerException("init error, context is null");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCacheDir = cacheDir != null ? new File(cacheDir) : new File(sContext.getCacheDir(), "windvane");
        sCacheMode = cacheMode;
        sParams = params;
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    /** The folder WindVane keeps its caches and package apps in; null before init. */
    public static synchronized File getCacheDir() {
        return sCacheDir;
    }

    public static synchronized int getCacheMode() {
        return sCacheMode;
    }

    public static synchronized WVAppParams getParams() {
        return sParams;
    }
}
