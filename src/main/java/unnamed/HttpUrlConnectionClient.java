/*
 * Sends one HTTP GET or POST for the task's request over HttpURLConnection and wraps the status
 * and body text in an HttpResponse. Both get and post obtain their connection from openConnection,
 * which sets timeouts, gzip acceptance, the user agent and the caller's headers, and for HTTPS
 * applies the builder's socket factory, verifier and timeouts. On a 2xx status the body is read as
 * UTF-8 and reportTrack passes timing and size figures to the builder's listeners; other statuses
 * read the error stream and report nothing. Any IOException is rethrown as InvokeException code
 * 1000.
 */
package unnamed;

import android.net.Uri;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.http2.track.request.OnRequestTrackInfoListener;
import com.pnf.dex2jar3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpUrlConnectionClient extends BaseRequestTask {
    private static final String USER_AGENT = "ExampleApp(EA/3.3.1 android; android OS 4.0; en_example)";
    private static final String TRACK_GET = "httpget";
    private static final String TRACK_POST = "httppost";
    private static final String TAG = HttpUrlConnectionClient.class.getSimpleName();

    /**
     * Read by reportTrack through isTrackingEnabled; when false, the secure flag depends only on
     * the environment config check.
     */
    private boolean trackingEnabled = false;

    public HttpUrlConnectionClient(final HttpRequest request) {
        super(request);
    }

    @Override
    public HttpResponse get() throws Exception {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        HttpRequest request = this.getRequest();
        Logger2.debug(TAG, "get request:" + request);
        // GET carries its parameters in the URL, so requestSize below is simply the character
        // length of this full URL.
        String url = UrlQueryBuilder.appendParams(request.getUrl(),request.getParameters());
        InputStream in = null;
        HttpResponse httpResponse = null;
        try {
            long startTimestamp = System.currentTimeMillis();
            int requestSize = url.length();
            HttpURLConnection conn = openConnection(url, "GET", request.getHeaders());
            conn.connect();

            int status = conn.getResponseCode();

            String contentEncoding = conn.getHeaderField("Content-Encoding");
            // Case-insensitive substring match, so a value such as "x-gzip" also selects gzip
            // decoding.
            boolean isGzipEncoding = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip");

            String responseBody;
            // Integer division groups statuses by hundreds: 204 / 100 == 2 takes the success
            // branch, while 304 gives 3 and reads the error stream.
            if (status / 100 == 2) {
                in = isGzipEncoding ? new GZIPInputStream(conn.getInputStream()) : conn
                        .getInputStream();
                responseBody = StreamUtils.readString(in, "UTF-8");
                long endTimestamp = System.currentTimeMillis();
                // The session id passed here is always the string "0".
                reportTrack(responseBody, ((Long)0L).toString(), endTimestamp-startTimestamp, requestSize, TRACK_GET);
            } else {
                in = conn.getErrorStream();
                in = isGzipEncoding && in != null ? new GZIPInputStream(in) : in;
                responseBody = StreamUtils.readString(in);
            }

            httpResponse = new HttpResponse(status,null, responseBody);
        } catch (IOException e) {
            Logger2.error(TAG, e.toString(), e);
            throw new InvokeException(1000, e.toString(), e);
        } finally {
            // Runs on both success and failure; only the response stream is closed here.
            StreamUtils.closeAll(new Closeable[]{in});
        }

        Logger2.info(TAG, "response:" + httpResponse.getBody());
        return httpResponse;
    }

    @Override
    public HttpResponse post() throws Exception {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        HttpRequest request = this.getRequest();
        String url = request.getUrl();
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        HttpResponse httpResponse;
        try {
            long startTimestamp = System.currentTimeMillis();
            conn = openConnection(url, "POST", request.getHeaders());
            // POST sends its parameters form-encoded in the body rather than the URL; with no
            // parameters the body stays an empty string and an empty write still happens.
            String query = "";
            Uri.Builder queryBuilder = null;
            HashMap<String, String> queryParams = request.getParameters();
            if (queryParams != null && !queryParams.isEmpty()) {
                queryBuilder = new Uri.Builder();
                Set<String> keys = queryParams.keySet();
                for (String key : keys) {
                    // Uri.Builder percent-encodes each key and value, so {"q": "a b"} becomes
                    // "q=a%20b".
                    queryBuilder.appendQueryParameter(key, queryParams.get(key));
                }
            }
            if (queryBuilder != null) {
                query = queryBuilder.build().getEncodedQuery();
            }

            // The body must be written before getResponseCode, because that call sends the request
            // and reads the status line.
            out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));

            int status = conn.getResponseCode();

            String contentEncoding = conn.getHeaderField("Content-Encoding");
            boolean isGzipEncoding = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip");

            String body;
            // Counts characters, not bytes: a 30-character URL with the query "q=a%20b" gives 30 +
            // 7 = 37.
            int requestSize = 0 + url.length() + query.length();
            if (status / 100 == 2) {
                in = isGzipEncoding ? new GZIPInputStream(conn.getInputStream()) : conn
                        .getInputStream();
                body = StreamUtils.readString(in, "UTF-8");
                long endTimestamp = System.currentTimeMillis();
                reportTrack(body, ((Long)0L).toString(), endTimestamp-startTimestamp, requestSize, TRACK_POST);
            } else {
                in = conn.getErrorStream();
                in = isGzipEncoding && in != null ? new GZIPInputStream(in) : in;
                body = StreamUtils.readString(in);
            }

            httpResponse = new HttpResponse(status, null, body);
        } catch (IOException e) {
            Logger2.error(TAG, e.toString(), e);
            throw new InvokeException(1000, e.toString(), e);
        } finally {
            StreamUtils.closeAll(new Closeable[]{in});
            StreamUtils.close(out);
        }

        Logger2.trace(TAG, "response:" + httpResponse.getBody());
        return httpResponse;
    }

    private HttpURLConnection openConnection(final String url, final String method, final Map<String, String> headers)
        throws IOException {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();

        // Values are in milliseconds; for HTTPS with a builder present they are replaced below.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(15000);

        conn.setUseCaches(false);
        conn.setDoInput(true);
        // Output is enabled for every method except GET, which lets post open the output stream.
        conn.setDoOutput(!"GET".equals(method));
        conn.setRequestProperty("http.protocol.expect-continue", "false");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("User-Agent", USER_AGENT);
        conn.setRequestMethod(method);

        // Caller headers are set after the defaults, so a header with the same name, such as
        // User-Agent, replaces the default value.
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }

        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection sslConn = (HttpsURLConnection) conn;

            // The builder's timeouts overwrite the 8000 and 15000 ms defaults; the int casts
            // truncate the builder's values.
            if (builder != null) {
                sslConn.setSSLSocketFactory(builder.sslSocketFactory);
                sslConn.setHostnameVerifier(builder.hostnameVerifier);
                sslConn.setConnectTimeout((int) builder.connectTimeout);
                sslConn.setReadTimeout((int) builder.readTimeout);
            }
        }
        return conn;
    }

    private void reportTrack(final String response, final String sessionId, final long rtt, final int requestSize, final String apiName) {
        // Without a builder or listeners no RequestInfo is obtained and nothing is reported.
        if (builder == null) {
            return;
        }
        List<OnRequestTrackInfoListener> onTrackRequestInfoListener = builder.getTrackListeners();
        if (ListUtils.isEmpty(onTrackRequestInfoListener)) {
            return;
        }
        int responseSize = 0;
        double speed = 0;
        // Bytes use the platform default charset. Speed is bytes per second: 2000 bytes in 500 ms
        // gives 2000 / 500 * 1000 = 4000, truncated to int and stored as a double, so it prints as
        // "4000.0". An empty body or zero rtt leaves both values at 0.
        if (response != null && response.length() > 0 && response.getBytes() != null && rtt > 0) {
            responseSize = response.getBytes().length;
            speed = (int) (((double) responseSize / (double) rtt) * 1000);
        }
        RequestInfo trackInfo = this.obtainTrackInfo();
            // The measurements go into these setters as written: path gets rtt in ms, contentType
            // the speed, charset the request size, accept the response size, and token the api
            // name (httpget or httppost). Secure is true when tracking is enabled or the config
            // enables it for the builder.
            trackInfo.setOperation("0").setHost("0").setPath(((Long) rtt).toString())
                    .setSecure(isTrackingEnabled() || ApiEnvironment.getInstance().getConfig().isEnabled(builder))
                    .setContentType(String.valueOf(speed))
                    .setCharset(String.valueOf(requestSize)).setAccept(String.valueOf(responseSize))
                    .setUserAgent("0").setToken(apiName).setSessionId(String.valueOf(sessionId))
                    .setLanguage("0").setRegion("null")
                    .setSuccess(true).setRequest(this.getRequest()).setError(null);

        // Every listener receives the same trackInfo instance, in list order.
        for(OnRequestTrackInfoListener listener : onTrackRequestInfoListener) {
            listener.onTrack(trackInfo);
        }
    }

    protected void setTrackingEnabled(final boolean enabled) {
        this.trackingEnabled = enabled;
    }

    protected boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }
}
