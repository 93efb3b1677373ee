package unnamed;

import android.net.Uri;

import com.alibaba.intl.android.network.CertVerifyListener;
import com.alibaba.intl.android.network.HttpRequestConfig;
import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP request client.
 */
@Deprecated
public class HttpRequestClient {

    /**
     * Connect timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 8000;

    /**
     * Read timeout.
     */
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * User-agent setting.
     */
    private static final String USER_AGENT = "SampleApp(EA/3.3.1 android; android OS 4.0; en_sample)";

    /**
     * {@link SSLSocketFactory} for HTTPS.
     */
    private static SSLSocketFactory sslSocketFactory;

    /**
     * {@link HostnameVerifier} for HTTPS.
     */
    private static HostnameVerifier hostnameVerifier;

    /**
     * Log tag.
     */
    private static final String TAG = "HttpClient";

    /**
     * Network track listener.
     */
    private static NetworkTrackListener networkTrackListener = null;

    /**
     * A config which let's you control how the rpc request works.
     */
    private static HttpRequestConfig requestConfig;

    static {
        // Runs once when the class loads and disables HTTP keep-alive for every HttpURLConnection
        // in the process, not only this client's, so each request opens a new connection.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Sets the network track listener.
     *
     * @param listener the listener.
     */
    public static void setNetworkTrackListener(NetworkTrackListener listener) {
        // One listener is shared by all requests; null turns off profiling reports.
        networkTrackListener = listener;
    }

    /**
     * Set the {@link HttpRequestConfig}.
     *
     * @param httpRequestConfig the request config.
     */
    public static void setRequestConfig(HttpRequestConfig httpRequestConfig) {
        // Must be set before configureSsl for its hook flag to matter; resolveUrl reads it on
        // every request.
        requestConfig = httpRequestConfig;
    }

    /**
     * Sets up the {@link SSLSocketFactory} and {@link HostnameVerifier} for https.
     *
     * @param certVerifyListener Certificate verification listener.
     * @param verifyCertificate  Whether to verify the validity of certificate.
     * @param hostVerifier       The hostname verifier for https connections.
     * @param trustManager       The trust manager for the socket factory.
     */
    public static void configureSsl(CertVerifyListener certVerifyListener, boolean verifyCertificate,
                                    HostnameVerifier hostVerifier, X509TrustManager trustManager) {

        // The factory is chosen once, at call time; changing requestConfig later has no effect
        // until configureSsl is called again.
        if (requestConfig != null && requestConfig.isHookEnabled()) {
            sslSocketFactory = LazySslSocketFactory.getInstance().getSocketFactory();
        } else {
            sslSocketFactory = VerifyingSocketFactory.getInstance(certVerifyListener, verifyCertificate, trustManager).getSocketFactory();
        }

        // Set a verifier for HTTPS.
        hostnameVerifier = hostVerifier;
    }


    /**
     * Opens a {@link HttpURLConnection} to the target url.
     *
     * @param urlStr       The target url.
     * @param requestMothd The HTTP method, such as GET or POST.
     * @param headers      The http request headers.
     * @return The connection that sets up to request.
     * @throws java.io.IOException If an error occurs while opening connection.
     */
    private static HttpURLConnection openConnection(String urlStr, String requestMothd,
                                                     Map<String, String> headers) throws IOException {
        // Precondition for HTTPS urls: configureSsl has run. Otherwise both SSL fields are null,
        // HttpsURLConnection rejects null with IllegalArgumentException, and the callers'
        // IOException handlers do not catch it.
        URL url = new URL(urlStr);
        // Open a connection for the http url.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Sets the timeout for connection and read.
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setUseCaches(false);

        connection.setDoInput(true);
        connection.setDoOutput(!"GET".equals(requestMothd));
        connection.setRequestProperty("http.protocol.expect-continue", "false");
        // Because Accept-Encoding is set explicitly, HttpURLConnection leaves a gzip body
        // compressed, so callers check Content-Encoding and wrap the stream in GZIPInputStream
        // themselves.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestMethod(requestMothd);

        // Add the custom headers.
        if (headers != null && !headers.isEmpty()) {
            // Custom headers are applied after the defaults, and setRequestProperty replaces
            // existing values, so a caller can override User-Agent or Accept-Encoding.
            for (String headerName : headers.keySet()) {
                connection.setRequestProperty(headerName, headers.get(headerName));
            }
        }

        // If it's a https request, and then set the local ssl socket factory.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        return connection;
    }

    /**
     * Gets the result by the target url.
     *
     * @param connectUrl The target url.
     * @return The result.
     */
    public static HttpResponse get(ConnectUrl connectUrl, String uuid) throws ServerStatusException, InvokeException {
        // A null header map means only the default headers are sent.
        return getWithHeaders(connectUrl, (Map<String, String>) null, uuid);
    }

    /**
     * Gets the result by the target url.
     *
     * @param connectUrl The target url.
     * @return The result.
     */
    public static HttpResponse getWithHeaders(ConnectUrl connectUrl, Map<String, String> headers, String uuid)
        throws ServerStatusException, InvokeException {

        Logger2.debug(TAG, "get:" + connectUrl.originalUrl);
        HttpURLConnection connection = null;

        // Let the request config process the url, if it is set.
        String url = resolveUrl(connectUrl.originalUrl);

        InputStream inputStream = null;
        HttpResponse response;
        try {
            long start = System.currentTimeMillis();
            // This is the length of the url before resolveUrl. The post path instead reports the
            // resolved url plus the query length.
            int param = connectUrl.originalUrl.length();
            connection = openConnection(url, "GET", headers);
            connection.connect();

            int responseCode = connection.getResponseCode();
            String responseContentEncoding = connection.getHeaderField("Content-Encoding");
            boolean useGzip = responseContentEncoding != null && responseContentEncoding.toLowerCase().contains("gzip");
            // If it's a ok response, and then gets input stream.
            if (responseCode / 100 == 2) {
                if (useGzip) {
                    inputStream = new GZIPInputStream(connection.getInputStream());
                } else {
                    inputStream = connection.getInputStream();
                }
                // And then transform the input stream to string as response body.
                String string = IoUtils.readString(inputStream, "UTF-8");

                long elapsed = System.currentTimeMillis() - start;

                // Here length is the decoded body re-encoded in the platform charset, not the
                // bytes on the wire. The rate is bytes per second, truncated to an int, for
                // example 3000 bytes in 1500 ms gives 2000.0. When elapsed is 0 the rate stays 0,
                // which avoids dividing by zero.
                int length = 0;
                double rate = 0;
                if (string != null && string.length() > 0 && string.getBytes() != null && elapsed > 0) {
                    length = string.getBytes().length;
                    rate = (int) (((double) length) / ((double) elapsed) * 1000);
                }
                // Only successful responses are reported, and only when a listener is set, a uuid
                // is given and the host is marked secure.
                if (networkTrackListener != null && uuid != null && connectUrl.secureHost) {
                    networkTrackListener.networkProfile(connectUrl.getServiceName("0"), "0", "0", elapsed + "",
                        "true", uuid, rate + "", param + "", length + "", "0", NetworkSwitches.isSpdyPostEnabled() ? "spdypost" : "spdyhttp", "", "0", connectUrl.flag, "");
                }

                // Headers are passed as null, so getHeaders() on this response returns null.
                response = new HttpResponse(responseCode, null, string);
            } else {
                // If it's a failed response, gets the error stream as body.
                if (useGzip && connection.getErrorStream() != null) {
                    inputStream = new GZIPInputStream(connection.getErrorStream());
                } else {
                    inputStream = connection.getErrorStream();
                }
                String string = IoUtils.readStream(inputStream);
                response = new HttpResponse(responseCode, null, string);
            }
        } catch (IOException e) {
            Logger2.error(TAG, e.toString(), e);
            // Every IOException, including the 8 s connect and 15 s read timeouts, becomes
            // InvokeException code 1000.
            throw new InvokeException(1000, e.toString(), e);
        } finally {
            // Only the response stream is closed here. closeQuietly drops any error from closing
            // it.
            IoUtils.closeQuietly(new Closeable[]{inputStream});
        }
        if (response != null) {
            Logger2.info(TAG, "response:" + response.getBody());
        }
        return response;
    }

    public static HttpResponse post(ConnectUrl connectUrl, HashMap<String, String> parameters, String uuid)
            throws InvokeException, ServerStatusException {
        return postWithHeaders(connectUrl, parameters, null, uuid);
    }

    /**
     * Posts the requests.
     *
     * @param connectUrl    The target url.
     * @param parameters The parameters appended in posting.
     * @return The transformed result for the response.
     */
    public static HttpResponse postWithHeaders(ConnectUrl connectUrl, HashMap<String, String> parameters, Map<String, String> headers, String uuid)
            throws InvokeException, ServerStatusException {
        HttpURLConnection connection = null;

        // Let the request config process the url, if it is set.
        String url = resolveUrl(connectUrl.originalUrl);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpResponse response;
        try {
            long start = System.currentTimeMillis();

            connection = openConnection(url, "POST", headers);
            Uri.Builder builder = null;
            // Make sure the parameters is not null, or else validate the builder is null.
            if (parameters != null && !parameters.isEmpty()) {
                builder = new Uri.Builder();
                // Add the parameter for request.
                for (String parameterName : parameters.keySet()) {
                    // Uri.Builder percent-encodes keys and values, for example {"q":"a b"} becomes
                    // "q=a%20b". The order follows HashMap iteration, so it is unspecified.
                    builder.appendQueryParameter(parameterName, parameters.get(parameterName));
                }
            }
            String encodedQuery = builder == null ? "" : builder.build().getEncodedQuery();

            // getOutputStream connects implicitly, so no explicit connect() is needed.
            // getResponseCode then completes the request.
            outputStream = connection.getOutputStream();
            outputStream.write(encodedQuery.getBytes("UTF-8"));

            int responseCode = connection.getResponseCode();
            String responseContentEncoding = connection.getHeaderField("Content-Encoding");
            boolean useGzip = responseContentEncoding != null && responseContentEncoding.toLowerCase().contains("gzip");
            // Size reported to the tracker: the resolved url length plus the encoded query length,
            // for example 30 + "a=1&b=2" (7) = 37. The + 0 adds nothing.
            int param = url.length() + 0 + encodedQuery.length();
            // If it's a ok response, and then gets input stream.
            if (responseCode / 100 == 2) {
                // If it's a success response, gets input stream.
                if (useGzip) {
                    inputStream = new GZIPInputStream(connection.getInputStream());
                } else {
                    inputStream = connection.getInputStream();
                }

                // Transform the result to UTF-8 string.
                String string = IoUtils.readString(inputStream, "UTF-8");
                long elapsed = System.currentTimeMillis() - start;
                int length = 0;
                double rate = 0;
                if (string != null && string.length() > 0 && string.getBytes() != null && elapsed > 0) {
                    length = string.getBytes().length;
                    rate = (int) (((double) length) / ((double) elapsed) * 1000);
                }
                if (networkTrackListener != null && uuid != null && connectUrl.secureHost) {
                    networkTrackListener.networkProfile(connectUrl.getServiceName("0"), "0", "0", elapsed + "",
                        "true", uuid, rate + "", param + "", length + "", "0", "httppost", "", "0", connectUrl.flag, connectUrl.extra);
                }
                response = new HttpResponse(responseCode, null, string);
            } else {
                // If it's a failed response, gets the error stream as body.
                if (useGzip && connection.getErrorStream() != null) {
                    inputStream = new GZIPInputStream(connection.getErrorStream());
                } else {
                    inputStream = connection.getErrorStream();
                }
                String string = IoUtils.readStream(inputStream);
                response = new HttpResponse(responseCode, null, string);
            }
        } catch (IOException e) {
            Logger2.error(TAG, e.toString(), e);
            throw new InvokeException(1000, e.toString(), e);
        } finally {
            IoUtils.closeQuietly(new Closeable[]{inputStream});
            // The output stream is closed after the input stream, and close errors are ignored.
            IoUtils.closeQuietly(outputStream);
        }
        if (response != null) {
            Logger2.verbose(TAG, "response:" + response.getBody());
        }
        return response;
    }

    /**
     * The parameters map must be non-null, since its entrySet is read unconditionally. Keys and
     * values go into the multipart body unescaped, and text is encoded in the platform default
     * charset. Only a 60 s read timeout is set; the connect timeout is left at its default.
     */
    public static HttpResponse uploadFiles(String urlStr, HashMap<String, String> parameters, Map<String, File> files)
	throws InvokeException {
	HttpURLConnection conn = null;
	// A fresh random boundary per request makes it unlikely to appear inside the uploaded content.
	String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	String PREFIX = "--", LINE_END = "\r\n";
	String CONTENT_TYPE = "multipart/form-data"; // 内容类型

	// Let the request config process the url, if it is set.
	String url = resolveUrl(urlStr);
	try {
	    URL requestUrl = new URL(url);
	    conn = (HttpURLConnection)requestUrl.openConnection();
	    conn.setReadTimeout(60 * 1000); // 读取超时时间

	    conn.setDoInput(true); // 允许输入
	    conn.setDoOutput(true); // 允许输出
	    conn.setUseCaches(false); // 不允许使用缓存
	    conn.setRequestMethod("POST");
	    conn.setRequestProperty("connection", "keep-alive");
	    conn.setRequestProperty("Charsert", "UTF-8");
	    // 设置contentType
	    conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

	    // 首先组拼文本类型的参数
	    StringBuilder sb = new StringBuilder();
	    for(Map.Entry<String, String> parameter : parameters.entrySet()) {
		sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(parameter.getKey()).append("\"")
		    .append(LINE_END);
		sb.append(LINE_END);
		sb.append(parameter.getValue());
		sb.append(LINE_END);
	    }

	    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
	    outStream.write(sb.toString().getBytes());
	    if(files != null) {
		int i = 0 ;
		for(Map.Entry<String, File> file : files.entrySet()) {
		    // The counter advances before the null check, so skipped entries leave gaps in the
		    // numbering. For example, a skipped first entry makes the next file attach_2.jpg.
		    i++;
		    if (file.getKey() == null || file.getValue() == null) {
			continue;
		    }
		    if(!file.getValue().exists()) {
			// Parts already written stay on the stream. The finally block still disconnects.
			throw new InvokeException(1008, "The file to upload is not found.");
		    }
		    StringBuilder sb1 = new StringBuilder();
		    sb1.append(PREFIX);
		    sb1.append(BOUNDARY);
		    sb1.append(LINE_END);
		    // Every file is sent under the field name "Filedata" as a .jpg with image/jpeg,
		    // whatever the real file type.
		    sb1.append("Content-Disposition: form-data; name=\"Filedata\"; filename=\""
			    + "attach_"+i+".jpg"
			    + "\"" + LINE_END);
		    sb1.append("Content-Type: image/jpeg "); // 此处的ContentType不同于 请求头
		    // 中Content-Type
		    sb1.append(LINE_END);
		    outStream.write(sb1.append(LINE_END).toString().getBytes());

		    InputStream is = new FileInputStream(file.getValue());
		    try {


		    byte[] buffer = new byte[1024];
		    int len = 0;
		    while ((len = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		    }
		    outStream.write(LINE_END.getBytes());
		    } finally {
		    is.close();
		    }
		}
	    }
	    // 请求结束标志
	    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
	    outStream.write(end_data);
	    outStream.flush();
	    // 得到响应码
	    int res = conn.getResponseCode();
	    InputStream buff = null;
	    BufferedReader buffer = null;
	    StringBuilder reply = new StringBuilder("");
	    // Only exactly 200 counts as success. For any other status, the error body is read when
	    // the server sent one; otherwise the returned body is empty.
	    if (res == 200) {// 当请求服务器返回200时,得到输入流
		buff = new BufferedInputStream(conn.getInputStream());
		buffer = new BufferedReader(new InputStreamReader(buff, "utf-8"), 8192);
	    }else{
		InputStream errorStream = conn.getErrorStream();
		if(errorStream != null){
		    buff = new BufferedInputStream(errorStream);
		    buffer = new BufferedReader(new InputStreamReader(buff, "utf-8"), 8192);
		}
	    }

	    if(buffer != null) {
		String line;
		while ((line = buffer.readLine()) != null) {
		    reply.append(line).append("\n");
		}
		buffer.close();
	    }
	    outStream.close();
	    // Unlike get and post, this response carries the server's header fields.
	    HttpResponse response = new HttpResponse(res, conn.getHeaderFields(), reply.toString());
	    return response;
	} catch (IOException e) {
	    e.printStackTrace();
	    // IO failures here use code 1005, while a missing file uses 1008.
	    throw new InvokeException(1005, "IO Exception", e);
	} finally {
	    if (conn != null) {
		conn.disconnect();
	    }
	}
    }

    /**
     * Returns only the body text. Any status other than 200 yields "". file must be non-null,
     * because its name is written into the "name" part before the existence check.
     */
    public static String uploadFile(String urlStr, String scene, String fileType, File file)
	throws InvokeException {
	HttpURLConnection conn = null;
	String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	String PREFIX = "--", LINE_END = "\r\n";
	String CONTENT_TYPE = "multipart/form-data"; // 内容类型

	// Let the request config process the url, if it is set.
	String url = resolveUrl(urlStr);
	try {
	    URL requestUrl = new URL(url);
	    conn = (HttpURLConnection)requestUrl.openConnection();
	    conn.setReadTimeout(60 * 1000); // 读取超时时间

	    conn.setDoInput(true); // 允许输入
	    conn.setDoOutput(true); // 允许输出
	    conn.setUseCaches(false); // 不允许使用缓存
	    conn.setRequestMethod("POST");
	    conn.setRequestProperty("connection", "keep-alive");
	    conn.setRequestProperty("Charsert", "UTF-8");
	    // 设置contentType
	    conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);


	    StringBuilder sb = new StringBuilder();
	    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
	    sb.append("Content-Disposition: form-data; name=\"").append("scene").append("\"")
		    .append(LINE_END);
	    sb.append("Content-Type: ").append("text/plain; charset=").append("UTF-8").append(LINE_END);
	    sb.append("Content-Transfer-Encoding: ").append("8bit").append(LINE_END);
	    sb.append(LINE_END);
	    sb.append(scene);
	    sb.append(LINE_END);


	    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
	    sb.append("Content-Disposition: form-data; name=\"").append("name").append("\"")
		    .append(LINE_END);
	    sb.append("Content-Type: ").append("text/plain; charset=").append("UTF-8").append(LINE_END);
	    sb.append("Content-Transfer-Encoding: ").append("8bit").append(LINE_END);
	    sb.append(LINE_END);
	    sb.append(file.getName());
	    sb.append(LINE_END);


	    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
	    outStream.write(sb.toString().getBytes());

	    // This check runs after the "scene" and "name" parts have been written to the connection.
	    if(file == null || !file.exists()) {
		throw new InvokeException(1008, "The file to upload is not found.");
	    }
	    StringBuilder fileUploadBuilder = new StringBuilder();
	    fileUploadBuilder.append(PREFIX);
	    fileUploadBuilder.append(BOUNDARY);
	    fileUploadBuilder.append(LINE_END);
	    fileUploadBuilder.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\""
		    +file.getName()
		    + "\"" + LINE_END);
	    // fileType is inserted verbatim and always followed by "; charset=UTF-8".
	    fileUploadBuilder.append("Content-Type: ").append(fileType).append("; charset=").append("UTF-8").append(LINE_END);
	    outStream.write(fileUploadBuilder.append(LINE_END).toString().getBytes());

	    InputStream is = new FileInputStream(file);
	    try {


	    byte[] buffer = new byte[1024];
	    int len = 0;
	    while ((len = is.read(buffer)) != -1) {
		outStream.write(buffer, 0, len);
	    }
	    outStream.write(LINE_END.getBytes());
	    } finally {
	    is.close();
	    }

	    // 请求结束标志
	    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
	    outStream.write(end_data);
	    outStream.flush();
	    // 得到响应码
	    int res = conn.getResponseCode();
	    InputStream buff = null;
	    BufferedReader reader = null;
	    StringBuilder reply = new StringBuilder("");
	    if (res == 200) {// 当请求服务器返回200时,得到输入流
		buff = new BufferedInputStream(conn.getInputStream());
		reader = new BufferedReader(new InputStreamReader(buff, "utf-8"), 8192);
		String line;
		while ((line = reader.readLine()) != null) {
		    reply.append(line).append("\n");
		}
		reader.close();
	    }


	    outStream.close();
	    return reply.toString();
	} catch (IOException e) {
	    e.printStackTrace();
	    throw new InvokeException(1005, "IO Exception", e);
	} finally {
	    if (conn != null) {
		conn.disconnect();
	    }
	}
    }

    /**
     * With no config set, the url is used unchanged. The config is read on each call, so it can
     * change between requests.
     */
    private static final String resolveUrl(String url) {
        return requestConfig != null ? requestConfig.processUrl(url) : url;
    }

}
