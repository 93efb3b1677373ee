/*
 * Routes API traffic for one fixed gateway host through IP addresses chosen by a SourcingHttpDns.
 * attachToHttpMechanism adds three handlers to the ApiEnvironment chain: IpInterceptor rewrites
 * each request URL's host to a selected IP, UnknownHostThrowableHandler reports network failures
 * and rewrites the URL before setting the retry flag, and CrashResponseHandler reads a
 * server-crash flag from response bodies to force or clear a backup address. URL rewriting and
 * error reporting do nothing until setEnable(true); startFetchIps begins the periodic lookups that
 * feed selection.
 */
package android.alibaba.support.dns;

import android.alibaba.support.GlobalConfig;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.core.ThrowableHandler;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;
import com.alibaba.intl.android.network.model.OceanResponseBase;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import unnamed.ApiEnvironment;
import unnamed.NetworkSwitches;
import unnamed.FlagHolder;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonNodeMapper;

public class DnsManager {

    private final static String _APP_SOURCING_OCEAN_HOST = "gateway.sourcing.example";
    private final static String TAG = "DnsManager";

    /**
     * Off by default; while false, replaceHostWithIp returns URLs unchanged and onServerCrash and
     * onErrorOccur do nothing, though the handlers stay in the chain.
     */
    private boolean mEnabled = false;
    private SourcingHttpDns mHttpDns;
    private static DnsManager sDnsManager = null;

    /**
     * The constructor is public, so an instance made here owns its own SourcingHttpDns apart from
     * the one held by getInstance.
     */
    public DnsManager() {
        SourcingHttpDns httpDns = new SourcingHttpDns(_APP_SOURCING_OCEAN_HOST);
        httpDns.setDNSObserver(new AccsDNSObserver());
        mHttpDns = httpDns;
    }

    /**
     * start fetch ip
     */
    public void startFetchIps() {
        if (mHttpDns != null) {
            mHttpDns.startFetchIp();
        }
    }

    /**
     * 单例模式
     */
    public static synchronized DnsManager getInstance() {
        if (sDnsManager == null) {
            sDnsManager = new DnsManager();
        }
        return sDnsManager;
    }

    /**
     * 动态启用或关闭回退特性 isEnable  是否启用ip地址方案
     *
     */
    public void setEnable(boolean isEnable) {
        mEnabled = isEnable;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public RequestInterceptor getRequestInterceptor() {
        return new IpInterceptor();
    }

    public ThrowableHandler getErrorHandler() {
        return new UnknownHostThrowableHandler();
    }

    public ResponseHandler getResponseHandler() {
        return new CrashResponseHandler();
    }

    private void addAliDomain(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            // The chosen IP is registered with NetworkSwitches and the global IP white list before it
            // goes into a URL.
            NetworkSwitches.registerIp(ip);
            NetworkSwitches.registerDomain(ip);
            GlobalConfig.getInstance().addIpWhiteList(ip);
        }
    }

    /**
     * selectIp 查询ip地址
     *
     */
    public String selectIp(String host) {
        // Any host other than the gateway constant gets null, which makes replaceHostWithIp keep
        // the URL as it is; the chosen IP is also remembered per thread by SourcingHttpDns for
        // later error reporting.
        if (TextUtils.equals(host, _APP_SOURCING_OCEAN_HOST)) {
            String ip = mHttpDns.selectIp(host);
            addAliDomain(ip);
            return ip;
        }
        return null;
    }

