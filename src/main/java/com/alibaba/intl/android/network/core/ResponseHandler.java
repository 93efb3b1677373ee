package com.alibaba.intl.android.network.core;

import unnamed.HttpRequest;
import unnamed.HttpResponse;

/**
 * Looks at a received response; when {@link #intercept} claims it, {@link #handle} gives the
 * response passed on. handle may throw RetryOnlyException to have the request sent again.
 */
public interface ResponseHandler {
    boolean intercept(HttpRequest request, HttpResponse response);

    HttpResponse handle(HttpRequest request, HttpResponse response) throws Exception;
}
