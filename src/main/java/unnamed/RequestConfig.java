package unnamed;

/**
 * The connection of one request the AWCN engine sends: its {@link ConnectUrl} (url, service name,
 * whether SPDY is used and why not) plus the address the gateway host was resolved to, which goes
 * with the request's tracking.
 */
public class RequestConfig extends ConnectUrl {

    /**
     * The address HTTP DNS selected for the host, or null when none was.
     */
    public String ip;

    public RequestConfig(String url) {
        super(url);
    }

    public static RequestConfig create(String url) {
        return new RequestConfig(url);
    }
}
