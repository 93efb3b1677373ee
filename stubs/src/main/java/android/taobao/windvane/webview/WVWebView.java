// Stand-in for WindVane's web view, android.taobao.windvane.webview.WVWebView: an android.webkit.WebView with
// JavaScript on, the WindVane bridge object "WindVaneBridge" (call(plugin, action, params, callbackId)), per-view
// plugin instances, decorations (WVUIModel) and optional downloads through the browser.
package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView {
    public static final String BRIDGE_NAME = "WindVaneBridge";

    protected Context context;
    private final Map<String, WVApiPlugin> mPlugins = new HashMap<String, WVApiPlugin>();
    private final WVUIModel mUIModel;
    private boolean mJsInterfaceAdded;
    private String mCurrentUrl;
    private String mCurrentUrlFrom;

    public WVWebView(Context context) {
        super(context);
        this.context = context;
        mUIModel = new WVUIModel(this);
        setUp();
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mUIModel = new WVUIModel(this);
        setUp();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUp() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient(context));
        supportJavascriptInterface(true);
    }

    public WVUIModel getWvUIModel() {
        return mUIModel;
    }

    /** Adds or removes the bridge object pages call plugins through. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void supportJavascriptInterface(boolean support) {
        if (support && !mJsInterfaceAdded) {
            addJavascriptInterface(new Bridge(), BRIDGE_NAME);
            mJsInterfaceAdded = true;
        } else if (!support && mJsInterfaceAdded) {
            removeJavascriptInterface(BRIDGE_NAME);
            mJsInterfaceAdded = false;
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsObject(String name, Object object) {
        if (name != null && object != null) {
            addJavascriptInterface(object, name);
        }
    }

    /** With downloads on, a download link opens in whatever app views its URL. */
    public void setSupportDownload(boolean supportDownload) {
        if (!supportDownload) {
            setDownloadListener(null);
            return;
        }
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // nothing can open it
                }
            }
        });
    }

    /** The view's instance of the registered plugin, made on first use. */
    public synchronized WVApiPlugin getPlugin(String name) {
        WVApiPlugin p = mPlugins.get(name);
        if (p == null) {
            p = WVPluginManager.createPlugin(name, context, this);
            if (p != null) {
                mPlugins.put(name, p);
            }
        }
        return p;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WVApiPlugin[] plugins;
        synchronized (this) {
            plugins = mPlugins.values().toArray(new WVApiPlugin[0]);
        }
        for (WVApiPlugin p : plugins) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Records the URL the view is about to show and what set it (null: unknown), before the load starts. */
    public synchronized void setCurrentUrl(String url, String from) {
        mCurrentUrl = url;
        mCurrentUrlFrom = from;
    }

    /** The URL last given to setCurrentUrl, or the WebView's own URL when none was given. */
    public synchronized String getCurrentUrl() {
        return mCurrentUrl != null ? mCurrentUrl : getUrl();
    }

    /** WebView.loadUrl, past any override of loadUrl in a subclass. */
    public void superLoadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void destroy() {
        WVApiPlugin[] plugins;
        synchronized (this) {
            plugins = mPlugins.values().toArray(new WVApiPlugin[0]);
            mPlugins.clear();
        }
        for (WVApiPlugin p : plugins) {
            p.onDestroy();
        }
        super.destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void call(String plugin, String action, String params, String callbackId) {
            WVJsBridge.getInstance().callMethod(WVWebView.this, plugin, action, params, callbackId);
        }
    }
}
