package unnamed;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;

import java.util.ArrayList;

/**
 * What the API workers run around a call: the request interceptors once the request is built
 * (before it is signed), and response handlers on the reply the chain gave. Also whether
 * request tracking is on.
 */
public class ApiWorkerConfig {

    private final ArrayList<RequestInterceptor> requestInterceptors = new ArrayList<RequestInterceptor>();
    private final ArrayList<ResponseHandler> responseHandlers = new ArrayList<ResponseHandler>();
    private volatile boolean trackingEnabled = false;

    public synchronized ArrayList<RequestInterceptor> getRequestInterceptors() {
        return new ArrayList<RequestInterceptor>(requestInterceptors);
    }

    public synchronized ArrayList<ResponseHandler> getResponseHandlers() {
        return new ArrayList<ResponseHandler>(responseHandlers);
    }

    public synchronized ApiWorkerConfig addRequestInterceptor(RequestInterceptor interceptor) {
        if (interceptor != null && !requestInterceptors.contains(interceptor)) {
            requestInterceptors.add(interceptor);
        }
        return this;
    }

    public synchronized ApiWorkerConfig addResponseHandler(ResponseHandler handler) {
        if (handler != null && !responseHandlers.contains(handler)) {
            responseHandlers.add(handler);
        }
        return this;
    }

    public void setTrackingEnabled(boolean enabled) {
        this.trackingEnabled = enabled;
    }

    /**
     * Whether requests sent by this delegate are tracked: tracking is on and the delegate has
     * listeners to tell.
     */
    public boolean isEnabled(BaseRequestTask.Builder builder) {
        return trackingEnabled && builder != null && builder.getTrackListeners() != null
                && !builder.getTrackListeners().isEmpty();
    }
}
