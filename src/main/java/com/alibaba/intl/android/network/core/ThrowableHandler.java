package com.alibaba.intl.android.network.core;

import unnamed.FlagHolder;
import unnamed.HttpRequest;

/**
 * Told of a failed attempt of a request. Setting the flag asks for the request to be sent again.
 */
public interface ThrowableHandler {
    void handle(HttpRequest request, Throwable throwable, FlagHolder flagHolder);
}
