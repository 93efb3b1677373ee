package com.alibaba.intl.android.network.http2.func;

/**
 * A one-argument function that may throw; the steps of an API call (build the request, send it
 * and parse the reply) are written as these.
 */
public interface ALFunc1RE<T, R> {
    R call(T t) throws Throwable;
}
