/*
 * Sends GET and POST requests over an AWCN session, and falls back to plain HTTP or to a downgrade
 * handler when that path cannot run. A request goes from get or post into doAWCNRequest. It
 * fetches or reuses the cached static session, encodes the parameters as a UTF-8 body and hands
 * them to the session with a RequestCb. It then blocks on a one-count latch until the callback
 * sees a final frame or an exception. The callback fills a per-request Response that the waiting
 * thread turns into an HttpResponse, while static counters shared by all requests track
 * consecutive failures and feed isAvailable's downgrade decision.
 */
package android.alibaba.support.accs.network;

import android.alibaba.support.accs.AccsUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import anet.channel.NoNetworkException;
import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;

import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.android.spdy.SpdyErrorException;

import unnamed.HttpRequest;
import unnamed.HttpRequestClient;
import unnamed.HttpResponse;
import unnamed.RequestConfig;
import unnamed.ExceptionCodeUtil;

/**
 * Awcn client
 * 封装Awcn网络访问
 *
 */
public class AwcnClient {

    /**
     * Shared log tag; AwcnEngine also logs under it.
     */
    static final String TAG = AwcnClient.class.getSimpleName();

    // 错误码
    public static final int AE_SESSION_ERROR = -9001;
    public static final int AE_NOT_RESPONSE = -9002;   //后端无法响应
    public static final int AE_NETWORK_ERROR = -9003;   //網路異常


    /**
     * Timeout in milliseconds passed to SessionCenter when opening a session, unlike
     * REQUEST_TIME_OUT, which is in seconds and bounds the wait for a reply.
     */
    private static final long DEFAULT_TIMEOUT = 8000L;
    public static final int REQUEST_TIME_OUT = 20; // 单位s

    //强制降级次数，请求accs连续失败2次强制降级
    public static final int _FORCE_DOWNGRADE_COUNT = 2;
    //强制禁用，请求accs连续失败2次并且降级3次禁用accs
    public static final int _FORCE_DISABLE_COUNT = 3;

    /**
     * Cached session reused across requests; getAwcnSession clears it to null before each new
     * fetch and stores the new session on success.
     */
    private static Session mSession = null;
    /**
     * Counts calls to isAvailable made while failures are at or above the threshold; reaching 10
     * ends one downgrade period.
     */
    private static AtomicInteger sRequestCount = new AtomicInteger(0);
    /**
     * Consecutive failures, raised on session errors and on callback exceptions, and reset to 0
     * after a successful reply or at the end of a downgrade period.
     */
    private static AtomicInteger sFailedCount = new AtomicInteger(0);
    /**
     * Number of downgrade periods that have ended; once it passes _FORCE_DISABLE_COUNT,
     * isAvailable keeps returning false.
     */
    private static AtomicInteger sDowngradeCount = new AtomicInteger(0);
    private static NetworkTrackListener trackListener = null;
    private static boolean enableAwcn = false;

    static void setTrackListener(NetworkTrackListener listener) {
        trackListener = listener;
    }

    static void enableAwcn(boolean enable) {
        enableAwcn = enable;
    }

    public static boolean isEnableAwcn() {
        return enableAwcn;
    }

    /**
     * Returns true while fewer than 2 failures are recorded. At 2 or more, each call adds one to
     * sRequestCount, and calls 1 to 9 return false. The 10th call adds one to sDowngradeCount; if
     * that count is still 3 or less, it resets both counters and returns true. In the fourth
     * period the count reaches 4 and the call returns false, and since nothing here resets the
     * counters on that path, every later call returns false too.
     */
    static boolean isAvailable() {
        boolean isAvailable = true;
        if (sFailedCount.get() >= _FORCE_DOWNGRADE_COUNT) { // 当前请求失败的次数达到最大失败次数
            if (sRequestCount.incrementAndGet() < 10) { // 当前请求次数
                isAvailable = false;
            } else { // 当前请求次数达到10次
                // 降级次数自增
                if (sDowngradeCount.incrementAndGet() > _FORCE_DISABLE_COUNT) { // 降级次大于最大降级次数
                    isAvailable = false;
                } else { // 降级次数不大于最大降级次数
                    // 重置
                    sRequestCount.set(0);
                    sFailedCount.set(0);
                }
            }
        }
        return isAvailable;
    }

    /**
     * Reports the three counters to the monitor under the key accsDowngradeStatus; AwcnEngine
     * calls this once, the first time it sees the path downgraded.
     */
    public static void uplodateDowngradeStatus() {
        AliMonitorConfig.accsDowngradleMonitor("accsDowngradeStatus",
                sRequestCount.get(),
                sFailedCount.get(),
                sDowngradeCount.get());
    }

