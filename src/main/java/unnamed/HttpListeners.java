/*
 * Keeps three listener lists for the network chain and lets callers add to them one at a time,
 * skipping nulls and repeats.
 */
package unnamed;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.core.ThrowableHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers every call of the network chain runs: request interceptors before each attempt,
 * response handlers on each response, throwable handlers on each failed attempt. Lists are safe to
 * change while calls run.
 */
public class HttpListeners {

    /**
     * Iterating one of these lists walks a snapshot, so an add made while a call runs takes effect
     * from the next iteration.
     */
    private final CopyOnWriteArrayList<RequestInterceptor> requestInterceptors = new CopyOnWriteArrayList<RequestInterceptor>();
    private final CopyOnWriteArrayList<ResponseHandler> responseHandlers = new CopyOnWriteArrayList<ResponseHandler>();
    private final CopyOnWriteArrayList<ThrowableHandler> throwableHandlers = new CopyOnWriteArrayList<ThrowableHandler>();

    /**
     * The live list is returned; adding to it directly skips the null and duplicate checks of the
     * add methods.
     */
    public CopyOnWriteArrayList<RequestInterceptor> getRequestInterceptors() {
        return requestInterceptors;
    }

    public CopyOnWriteArrayList<ResponseHandler> getResponseHandlers() {
        return responseHandlers;
    }

    public CopyOnWriteArrayList<ThrowableHandler> getThrowableHandlers() {
        return throwableHandlers;
    }

    /**
     * These overloads pick the list by the argument's static type and return this, so adds can be
     * chained.
     */
    public HttpListeners add(RequestInterceptor interceptor) {
        return addRequestInterceptor(interceptor);
    }

    public HttpListeners add(ResponseHandler handler) {
        return addResponseHandler(handler);
    }

    public HttpListeners add(ThrowableHandler handler) {
        return addThrowableHandler(handler);
    }

    public HttpListeners addRequestInterceptor(RequestInterceptor interceptor) {
        if (interceptor != null) {
            // addIfAbsent compares with equals, so adding the same handler twice keeps one entry
            // and it runs once per call.
            requestInterceptors.addIfAbsent(interceptor);
        }
        return this;
    }

    public HttpListeners addResponseHandler(ResponseHandler handler) {
        if (handler != null) {
            responseHandlers.addIfAbsent(handler);
        }
        return this;
    }

    public HttpListeners addThrowableHandler(ThrowableHandler handler) {
        if (handler != null) {
            throwableHandlers.addIfAbsent(handler);
        }
        return this;
    }
}
