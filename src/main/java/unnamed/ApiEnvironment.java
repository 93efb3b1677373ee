package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The environment API calls run in: the network chain of request delegates, the handlers every
 * call runs, the worker configuration, and where the gateway is.
 *
 * <p>The gateway hosts the API configs name are used as written, unless the system property
 * {@link #GATEWAY_PROPERTY} gives another gateway address (scheme, host and port, e.g.
 * "http://127.0.0.1:8080"): requests to those hosts then go to that address, path and query kept.
 */
public class ApiEnvironment {

    /**
     * System property naming the address the gateway hosts are sent to.
     */
    public static final String GATEWAY_PROPERTY = "onetouch.gateway";

    /**
     * The gateway hosts named by the API configs, and the FS2 upload host (upload.example).
     */
    public static final Set<String> GATEWAY_HOSTS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "gateway.alibaba.com", "gateway.example", "api.example", "gateway.marketplace.example",
            "gateway.tradehub.example", "client-gateway.example", "client-gateway-pre.example",
            "client-gateway-sit.example", "client-gateway-dev.example", "upload.example")));

    private static volatile ApiEnvironment sInstance;

    private final NetworkChain networkChain = new NetworkChain();
    private final HttpListeners listeners = new HttpListeners();
    private final ApiWorkerConfig config = new ApiWorkerConfig();

    public static ApiEnvironment getInstance() {
        if (sInstance == null) {
            synchronized (ApiEnvironment.class) {
                if (sInstance == null) {
                    sInstance = new ApiEnvironment();
                }
            }
        }
        return sInstance;
    }

    /**
     * The request delegates, in the order they are tried.
     */
    public NetworkChain getNetworkChain() {
        return networkChain;
    }

    /**
     * The chain as the delegates see it: which delegate is below another, and its tracking name.
     */
    public NetworkChain getProvider() {
        return networkChain;
    }

    public NetworkChain getHostProvider() {
        return networkChain;
    }

    /**
     * The handlers every call of the chain runs.
     */
    public HttpListeners getListeners() {
        return listeners;
    }

    public HttpListeners getChain() {
        return listeners;
    }

    public HttpListeners getNetworkContext() {
        return listeners;
    }

    public HttpListeners getRequestManager() {
        return listeners;
    }

    /**
     * What the API workers run when a request is built and when its reply is received.
     */
    public ApiWorkerConfig getConfig() {
        return config;
    }

    public NetworkCall newCall(HttpRequest request) {
        return new NetworkCall(this, request);
    }

    public NetworkCall createCall(HttpRequest request) {
        return newCall(request);
    }

    /**
     * The url a request is opened with: a gateway host is replaced by the address of
     * {@link #GATEWAY_PROPERTY} when that is set; any other url is kept.
     */
    public String resolveGatewayUrl(String url) {
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (url == null || gateway == null || gateway.trim().length() == 0) {
            return url;
        }
        try {
            URL u = new URL(url);
            if (!GATEWAY_HOSTS.contains(u.getHost().toLowerCase())) {
                return url;
            }
            String base = gateway.trim();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            String file = u.getFile();
            return base + (file.length() == 0 ? "/" : file);
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
