/*
 * Serves requests that do not use the AWCN path: each goes through SpdyEngine when the config
 * allows SPDY on a secure host, and otherwise through HttpRequestClient with the config's
 * downgrade reason attached.
 */
package android.alibaba.support.accs.network;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.SpdyEngine;

import unnamed.HttpRequest;
import unnamed.HttpRequestClient;
import unnamed.HttpResponse;
import unnamed.RequestConfig;

/**
 * Awcn网络降级处理
 *
 */
public class AwcnDowngradeHandler {

    /**
     * With both useSpdy and secureHost set, the request goes through SpdyEngine; otherwise it uses
     * plain HTTP with config.downgradeReason attached.
     */
    public HttpResponse handleGet(RequestConfig config, HttpRequest data) throws InvokeException, ServerStatusException {
        if (config.useSpdy && config.secureHost) {
            return SpdyEngine.get(config);
        } else {
            return HttpRequestClient.get(config, config.downgradeReason);
        }
    }

    /**
     * POST makes the same choice as handleGet and sends the request's parameters on either route.
     */
    public HttpResponse handlePost(RequestConfig config, HttpRequest data) throws InvokeException, ServerStatusException {
        if (config.useSpdy && config.secureHost) {
            return SpdyEngine.post(config, data.getParameters());
        } else {
            return HttpRequestClient.post(config, data.getParameters(), config.downgradeReason);
        }
    }
}
