package com.alibaba.intl.android.network.core;

import unnamed.HttpRequest;

/**
 * Sees (and may change) a request before it is sent: its url, parameters and headers.
 */
public interface RequestInterceptor {
    void intercept(HttpRequest request) throws Exception;
}
