// Stand-in for WindVane's JS API plugin base, android.taobao.windvane.jsbridge.WVApiPlugin.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.WVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected WVWebView mWebView;

    public void initialize(Context context, WVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Runs the action; false when the plugin does not know it. */
    public abstract boolean execute(String action, String params, WVCallBackContext callbackContext);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        mContext = null;
        mWebView = null;
    }
}
