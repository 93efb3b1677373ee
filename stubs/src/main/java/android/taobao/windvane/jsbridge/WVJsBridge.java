// Stand-in for WindVane's JS bridge, android.taobao.windvane.jsbridge.WVJsBridge: runs a page's call on the plugin
// the web view holds under that name, on the main thread.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.util.Log;

public class WVJsBridge {
    private static final WVJsBridge sInstance = new WVJsBridge();
    private volatile boolean mEnabled = true;

    public static WVJsBridge getInstance() {
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void callMethod(final WVWebView webView, final String plugin, final String action, final String params,
                           final String callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WVCallBackContext ctx = new WVCallBackContext(webView, callbackId);
                if (!mEnabled) {
                    ctx.error(new WVResult("HY_NO_PERMISSION"));
                    return;
                }
                WVApiPlugin p = webView.getPlugin(plugin);
                if (p == null) {
                    ctx.error(new WVResult("HY_NO_HANDLER"));
                    return;
                }
                boolean handled;
                try {
                    handled = p.execute(action, params, ctx);
                } catch (RuntimeException e) {
                    Log.w("WVJsBridge", plugin + "." + action + " failed", e);
                    ctx.error();
                    return;
                }
                if (!handled) {
                    ctx.error(new WVResult("HY_NO_HANDLER"));
                }
            }
        });
    }
}
