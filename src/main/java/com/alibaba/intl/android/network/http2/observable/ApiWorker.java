/*
 * Hooks around an API call: one runs after the request is built, the other may replace the
 * received response.
 */
package com.alibaba.intl.android.network.http2.observable;

import unnamed.HttpRequest;
import unnamed.HttpResponse;

public interface ApiWorker {
    void doOnRequestBuildSucceed(HttpRequest request) throws Exception;

    HttpResponse doOnResponseReceiveSucceed(HttpRequest request, HttpResponse response) throws Exception;

}