    //----------------------------------------------------------------------------------------------
    public static HttpResponse get(RequestConfig config, HttpRequest requestData, AwcnDowngradeHandler downgradeHandler) throws ServerStatusException, InvokeException {
        // GET sends no content type, and a null header map is replaced by an empty one; the
        // parameters still go to doAWCNRequest, which encodes them as a body whenever they are
        // non-null.
        Session.Method method = Session.Method.GET;
        HashMap<String, String> headersMap = requestData.getHeaders();
        HashMap<String, String> params = requestData.getParameters();

        return doAWCNRequest(method, "0", config, requestData, headersMap == null ? new HashMap<String, String>() : headersMap, params, downgradeHandler);
    }

    public static HttpResponse post(RequestConfig config, HttpRequest requestData, AwcnDowngradeHandler downgradeHandler) throws InvokeException, ServerStatusException {
        Session.Method method = Session.Method.POST;
        HashMap<String, String> headersMap = requestData.getHeaders();
        HashMap<String, String> params = requestData.getParameters();
        // POST always sets a form-encoded content type, creating the header map when the request
        // has none; otherwise the entry is put into the map that getHeaders returned.
        if (headersMap == null) {
            headersMap = new HashMap<String, String>();
        }
        headersMap.put("content-type", "application/x-www-form-urlencoded");

        return doAWCNRequest(method, "0", config, requestData, headersMap, params, downgradeHandler);
    }

