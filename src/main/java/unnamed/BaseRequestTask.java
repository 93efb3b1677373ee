/*
 * An abstract request task holds one HttpRequest and dispatches execute() to the subclass's get()
 * or post() according to the request's method string. A nested generic Builder carries connection
 * settings and track listeners, decides through supports() whether it handles a request, and makes
 * tasks with create(). A task reaches the builder's listeners only after setBuilder has been
 * called. Failure reports go through one RequestInfo that is created lazily and reused.
 */
package unnamed;

import android.util.Log;

import com.alibaba.intl.android.network.http2.track.request.OnRequestTrackInfoListener;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class BaseRequestTask {

    private static final String TAG = BaseRequestTask.class.getSimpleName();

    private HttpRequest request;

    public BaseRequestTask(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public abstract HttpResponse get() throws Exception;

    public abstract HttpResponse post() throws Exception;

    public Builder builder;

    /**
     * The match on "Get" and "Post" is case-sensitive, so "GET", "Put" or any other value falls to
     * the default branch and is sent with post(). A null method makes the string switch throw
     * NullPointerException.
     */
    public HttpResponse execute() throws Exception {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Log.i(TAG, "Http execute with " + this.getClass().getSimpleName());
        HttpResponse response = null;
        switch (request.getMethod()) {
            case "Get": {
                response = get();
                break;
            }

            case "Post": {
                response = post();
                break;
            }

            default: {
                response = post();
                break;
            }
        }
        return response;
    }

    /**
     * Returns null at this level. Because it is protected, a subclass can override it to supply
     * another task for the same request.
     */
    protected BaseRequestTask newDowngradeDelegate(HttpRequest request) {
        return null;
    }

    /**
     * Returns this so it can be chained. The builder field is public, so it can also be assigned
     * directly.
     */
    public BaseRequestTask setBuilder(Builder builder) {
        this.builder = builder;
        return this;
    }

    private RequestInfo mRequestTrackInfo;

    /**
     * The same instance is returned on every call, so values written by one failure report stay on
     * it until the next report overwrites them.
     */
    public RequestInfo obtainTrackInfo() {
        if (mRequestTrackInfo == null) {
            mRequestTrackInfo = new RequestInfo();
        }
        return mRequestTrackInfo;
    }


    /**
     * Does nothing unless a builder is set and it has at least one listener. Most fields get the
     * literal "0". The host is set twice, and the second setHost, taken from the host provider for
     * this builder, replaces the first "0". Region is the literal string "null", and success is
     * false.
     */
    public void onFailLocalExceptionTrack(Throwable throwable, String traceId, String language) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (builder != null) {
            List<OnRequestTrackInfoListener> listeners = builder.getTrackListeners();
            if (!ListUtils.isEmpty(listeners)) {
                RequestInfo requestInfo = obtainTrackInfo();
                requestInfo.setOperation("0")
                        .setHost("0")
                        .setPath("0")
                        .setHost(ApiEnvironment.getInstance().getHostProvider().getHost(builder))
                        .setContentType("0")
                        .setCharset("0")
                        .setAccept("0")
                        .setUserAgent("0")
                        .setToken(traceId)
                        .setSessionId("0")
                        .setLanguage(language)
                        .setRegion("null")
                        .setSuccess(false)
                        .setRequest(getRequest())
                        .setError(throwable);

                // Listeners run in the order they were added, on the caller's thread. An exception
                // thrown by one skips the remaining listeners and propagates to the caller.
                for (OnRequestTrackInfoListener listener : listeners) {
                    listener.onTrack(requestInfo);
                }

            }
        }
    }


    /**
     * T ties create() to a concrete task type, so each builder produces one kind of task.
     */
    public static abstract class Builder<T extends BaseRequestTask> {

        /**
         * The defaults are 8 * 1000 = 8000 for connect and 15 * 1000 = 15000 for read and write.
         * The fields are public, so the setters and direct assignment both change them.
         */
        public static final long DEFAULT_CONNECT_TIMEOUT = 8 * 1000;
        public long connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        public static final long DEFAULT_READ_TIMEOUT = 15 * 1000;
        public long readTimeout = DEFAULT_READ_TIMEOUT;
        public static final long DEFAULT_WRITE_TIMEOUT = 15 * 1000;
        public long writeTimeout = DEFAULT_WRITE_TIMEOUT;
        public HostnameVerifier hostnameVerifier;
        public SSLSocketFactory sslSocketFactory;

        private List<OnRequestTrackInfoListener> trackListeners;

        public Builder<T> setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder<T> setSslSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        public Builder<T> setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder<T> setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder<T> setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * The list is created on the first add, so getTrackListeners returns null until then. The
         * same listener added twice is notified twice.
         */
        public Builder<T> addTrackListener(OnRequestTrackInfoListener listener) {
            if (null == trackListeners) {
                trackListeners = new ArrayList<>();
            }
            this.trackListeners.add(listener);
            return this;
        }

        public List<OnRequestTrackInfoListener> getTrackListeners() {
            return trackListeners;
        }

        public abstract boolean supports(HttpRequest request);

        public abstract T create(HttpRequest request);

    }

}
