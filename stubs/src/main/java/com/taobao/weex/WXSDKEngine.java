// Stand-in for the Weex renderer's engine, com.taobao.weex.WXSDKEngine: keeps the adapters, modules and options; it
// has no JavaScript engine, so instances cannot render (see WXSDKInstance).
package com.taobao.weex;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<String, Class<? extends WXModule>>();
    private static final Map<String, String> sOptions = new HashMap<String, String>();
    private static volatile boolean sInitialized;

    public static synchronized void initialize(Application application, InitConfig config) {
        WXSDKManager.getInstance().setInitConfig(config);
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static synchronized void addCustomOptions(String key, String value) {
        sOptions.put(key, value);
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    /** Restarts the (absent) JavaScript engine, for example after the debug proxy changed. */
    public static void reload() {
        Log.i("WXSDKEngine", "reload, debug proxy " + WXEnvironment.sRemoteDebugProxyUrl);
    }
}
