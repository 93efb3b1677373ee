/*
 * Sends an HttpRequest over an AWCN Session and blocks until the asynchronous callbacks deliver
 * the reply, and it falls back to another request task whenever a step fails. get and post prepare
 * headers, then doAWCNRequest builds the URL, obtains the session, encodes parameters as a UTF-8
 * body and sends the request. It then waits on a CountDownLatch for up to 20 seconds and turns the
 * collected bytes into an HttpResponse. LocalResponse carries the timing and body data shared
 * between the waiting call and the RequestCb callbacks, and successful AWCN replies are reported
 * to the builder's track listeners.
 */
package android.alibaba.support.accs.network;

import android.alibaba.support.accs.AccsUtil;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import anet.channel.NoNetworkException;
import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.request.ByteArrayEntry;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;

import com.alibaba.intl.android.network.http2.track.request.OnRequestTrackInfoListener;
import com.pnf.dex2jar2;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.android.spdy.SpdyErrorException;

import unnamed.ApiEnvironment;
import unnamed.BaseRequestTask;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.ListUtils;
import unnamed.RecyclableBuffer;
import unnamed.RequestInfo;
import unnamed.UrlQueryBuilder;

public class AwcnDelegate extends BaseRequestTask {

    /**
     * AE_NETWORK_ERROR is attached to the SpdyErrorException thrown when the session lookup
     * reports no network.
     */
    public static final int AE_SESSION_ERROR = -9001;
    public static final int AE_NOT_RESPONSE = -9002;
    public static final int AE_NETWORK_ERROR = -9003;

    /**
     * The session lookup timeout is in milliseconds, while REQUEST_TIME_OUT is the reply wait in
     * seconds.
     */
    private static final long DEFAULT_TIMEOUT = 8000L;
    public static final int REQUEST_TIME_OUT = 20;

    static final String TAG = AwcnDelegate.class.getSimpleName();


    private static final String TRACK_TAG_GET = "accsget";
    private static final String TRACK_TAG_POST = "accspost";

    /**
     * This field is static, so it holds the last session obtained by any instance and is
     * overwritten on every lookup.
     */
    private static Session mSession = null;

    public AwcnDelegate(HttpRequest request) {
        super(request);
    }

    @Override
    public HttpResponse get() throws Exception {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        HttpRequest request = getRequest();
        // Guarantees a non-null header map so doAWCNRequest can iterate it.
        if (request.getHeaders() == null) {
            HashMap<String, String> headers = new HashMap<String, String>();
            request.setHeaders(headers);
        }
        // The fixed id is only passed on to success tracking.
        String sessionId = "0";
        return doAWCNRequest(sessionId, request);
    }

