package com.alibaba.intl.android.network;

/**
 * Lets the app control how the request client works: whether the HTTPS hook is on, and how a url
 * is rewritten before it is opened.
 */
public interface HttpRequestConfig {
    boolean isHookEnabled();

    String processUrl(String url);
}
