package unnamed;

/**
 * The request task of the SPDY delegate. No SPDY session library is in this build, so the
 * request goes over HttpURLConnection like the default delegate's, tracked as the secure channel.
 */
public class SpdyRequestHandler extends HttpUrlConnectionClient {

    public SpdyRequestHandler(HttpRequest request) {
        super(request);
        setTrackingEnabled(true);
    }
}