    @Override
    public HttpResponse post() throws Exception {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        HttpRequest request = getRequest();
        HashMap<String, String> headers = request.getHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
            request.setHeaders(headers);
        }
        // Replaces any content-type the caller set, matching the form-encoded body built from the
        // parameters.
        headers.put("content-type", "application/x-www-form-urlencoded");
        String sessionId = "0";
        return doAWCNRequest(sessionId, request);
    }

    private HttpResponse doAWCNRequest(String sessionId, HttpRequest request)
            throws Exception {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // 1. 构造请求URL
        String requestUrl = request.getUrl();
        // Only the exact string "Get" gets the parameters appended to the URL. The parameters are
        // still encoded into the body below whatever the method.
        if ("Get".equals(request.getMethod())) {
            requestUrl = UrlQueryBuilder.appendParams(requestUrl, request.getParameters());
        }
        URL url = null;
        try {
            url = new URL(requestUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL is handled by the fallback task instead of AWCN.
        if (url == null) {
            return doHttpRequestWithLowerHttpDelegate(request);
        }

        LocalResponse response = new LocalResponse(requestUrl, null);
        // 2. 获取session
        response.start = System.currentTimeMillis();
        Session session = null;
        String host = url.getProtocol() + "://" + url.getHost();
        LogUtil.d(TAG, "doAWCNRequest--->>target host: " + host);
        try {
            session = getAwcnSession(host, response);
        } catch (NoNetworkException e) {
            throw new SpdyErrorException("NoNetwork for awcn ", e, AwcnDelegate.AE_NETWORK_ERROR);
        } catch (Exception e) {
            LogUtil.d(TAG, "get AWCNSession error--->>", e);
            // 做降级处理
            return doHttpRequestWithLowerHttpDelegate(request);
        }
        // connectTime is the time from start until the session was returned.
        response.connectTime = System.currentTimeMillis() - response.start;

        // 3.0 处理 request body
        byte[] body = null;
        Exception exception = null;
        HashMap<String, String> params = request.getParameters();
        // The body stays null when there are no parameters or they encode to an empty string, and
        // it is then wrapped in the ByteArrayEntry as null.
        if (params != null) {
            String queryParams = AccsUtil.getEncodedParams(params);
            try {
                if (!TextUtils.isEmpty(queryParams)) {
                    body = queryParams.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.d(TAG, "doAWCNRequest handle body error---->>>", e);
                body = queryParams.getBytes();
                exception = e;
            }
            // A fallback happens only if UTF-8 encoding was unsupported.
            if (exception != null) {
                return doHttpRequestWithLowerHttpDelegate(request);
            }
        }
        // 3.2 执行请求
        final CountDownLatch latch = new CountDownLatch(1);
        String trackTag = TRACK_TAG_POST;
        LogUtil.d(TAG, "ready for request data---->>" + (System.currentTimeMillis() - response.start));
        Request.a requestBuilder = new Request.a();
        requestBuilder.a(requestUrl);

        Request.Method method = Request.Method.POST;
        // getMethod must not return null here, because a switch on a null String throws
        // NullPointerException. Any value other than "Get" or "Post" is sent as POST.
        switch (request.getMethod()) {
            case "Get":
                method = Request.Method.GET;
                trackTag = TRACK_TAG_GET;
                break;
            case "Post":
                method = Request.Method.POST;
                trackTag = TRACK_TAG_POST;
                break;
            default:
                method = Request.Method.POST;
                trackTag = TRACK_TAG_POST;
                break;
        }
        requestBuilder.a(method);
        LogUtil.d(TAG, "doAWCNRequest--->>method: " + method + ", url: " + requestUrl);
        HashMap<String, String> headers = request.getHeaders();
        if (headers != null) {
            // Copies every header, including the content-type added by post.
            for (String key : headers.keySet()) {
                requestBuilder.a(key, headers.get(key));
            }
        }
        requestBuilder.a(new ByteArrayEntry(body));
        RequestCb cb = newRequestCb(response, latch);
        // The send returns at once. The callbacks fill in response and count down the latch.
        session.a(requestBuilder.a(), cb);
        InterruptedException e = null;
        try {
            // The wait ends at the first countDown, from onFinish or the final data chunk, or
            // after 20 seconds. A timeout or a failed reply without the final chunk falls back
            // below.
            latch.await(REQUEST_TIME_OUT, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            e = ie;
        }

        // An interrupted wait without the final chunk is tracked as type "-3" for "Get" and "-1"
        // for any other method, so "Put" gives "-1", and then falls back. An interrupt that
        // arrives after the final chunk carries on as a success.
        if (e != null && !response.isFin) {
            String type = "-1";
            switch (request.getMethod()) {
                case "Post":
                    type = "-1";
                    break;
                case "Get":
                    type = "-3";
                    break;
            }
            onFailLocalExceptionTrack(e, trackTag, type);
            return doHttpRequestWithLowerHttpDelegate(request);
        }
        if (!response.isFin) {
            return doHttpRequestWithLowerHttpDelegate(request);
        }

        // 4. AWCN 完成
        response.apiTime = System.currentTimeMillis() - response.start - response.connectTime;
        LogUtil.d(TAG, "response.status: " + response.status
                + " ,apiTime: " + response.apiTime
                + ", connectTime: " + response.connectTime);
        // Decodes the collected bytes as UTF-8, or with the default charset if that fails, and
        // then drops the stream.
        if (response.writer != null) {
            response.recvSize = response.writer.size();
            try {
                response.body = response.writer.toString("UTF-8");
            } catch (Exception ex) {
                response.body = response.writer.toString();
            }
            try {
                response.writer.close();
            } catch (Throwable error) {
                error.printStackTrace();
            }
            response.writer = null;
        }
        // An empty body counts as error -9002 and triggers a fallback request.
        if (TextUtils.isEmpty(response.body)) {
            LogUtil.d(TAG, "accs error -9002");
            // 做降级处理
            return doHttpRequestWithLowerHttpDelegate(request);
        }

        LogUtil.d(TAG, "doAWCNRequest body:" + response.body);
        // Success is tracked only on this AWCN path. Fallback results are not tracked here.
        onSuccessTrackForNetworkProfile(sessionId, response, trackTag);
        // The status is the one onResponseCode recorded, or 200 when none was.
        return new HttpResponse(response.status != null ? Integer.parseInt(response.status) : 200, null, response.body);
    }

    /**
     * Asks the provider for another builder based on this task's builder and runs it
     * synchronously. When no builder is found this returns null, so any fallback path in
     * doAWCNRequest can return null.
     */
    private HttpResponse doHttpRequestWithLowerHttpDelegate(HttpRequest request) throws Exception {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        BaseRequestTask.Builder delegateTaskBuilder = ApiEnvironment.getInstance()
                                                                    .getProvider()
                                                                    .selectBuilder(builder);
        if (delegateTaskBuilder != null) {
            return delegateTaskBuilder.create(request).execute();
        }
        return null;
    }

    /**
     * The returned callbacks write into the given response and release the latch that
     * doAWCNRequest waits on.
     */
    private static RequestCb newRequestCb(final LocalResponse response, final CountDownLatch latch) {
        return new RequestCb() {

            @Override
            public void onResponseCode(int httpStatusCode, Map<String, List<String>> responseHeader) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                LogUtil.d(TAG, "onResponseCode--->httpStatusCode: " + httpStatusCode
                        + ", responseHeader: " + responseHeader);
                // If several codes arrive, the last one is kept.
                response.status = String.valueOf(httpStatusCode);
            }

            @Override
            public void onFinish(int statusCode, String msg, RequestStatistic rs) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                LogUtil.d(TAG, "onFinish--->statusCode: " + statusCode + ", msg: " + msg + ", rs: " + rs);
                // Releases the wait even on failure. isFin stays false unless the final chunk
                // arrived, which sends doAWCNRequest to the fallback.
                if (latch != null) {
                    latch.countDown();
                }
            }

            @Override
            public void onDataReceive(RecyclableBuffer buffer, boolean isFinish) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                byte[] data = null;
                int length = 0;
                // A null buffer counts as an empty chunk but still increments tcpSegment and can
                // mark the finish.
                if (buffer != null) {
                    length = buffer.getSize();
                    data = buffer.getData();
                }
                if (response.writer == null) {
                    // The first chunk's length sets the initial capacity, and the stream grows for
                    // later chunks.
                    response.writer = new ByteArrayOutputStream(length);
                }
                if (data != null) {
                    response.writer.write(data, 0, length);
                }
                response.tcpSegment++;
                // isFin reflects only the latest chunk.
                response.isFin = isFinish;
                if (isFinish) {
                    LogUtil.d(TAG, "onDataReceive--->dataLength: " + response.writer.size());
                    if (latch != null) {
                        // The latch count is 1, so a later countDown from onFinish has no further
                        // effect.
                        latch.countDown();
                    }
                }
            }
        };
    }

    /**
     * Holds per-request state: the callbacks fill status, writer, tcpSegment and isFin, and
     * doAWCNRequest fills the timings and body after the wait.
     */
    static class LocalResponse {
        public String url;
        boolean isFin = false;
        public long start = 0;
        public String ip = null;
        public String body = null;
        public int tcpSegment = 0;
        public int reqSize = 0;
        public long recvSize = 0;
        public long connectTime = 0;
        public long apiTime = 0;
        public String status = null;
        public ByteArrayOutputStream writer = null;

        public LocalResponse(String url, String ip) {
            this.url = url;
            this.ip = ip;
        }
    }

    /**
     * Requests a session for the fixed gateway address with the 8000 ms timeout and does not read
     * host or response. Lookup failures propagate to doAWCNRequest, which decides between
     * rethrowing and falling back.
     */
    private static Session getAwcnSession(String host, LocalResponse response) throws Exception {
        String u = "https://gateway.example";
        AccsUtil.d("getAwcnSession-->u:", u);
        mSession = SessionCenter.getInstance().getThrowsException(u, DEFAULT_TIMEOUT);
        return mSession;
    }

    /**
     * Runs only when a builder with at least one track listener exists. It builds one RequestInfo
     * whose slots carry connectTime (operation), recvSize (accept), the track tag (token) and the
     * session id, and passes the same instance to every listener. setHost is called twice, so the
     * provider's host is the value kept.
     */
    private void onSuccessTrackForNetworkProfile(String sessionId, LocalResponse response, String trackTag) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (builder != null) {
            List<OnRequestTrackInfoListener> trackListeners = builder.getTrackListeners();
            if (!ListUtils.isEmpty(trackListeners)) {
                RequestInfo info = obtainTrackInfo();
                info.setOperation(String.valueOf(response.connectTime))
                    .setHost(String.valueOf(response.apiTime))
                    .setPath("0")
                    .setHost(ApiEnvironment.getInstance().getProvider().getHost(builder))
                    .setContentType("0")
                    .setCharset(String.valueOf(response.reqSize))
                    .setAccept(String.valueOf(response.recvSize))
                    .setUserAgent("0")
                    .setToken(trackTag)
                    .setSessionId(String.valueOf(sessionId))
                    .setLanguage("0")
                    .setRegion(response.ip)
                    .setSuccess(true)
                    .setRequest(getRequest())
                    .setError(null);

                for (OnRequestTrackInfoListener l : trackListeners) {
                    l.onTrack(info);
                }
            }
        }
    }

}
