package com.alibaba.android.intl.hybrid.web;

import android.webkit.WebView;

/**
 * Holds the WebView a hybrid page is shown in.
 */
public class WebViewWrapper {

    private final WebView mWebView;

    public WebViewWrapper(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
