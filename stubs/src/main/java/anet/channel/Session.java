// Stand-in for the AWCN network SDK (anet): a connection to one host. This stand-in sends each request over
// HttpURLConnection on a worker thread and reports the reply through the RequestCb.
package anet.channel;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import unnamed.RecyclableBuffer;

public class Session {

    public enum Method { GET, POST }

    private final String host;
    private volatile boolean available = true;

    Session(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Whether the session can still carry requests. */
    public boolean g() {
        return available;
    }

    void close() {
        available = false;
    }

    /** Older form: url, method, headers and body given apart. */
    public void a(URL url, Method method, Map<String, String> headers, byte[] body, RequestCb cb) {
        send(url.toString(), method == Method.POST ? "POST" : "GET", headers, body, cb);
    }

    public void a(Request request, RequestCb cb) {
        send(request.getUrl(), request.getMethod() == Request.Method.POST ? "POST" : "GET", request.getHeaders(),
                request.getBody(), cb);
    }

    private void send(final String url, final String method, final Map<String, String> headers, final byte[] body,
            final RequestCb cb) {
        new Thread("awcn-session") {
            @Override
            public void run() {
                RequestStatistic statistic = new RequestStatistic();
                statistic.url = url;
                long start = System.currentTimeMillis();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(20000);
                    if (headers != null) {
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    if ("POST".equals(method) && body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    statistic.statusCode = code;
                    Map<String, List<String>> responseHeaders = connection.getHeaderFields();
                    cb.onResponseCode(code, responseHeaders);
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            all.write(buf, 0, n);
                        }
                        in.close();
                    }
                    byte[] data = all.toByteArray();
                    statistic.recDataSize = data.length;
                    statistic.totalTime = System.currentTimeMillis() - start;
                    cb.onDataReceive(data, data.length, true);
                    cb.onDataReceive(RecyclableBuffer.wrap(data), true);
                    cb.onFinish(code, "", statistic);
                } catch (Exception e) {
                    Log.w("awcn", "session request failed: " + url, e);
                    statistic.totalTime = System.currentTimeMillis() - start;
                    cb.onException(-1, String.valueOf(e));
                    cb.onFinish(-1, String.valueOf(e), statistic);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    @Override
    public String toString() {
        return "Session[" + host + "]";
    }
}
