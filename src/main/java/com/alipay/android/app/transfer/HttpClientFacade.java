/*
 * Abstract wrapper around an Apache HTTP client: subclasses run a request, expose the client's
 * parameters and perform a connection check.
 */
package com.alipay.android.app.transfer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

public abstract class HttpClientFacade {
    public abstract HttpResponse execute(final HttpUriRequest request);

    public abstract HttpParams getParams();

    public abstract void doCheckConnect();
}
