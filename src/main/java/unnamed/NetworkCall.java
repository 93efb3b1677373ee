package unnamed;

import android.util.Log;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.core.ThrowableHandler;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;

/**
 * One request sent through the network chain. Each attempt runs the chain's request
 * interceptors, sends the request with the delegate the chain selects and runs the response
 * handlers on the reply. A failed attempt is shown to the throwable handlers; it is sent again
 * when one of them sets the flag, or when a response handler threw RetryOnlyException, up to
 * {@link #MAX_ATTEMPTS} attempts.
 */
public class NetworkCall {

    private static final String TAG = NetworkCall.class.getSimpleName();

    public static final int MAX_ATTEMPTS = 3;

    private final ApiEnvironment environment;
    private final HttpRequest request;

    NetworkCall(ApiEnvironment environment, HttpRequest request) {
        this.environment = environment;
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public HttpResponse execute() throws Exception {
        HttpListeners listeners = environment.getListeners();
        Throwable last = null;
        for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
            try {
                for (RequestInterceptor interceptor : listeners.getRequestInterceptors()) {
                    interceptor.intercept(request);
                }
                HttpResponse response = send();
                for (ResponseHandler handler : listeners.getResponseHandlers()) {
                    if (handler.intercept(request, response)) {
                        HttpResponse handled = handler.handle(request, response);
                        if (handled != null) {
                            response = handled;
                        }
                    }
                }
                return response;
            } catch (Throwable t) {
                last = t;
                FlagHolder holder = new FlagHolder();
                holder.setFlag(t instanceof RetryOnlyException);
                for (ThrowableHandler handler : listeners.getThrowableHandlers()) {
                    try {
                        handler.handle(request, t, holder);
                    } catch (Throwable inner) {
                        Log.w(TAG, "throwable handler failed", inner);
                    }
                }
                if (!holder.getFlag()) {
                    break;
                }
                Log.i(TAG, "retry " + attempt + " of " + request.getUrl() + " after " + t);
            }
        }
        if (last instanceof Exception) {
            throw (Exception) last;
        }
        throw new InvokeException(1000, String.valueOf(last), last);
    }

    /**
     * Sends once with the delegate the chain selects; when it fails, with the delegates below it
     * in turn, the last failure being thrown.
     */
    private HttpResponse send() throws Exception {
        NetworkChain chain = environment.getNetworkChain();
        String originalUrl = request.getUrl();
        request.setUrl(environment.resolveGatewayUrl(originalUrl));
        try {
            BaseRequestTask.Builder builder = chain.select(request);
            while (true) {
                BaseRequestTask task = builder.create(request);
                task.setBuilder(builder);
                try {
                    return task.execute();
                } catch (Exception e) {
                    BaseRequestTask.Builder lower = chain.selectBuilder(builder);
                    if (lower == null) {
                        throw e;
                    }
                    Log.w(TAG, "delegate " + chain.getHost(builder) + " failed, downgrade to "
                            + chain.getHost(lower), e);
                    builder = lower;
                }
            }
        } finally {
            request.setUrl(originalUrl);
        }
    }
}