    /**
     * 对目标ip进行替换
     */
    String replaceHostWithIp(String originUrl) {
        if (mEnabled) {
            try {
                URL url = new URL(originUrl);
                URI uri = url.toURI();
                String host = uri.getHost();
                String ip = selectIp(host);
                if (!TextUtils.isEmpty(ip)) {
                    originUrl = replaceHost(uri, ip);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return originUrl;
    }

    /**
     * The url with only its host changed; path, query and fragment keep their encoding.
     */
    public static String replaceHost(URI uri, String host) throws URISyntaxException {
        String rawQuery = uri.getRawQuery();
        String rawFragment = uri.getRawFragment();
        return new URI(uri.getScheme(), uri.getUserInfo(), host, uri.getPort(), null, null, null).toString()
                + uri.getRawPath()
                + (rawQuery != null ? "?" + rawQuery : "")
                + (rawFragment != null ? "#" + rawFragment : "");
    }

    /**
     * 当服务端有备灾切换时，进行服务端库存切换
     *
     */
    void onServerCrash(String backUpAddress) {
        // force stores the address as given, so the null passed for every parsed non-crash
        // response clears any earlier backup address.
        if (mEnabled) {
            mHttpDns.force(_APP_SOURCING_OCEAN_HOST, backUpAddress);
        }
    }

    /**
     * 当前访问的ip有问题或者没有网络
     *
     */
    void onErrorOccur(HttpRequest request) {
        // The request argument is not consulted; SourcingHttpDns penalizes whichever IP the
        // current thread last selected for the gateway host.
        if (mEnabled) {
            mHttpDns.onError(_APP_SOURCING_OCEAN_HOST);
        }
    }

    /**
     * 添加DnsManager的拦截器、错误捕捉器
     */
    public void attachToHttpMechanism() {
        // Adds the request interceptor, error handler and response handler in that order, each a
        // new object bound to this manager.
        ApiEnvironment.getInstance().getChain().add(getRequestInterceptor());
        ApiEnvironment.getInstance().getChain().add(getErrorHandler());
        ApiEnvironment.getInstance().getChain().add(getResponseHandler());
    }

    class IpInterceptor implements RequestInterceptor {
        @Override
        public void intercept(HttpRequest httpRequest) {
            // Runs on every request passing through the chain; with the manager disabled the URL
            // is set back to itself.
            String newUrl = replaceHostWithIp(httpRequest.getUrl());
            httpRequest.setUrl(newUrl);
        }
    }

    class UnknownHostThrowableHandler implements ThrowableHandler {

        @Override
        public void handle(HttpRequest request, Throwable throwable, FlagHolder holder) {
            // Unwraps one level so the network exception inside an InvokeException is the one that
            // gets classified.
            if (throwable instanceof InvokeException) {
                throwable = throwable.getCause();
            }

            // The error is reported before the URL is rewritten so the lowered weight of the
            // failing IP can already steer selectIp toward another address; the holder flag is
            // then set.
            if (throwable instanceof UnknownHostException
                    || throwable instanceof TimeoutException
                    || throwable instanceof SocketException
                    || throwable instanceof SocketTimeoutException) {
                onErrorOccur(request);
                String originUrl = request.getUrl();
                String newUrl = replaceHostWithIp(originUrl);
                Log.i(TAG, "Replace from + " + originUrl + " to " + newUrl + " (throwable: "+ throwable + ")");
                request.setUrl(newUrl);
                holder.setFlag(true);
            } else if (throwable instanceof RetryOnlyException) {
                // The RetryOnlyException thrown by CrashResponseHandler.handle lands here and only
                // sets the flag, reporting no error.
                holder.setFlag(true);
            }
        }
    }

    class CrashResponseHandler implements ResponseHandler {

        @Override
        public boolean intercept(HttpRequest request, HttpResponse httpResponse) {
            boolean serverCrashFlag = false;
            if(httpResponse != null) {
                OceanResponseBase oceanResponseBase = null;
                try {
                    oceanResponseBase = JsonNodeMapper.parse(httpResponse.getBody(), OceanResponseBase.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unparseable body leaves the result false and the backup address untouched.
                if (oceanResponseBase != null) {
                    if (oceanResponseBase.serverCrash) {
                        onServerCrash(oceanResponseBase.serverCrashBackUpAddress);
                        serverCrashFlag = true;
                    } else {
                        onServerCrash(null);
                    }
                }
            }
            return serverCrashFlag;
        }

        @Override
        public HttpResponse handle(
                HttpRequest request, HttpResponse response)
                throws Exception {
            // Always throws after rewriting the URL.
            String newUrl = replaceHostWithIp(request.getUrl());
            request.setUrl(newUrl);
            throw new RetryOnlyException();
        }
    }

}
