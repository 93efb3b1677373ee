// Stand-in for the AWCN network SDK (anet)'s plain-HTTP client, under the shrunk name unnamed.HttpClient that
// anet.channel.antibrush.AntiAttack imports: one blocking request over HttpURLConnection.
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import anet.channel.Session;

public class HttpClient {
    private final Context context;
    private final NetworkConfig config;

    public HttpClient(Context context, NetworkConfig config) {
        this.context = context;
        this.config = config != null ? config : new NetworkConfig(null, null, null);
    }

    /** Sends the request and reads the whole reply; an error status still gives a response. */
    public HttpUtils.Response execute(URL url, Session.Method method, Map<String, String> headers, byte[] body)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(method == Session.Method.POST ? "POST" : "GET");
            if (config.userAgent != null) {
                conn.setRequestProperty("User-Agent", config.userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == Session.Method.POST && body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            HttpUtils.Response response = new HttpUtils.Response();
            response.statusCode = conn.getResponseCode();
            response.headers = conn.getHeaderFields();
            InputStream in = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.body = in == null ? new byte[0] : readAll(in);
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
