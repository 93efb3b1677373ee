/*
 * Each send method returns the response, or throws ServerStatusException for a server error answer
 * and InvokeException when no answer could be read.
 */
package com.alibaba.intl.android.network.http.engine;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.HttpRequest;
import unnamed.HttpResponse;

/**
 * Sends a request and gives its response.
 */
public interface HttpEngine {
    HttpResponse get(HttpRequest request) throws ServerStatusException, InvokeException;

    HttpResponse post(HttpRequest request) throws InvokeException, ServerStatusException;
}