    /**
     * Any path other than success either falls back through doHttpRequest (bad URL, session error,
     * body encoding error, interrupted wait) or throws SpdyErrorException (no network, no final
     * frame, empty body). SpdyErrorException is unchecked, since it is not in the throws clause.
     */
    private static HttpResponse doAWCNRequest(Session.Method method, final String strategyHost,
                                              RequestConfig config,
                                              HttpRequest requestData,
                                              HashMap<String, String> headersMap, HashMap<String, String> params,
                                              AwcnDowngradeHandler downgradeHandler) throws InvokeException, ServerStatusException {
        // Per-request record filled by the callback and read here after the wait; start is the
        // base for both connectTime and apiTime.
        Response response = new Response(config.originalUrl, config.ip);

        response.start = System.currentTimeMillis(); // 开始时间

        LogUtil.d(TAG, "doAWCNRequest--->>method: " + method + ", url: " + config.originalUrl);

        URL url = null;
        try {
            url = new URL(config.originalUrl);
        } catch (MalformedURLException e) {
            LogUtil.d(TAG, "doAWCNRequest ConnectUrl is invalid--->>" + config.originalUrl, e);
        }

        // An unparsable URL skips the session path entirely and is not counted as a failure.
        if (url == null) {
            return doHttpRequest(method, config, requestData, downgradeHandler, params, null);
        }

        // host 只需要 protocol + host
        String hostStr = url.getProtocol() + "://" + url.getHost();
        // hostStr keeps only scheme and host, so port, path and query are dropped and every path
        // on one host looks up the same session.
        LogUtil.d(TAG, "doAWCNRequest--->>target host: " + hostStr);

        Session session;
        try {
            session = getAwcnSession(hostStr, response);
        } catch (NoNetworkException e) {
            // Having no network is neither counted as a failure nor sent to the fallback; the
            // caller gets an unchecked SpdyErrorException carrying AE_NETWORK_ERROR.
            throw new SpdyErrorException("NoNetwork for awcn ", e, AE_NETWORK_ERROR);
        } catch (Exception e) { //捕获所有Exception
            // Any other session error counts toward the downgrade threshold before the request
            // falls back to plain HTTP with no error code.
            sFailedCount.incrementAndGet();
            LogUtil.d(TAG, "get AWCNSession error--->>", e);
            // 使用原Http 请求
            return doHttpRequest(method, config, requestData, downgradeHandler, params, null);
        }

        // connectTime covers URL parsing and the session lookup, measured from start.
        response.connectTime = System.currentTimeMillis() - response.start; // 网络连接建立时间

        // 如果有请求体数据（在post 和 put请求中）
        byte[] bytes = null;
        // Parameters become a URL-encoded UTF-8 body; null parameters, or an empty encoded string,
        // send no body (null bytes).
        if (params != null) {
            String bodyStr = AccsUtil.getEncodedParams(params);
            UnsupportedEncodingException exception = null;
            try {
                bytes = TextUtils.isEmpty(bodyStr) ? null : bodyStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.d(TAG, "doAWCNRequest handle body error---->>>", e);
                bytes = bodyStr.getBytes();
                exception = e;
            }

            // A failed UTF-8 encoding goes to the fallback with the exception, so the
            // platform-charset bytes computed above are never sent.
            if (exception != null) {
                return doHttpRequest(method, config, requestData, downgradeHandler, params, exception);
            }
        }

        // One count is enough because either a final frame or an exception ends the wait; further
        // countDown calls have no effect.
        final CountDownLatch syncLatch = new CountDownLatch(1);
        LogUtil.d(TAG, "ready for request data---->>" + (System.currentTimeMillis() - response.start));
        session.a(url, method, headersMap, bytes, newRequestCb(response, syncLatch));
        InterruptedException syncTimeoutException = null;
        boolean completed = false;
        try {
            // Returns after a final frame, an exception callback or 20 s. A timeout falls through
            // to the result branch, where a reply without a final frame raises AE_NOT_RESPONSE.
            completed = syncLatch.await(REQUEST_TIME_OUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            syncTimeoutException = e;
        }

        // Only an interrupt with no final frame falls back; an interrupt after the final frame
        // arrived is handled as a normal reply below.
        if (syncTimeoutException != null && !response.isFin) { //等待被中断时降级
            doNetworkProfile(method, syncTimeoutException, config, response, strategyHost);

            return doHttpRequest(method, config, requestData, downgradeHandler, params, syncTimeoutException);
        } else {// awcd 请求结果
            // apiTime is the time after the session was obtained: for example, start at 1000,
            // connectTime 50 and a current time of 1300 give 250.
            response.apiTime = System.currentTimeMillis() - response.start - response.connectTime;
            LogUtil.d(TAG, "response.status: " + response.status + " ,apiTime: " + response.apiTime + ", connectTime: " + response.connectTime);

            // This also throws when an exception callback released the latch, because isFin is
            // still false then.
            if ((!completed && syncTimeoutException == null) || !response.isFin) {
                throw new SpdyErrorException("accs error " + AE_NOT_RESPONSE, AE_NOT_RESPONSE);
            }

            if (response.writer != null) {
                // recvSize is the byte count of all frames written by onDataReceive, taken before
                // decoding.
                response.recvSize = response.writer.size();
                try {
                    //转成String
                    response.body = response.writer.toString("UTF-8");
                } catch (Exception e) {
                    // If UTF-8 decoding fails, the bytes are decoded with the platform charset
                    // instead.
                    response.body = response.writer.toString();
                }
                try {
                    response.writer.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Cleared so the Response no longer holds the buffer after the body is extracted.
                response.writer = null;
            }

            // This covers a finished reply with no data; there is no fallback here.
            if (TextUtils.isEmpty(response.body)) {
                throw new SpdyErrorException("accs error " + AE_NOT_RESPONSE, AE_NOT_RESPONSE);
            }

            LogUtil.d(TAG, "doAWCNRequest body:" + response.body);

            // Profiling is reported only here, for a successful reply, and for the interrupt
            // fallback; the other failure paths report nothing.
            doNetworkProfile(method, null, config, response, strategyHost);

            // A success clears the consecutive-failure count, so isAvailable starts again from
            // zero failures.
            sFailedCount.set(0);

            // The result carries the status from onResponseCode, or 200 when none was reported.
            HttpResponse httpResponse = new HttpResponse(response.status != null ? Integer.parseInt(response.status) : 200, null, response.body);
            return httpResponse;
        }
    }

    private static HttpResponse doHttpRequest(Session.Method method, RequestConfig config, HttpRequest data,
                                              AwcnDowngradeHandler downgradeHandler, HashMap<String, String> params, Exception error)
            throws ServerStatusException, InvokeException {
        HttpResponse result = null;
        // Every method other than GET, POST included, takes the post branch with the parameters.
        switch (method) {
            case GET:
                // Without a handler, the fallback gets the error code from ExceptionCodeUtil, or
                // null when there was no error. A handler receives no error and uses
                // config.downgradeReason instead.
                result = downgradeHandler == null ? HttpRequestClient.get(config, error != null ? ExceptionCodeUtil.getCode(error) : null) : downgradeHandler.handleGet(config, data);
                break;
            default:
                result = downgradeHandler == null ? HttpRequestClient.post(config, params, error != null ? ExceptionCodeUtil.getCode(error) : null) : downgradeHandler.handlePost(config, data);
        }
        return result;
    }

    /**
     * Sends one profile record to trackListener, if one is set. The success record carries connect
     * time, api time, request and received sizes, and strategyHost. The error record sets the
     * error flag to true, adds the code from ExceptionCodeUtil and zeros the sizes.
     */
    private static void doNetworkProfile(Session.Method method, Exception error, final RequestConfig config, final Response response, final String strategyHost) {
        String methodDesc = (method == Session.Method.POST) ? "accspost" : "accsget";
        if (error == null) {//成功上传网络数据
            if (trackListener != null) {
                trackListener.networkProfile(
                        config.getServiceName("0"),
                        String.valueOf(response.connectTime),
                        String.valueOf(response.apiTime),
                        "0",
                        "false",
                        "0",
                        "0",
                        String.valueOf(response.reqSize),
                        String.valueOf(response.recvSize),
                        "0",
                        methodDesc,
                        strategyHost,
                        "0",
                        config.flag,
                        config.ip
                );
            }
        } else {//上传error异常情况
            if (trackListener != null) {
                trackListener.networkProfile(
                        config.getServiceName("0"),
                        String.valueOf(response.connectTime),
                        String.valueOf(response.apiTime),
                        "0",
                        "true",
                        ExceptionCodeUtil.getCode(error),
                        "0",
                        "0",
                        "0",
                        "0",
                        methodDesc,
                        "0",
                        "-3",
                        config.flag,
                        config.ip
                );
            }
        }
    }

    /**
     * Builds the callback whose writes to response are read by doAWCNRequest once the latch wait
     * ends.
     */
    private static final RequestCb newRequestCb(final Response response, final CountDownLatch syncLatch) {
        return new RequestCb() {
            @Override
            public void onResponseCode(int httpStatusCode, Map<String, List<String>> responseHeader) {
                LogUtil.d(TAG, "onResponseCode--->httpStatusCode: " + httpStatusCode + ", responseHeader: " + responseHeader);
                // Status is kept as a string; doAWCNRequest parses it back to an int and uses 200
                // when this callback never ran.
                response.status = String.valueOf(httpStatusCode);
            }

            @Override
            public void onDataReceive(byte[] bytes, long dataLength, boolean isFin) {

                // The buffer is created on the first frame, so a reply with no data frames leaves
                // writer null and the body empty.
                if (response.writer == null) {
                    response.writer = new ByteArrayOutputStream();
                }

                // dataLength is narrowed to int; tcpSegment counts frames, and isFin reflects only
                // the latest frame.
                response.writer.write(bytes, 0, (int) dataLength);
                response.tcpSegment++;
                response.isFin = isFin;
                //data receive frame: fin
                if (isFin) {
                    LogUtil.d(TAG, "onDataReceive--->dataLength: " + response.writer.size());
                    if (syncLatch != null) {
                        syncLatch.countDown();
                    }
                }
            }

            @Override
            public void onException(int errorCode, String emsg) {
                LogUtil.d(TAG, "onException--->errorCode: " + errorCode + ", errorMsg: " + emsg);

                // Counts toward the downgrade threshold; without a final frame the caller then
                // raises AE_NOT_RESPONSE.
                sFailedCount.incrementAndGet();

                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        };
    }

    /**
     * Returns the cached session when it is non-null and its g() returns true. Otherwise it clears
     * the cache, asks SessionCenter for a session for hostStr with an 8000 ms timeout, and caches
     * the result. Exceptions, including NoNetworkException, reach doAWCNRequest unchanged and
     * leave the cache null.
     */
    private static Session getAwcnSession(String hostStr, final Response response) throws Exception {
        Session session = mSession;
        if (null != session && session.g()) {
            return session;
        }

        mSession = null; //clear session
        try {
            session = SessionCenter.getInstance().getThrowsException(hostStr, DEFAULT_TIMEOUT);
            mSession = session;
            LogUtil.d(TAG, "create accs session " + session);
        } catch (Exception e) {
            throw e;
        }

        return session;
    }

    /**
     * Per-request record: url and ip come from the config, timing fields are milliseconds from
     * System.currentTimeMillis, and writer collects body bytes until doAWCNRequest decodes them.
     */
    static class Response {
        public Response(String pUrl, String ip) {
            url = pUrl;
            this.ip = ip;
        }

        /**
         * Set by each data frame; it is true only when the latest frame was final.
         */
        boolean isFin = false;
        public long start = 0l;
        public String url;
        public String ip = null;
        public String body = null;
        public int tcpSegment = 0;
        public int reqSize = 0;
        public long recvSize = 0;
        public long connectTime = 0;//connect time
        public long apiTime = 0;
        public String status = null;
        public ByteArrayOutputStream writer = null;
    }
}
