// Stand-in for WindVane's plugin registry, android.taobao.windvane.jsbridge.WVPluginManager.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new HashMap<String, Class<? extends WVApiPlugin>>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        if (name != null && pluginClass != null) {
            sPlugins.put(name, pluginClass);
        }
    }

    public static synchronized void unregisterPlugin(String name) {
        sPlugins.remove(name);
    }

    /** A new instance of the plugin registered under name, set up for the view, or null. */
    public static WVApiPlugin createPlugin(String name, Context context, WVWebView webView) {
        Class<? extends WVApiPlugin> cls;
        synchronized (WVPluginManager.class) {
            cls = sPlugins.get(name);
        }
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            Log.w("WVPluginManager", "cannot create plugin " + name, e);
            return null;
        }
    }
}
