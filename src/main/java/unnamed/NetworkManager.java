package unnamed;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.core.ThrowableHandler;

/**
 * The older entry to the network chain's handlers, as the application sets them up: what is added
 * here runs on every call of {@link ApiEnvironment}'s chain (request interceptors before each
 * attempt, error handlers on each failed attempt, response handlers on each reply).
 */
public class NetworkManager {

    private static final NetworkManager sInstance = new NetworkManager();

    public static NetworkManager getInstance() {
        return sInstance;
    }

    private NetworkManager() {
    }

    /**
     * The class that puts a GET request's parameters into its url. The chain's delegates encode
     * with {@link UrlQueryBuilder#appendParams}, so that is the one encoder they can take.
     */
    public NetworkManager addParamsEncoder(Class<?> encoder) {
        if (encoder != UrlQueryBuilder.class) {
            throw new IllegalArgumentException("Unsupported params encoder: " + encoder);
        }
        return this;
    }

    public NetworkManager addRequestInterceptor(RequestInterceptor interceptor) {
        ApiEnvironment.getInstance().getRequestManager().addRequestInterceptor(interceptor);
        return this;
    }

    public NetworkManager addErrorHandler(ThrowableHandler handler) {
        ApiEnvironment.getInstance().getRequestManager().addThrowableHandler(handler);
        return this;
    }

    public NetworkManager addResponseHandler(ResponseHandler handler) {
        ApiEnvironment.getInstance().getRequestManager().addResponseHandler(handler);
        return this;
    }
}
