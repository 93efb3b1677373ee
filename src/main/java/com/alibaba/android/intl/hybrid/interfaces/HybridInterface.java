/*
 * Declares the hybrid-page service as an abstract runtime module that callers find through
 * getInstance, which hands the class to getInterfaceInstance. The openUrl overloads with fewer
 * arguments pass null for each missing one and forward to the seven-argument form. That form and
 * the open, navigate and authorize methods are empty by default, so they only have an effect in a
 * subclass that overrides them. createWebView and createWebViewWrapper are abstract, so every
 * concrete subclass must supply both.
 */
package com.alibaba.android.intl.hybrid.interfaces;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alibaba.android.intl.hybrid.callback.WebviewActivityCallback;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.web.WebViewWrapper;

import unnamed.RuntimeModule;

public abstract class HybridInterface extends RuntimeModule {

    public static HybridInterface getInstance() {
        return getInterfaceInstance(HybridInterface.class);
    }

    /**
     * Final, so the null-filling cannot be changed; the ua, pageName, pageTrackId and spmId
     * arguments all arrive as null.
     */
    public final void openUrl(Context context, String url, String title) {
        openUrl(context, url, title, null, null, null, null);
    }

    /**
     * Final as well; only pageName, pageTrackId and spmId are passed as null.
     */
    public final void openUrl(Context context, String url, String title, String ua) {
        openUrl(context, url, title, ua, null, null, null);
    }

    /**
     * 跳转到指定Url
     */
    public void openUrl(Context context, String url, String title, String ua, String pageName, String pageTrackId, String spmId) {}

    /**
     * Empty default body, so calling it on an implementation that does not override it does
     * nothing.
     */
    public void openRequest(Context context, HybridRequest request) {}

    public void openRequestForResult(Activity activity,
                             HybridRequest request, int requestCode) {}

    public void openRequest(Context context, HybridRequest request, WebviewActivityCallback callback) {}

    public void openRequestForResult(Activity activity,
                                     HybridRequest request, WebviewActivityCallback callback, int requestCode) {}

    /**
     * Opens the page of the request, passing on the id of the screen it comes from.
     */
    public void navigate(Context context, HybridRequest request) {}

    /**
     * 执行授权
     */
    public void authorize(Context context, HybridAuthRequest request) {}

    /**
     * 创建WebView
     */
    public abstract WebView createWebView(Context context);

    /**
     * 创建WebViewWrapper
     */
    public abstract WebViewWrapper createWebViewWrapper(Context context);

}
