/*
 * Implements HttpEngine by choosing, for each request, between the AWCN client and a downgrade
 * handler. get and post each build a RequestConfig, pick an IP through DnsManager and ask
 * isSupportAwcn whether the AWCN path may be used. If it may not, or if AwcnClient later falls
 * back, the request goes to this engine's lazily created handler. The static switches set here
 * forward to AwcnClient and so affect every engine instance.
 */
package android.alibaba.support.accs.network;

import android.alibaba.support.accs.strategy.ConnStrategyCenter;
import android.alibaba.support.dns.DnsManager;
import android.alibaba.support.util.LogUtil;

import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.engine.HttpEngine;

import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.UrlQueryBuilder;
import unnamed.RequestConfig;

/**
 * AWCN Engine
 *
 */
public class AwcnEngine implements HttpEngine {
    private AwcnDowngradeHandler mDowngradeHandler = null;

    /**
     * Static, so the downgrade status is reported at most once while the class stays loaded,
     * whichever instance first sees the downgrade.
     */
    private static boolean hasUploadDowngradleStatus = false;

    /**
     * enable accs network
     */
    public static void enableSupportAccs(boolean enable) {
        AwcnClient.enableAwcn(enable);
    }

    public static void setTrackListener(NetworkTrackListener trackListener) {
        AwcnClient.setTrackListener(trackListener);
    }

    /**
     * 是否支持ACCS
     */
    public static boolean isSupportAwcn(RequestConfig config) {
        // Each check below runs only if the previous one passed, and the first false is returned.
        // isAvailable is called on every request while AWCN is enabled and advances its counters,
        // so this check has side effects.
        boolean isAwcnUsed = AwcnClient.isEnableAwcn();
        LogUtil.d(AwcnClient.TAG, "ACCS enable status is " + isAwcnUsed);

        if (isAwcnUsed) {
            if (AwcnClient.isAvailable()) {
                LogUtil.d(AwcnClient.TAG, "AwcnClient is available!");
            } else {
                LogUtil.d(AwcnClient.TAG, "AwcnClient has downgradle");
                if (!hasUploadDowngradleStatus) {
                    hasUploadDowngradleStatus = true;
                    AwcnClient.uplodateDowngradeStatus();
                }
                isAwcnUsed = false; //Accs已降级
            }
            if (isAwcnUsed) {
                // Only URLs starting with the gateway prefix, over http or https, are eligible.
                isAwcnUsed = config.originalUrl.startsWith("https://gateway.example") || config.originalUrl.startsWith("http://gateway.example");
                LogUtil.d(AwcnClient.TAG, "conUrl support accs: " + isAwcnUsed);

                //Accs servie init
                if (isAwcnUsed) {
                    isAwcnUsed = ConnStrategyCenter.getInstance().isAccsBindAppSuccess();
                    LogUtil.d(AwcnClient.TAG, "Accs init " + (isAwcnUsed ? " success!" : "fail! "));

                    //Accs service available
                    if (isAwcnUsed) {
                        isAwcnUsed = ConnStrategyCenter.getInstance().hasAvailableStrategyIps();
                        LogUtil.d(AwcnClient.TAG, "Strategy ip is available: " + isAwcnUsed);
                        if (isAwcnUsed) {
                            isAwcnUsed = ConnStrategyCenter.getInstance().hasAvailableStragyServer();
                            LogUtil.d(AwcnClient.TAG, "Exist available stragy server is " + isAwcnUsed);
                        }
                    }
                }
            } //end if (AwcnUsed)
        } // end if (AwcnUsed)
        return isAwcnUsed;
    }


    @Override
    public HttpResponse get(HttpRequest data) throws ServerStatusException, InvokeException {

        // GET appends the parameters to the URL before building the config; post keeps the URL as
        // is and leaves the parameters for the body.
        RequestConfig config = RequestConfig.create(UrlQueryBuilder.appendParams(data.getUrl(), data.getParameters()));
        config.ip = DnsManager.getInstance().selectIp(config.url.getHost());

        if (isSupportAwcn(config)) {
            return AwcnClient.get(config, data, getDowngradeHandler());
        } else {
            return getDowngradeHandler().handleGet(config, data);
        }
    }

    @Override
    public HttpResponse post(HttpRequest data) throws InvokeException, ServerStatusException {
        RequestConfig config = RequestConfig.create(data.getUrl());
        config.ip = DnsManager.getInstance().selectIp(config.url.getHost());

        if (isSupportAwcn(config)) {
            return AwcnClient.post(config, data, getDowngradeHandler());
        } else {
            return getDowngradeHandler().handlePost(config, data);
        }

    }

    /**
     * One handler per engine instance, created on first use.
     */
    private AwcnDowngradeHandler getDowngradeHandler() {
        AwcnDowngradeHandler downgradeHandler = mDowngradeHandler;

        if (downgradeHandler == null) {
            downgradeHandler = new AwcnDowngradeHandler();
            mDowngradeHandler = downgradeHandler;
        }

        return downgradeHandler;
    }

}
