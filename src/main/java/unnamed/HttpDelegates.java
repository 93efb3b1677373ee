/*
 * Groups three request-task builders. Each one reports through supports whether it can handle a
 * request and builds a task for it through create. The default builder accepts every request and
 * wraps it in a URL-connection client; the SPDY builder accepts only when the switches, the
 * platform level and the host allow it; the ACCS builder leaves the decision to the ACCS
 * interface. The holder class itself cannot be instantiated.
 */
package unnamed;

import android.alibaba.support.accs.network.AwcnDelegate;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.intl.android.apps.onetouch.partner.network.httpdelegate.CfgExtraHttpDelegateBuilder;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDelegates {

    private HttpDelegates() {

    }

    public static class DefaultDelegate extends BaseRequestTask.Builder {

        private static final String TAG = DefaultDelegate.class.getSimpleName();

        /**
         * The optional extra builder is applied before the delegate is returned, so its settings,
         * such as SSL, are in place before any create call; null skips this step.
         */
        public static DefaultDelegate create(@Nullable CfgExtraHttpDelegateBuilder customBuilder) {
            DefaultDelegate delegate = new DefaultDelegate();

            if (customBuilder != null) {
                customBuilder.apply(delegate);
            }

            return delegate;
        }

        private DefaultDelegate() {
        }

        /**
         * 判断请求是否支持
         */
        @Override
        public boolean supports(HttpRequest request) {
            // Accepts every request, so this delegate can act as the catch-all.
            return true;
        }

        /**
         * 创建请求代理，这个代理指的是url connection
         * @see HttpUrlConnectionClient
         */
        public HttpUrlConnectionClient createDelegate(HttpRequest request) {
            return new HttpUrlConnectionClient(request);
        }

        @Override
        public BaseRequestTask create(HttpRequest request) {
            return createDelegate(request);
        }

    }

    /**
     * Spdy代理
     *
     */
    public static class SpdyDelegate extends BaseRequestTask.Builder {

        private static final String TAG = SpdyDelegate.class.getSimpleName();

        /**
         * 创建spdy代理
         */
        public static SpdyDelegate create(@Nullable CfgExtraHttpDelegateBuilder customBuilder) {
            SpdyDelegate delegate = new SpdyDelegate();

            if (customBuilder != null) {
                customBuilder.apply(delegate);
            }

            return delegate;
        }

        private SpdyDelegate() {
        }

        /**
         * 判断请求是否支持
         */
        @Override
        public boolean supports(HttpRequest request) {
            boolean sockextOk;
            try {
                URL url = new URL(request.getUrl());
                // All three must hold: the SPDY switch is on, the device runs API 16 or later, and
                // the URL is marked as supported. A request that fails any of them is logged and
                // refused.
                sockextOk = NetworkSwitches.isSpdyEnabled() && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && NetworkSwitches.isSpdySupported(url);
                if (!sockextOk) {
                    Log.w(TAG, "[Spdy]Request is not supported, skipped. request: [" + request + "]");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                sockextOk = false;
            }
            return sockextOk;
        }


        public SpdyRequestHandler createDelegate(HttpRequest request) {
            return new SpdyRequestHandler(request);
        }

        @Override
        public BaseRequestTask create(HttpRequest request) {
            return createDelegate(request);
        }
    }

    public static class AccsDelegate extends BaseRequestTask.Builder {

        private static final String TAG = AccsDelegate.class.getSimpleName();

        /**
         * Unlike the other two builders, no extra builder is applied here.
         */
        public static AccsDelegate create() {
            return new AccsDelegate();
        }

        @Override
        public boolean supports(HttpRequest request) {
            String requestUrl = request.getUrl();
            // Support is decided entirely by the ACCS interface, from the raw URL string.
            boolean ok = AccsInterface.getInstance().isAccsRequestSupport(requestUrl);
            if (!ok) {
                Log.w(TAG, "[Accs]Request is not supported, skipped. request: [" + request + "]");
            }
            return ok;
        }


        public AwcnDelegate createDelegate(HttpRequest request) {
            return new AwcnDelegate(request);
        }

        @Override
        public BaseRequestTask create(HttpRequest request) {
            return createDelegate(request);
        }
    }
}
