package android.alibaba.support.accs.network;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.SpdyEngine;

import unnamed.HttpRequestFallback;
import unnamed.RequestData;
import unnamed.HttpResponse;
import unnamed.RequestConfig;

/**
 * Awcn网络降级处理
 *
 */
public class AwcnDowngradeHandler {

    /**
     * With both http2 and accsEnabled set, the request goes through SpdyEngine; otherwise it uses
     * plain HTTP with config.errorMessage attached.
     */
    public HttpResponse handleGet(RequestConfig config, RequestData data) throws InvokeException, ServerStatusException {
        if (config.http2 && config.accsEnabled) {
            return SpdyEngine.doGet(config);
        } else {
            return HttpRequestFallback.request(config, config.errorMessage);
        }
    }

    /**
     * Same choice as handleGet; both paths send params as the body.
     */
    public HttpResponse handlePost(RequestConfig config, RequestData data) throws InvokeException, ServerStatusException {
        if (config.http2 && config.accsEnabled) {
            return SpdyEngine.doPost(config, data.getParams());
        } else {
            return HttpRequestFallback.request(config, data.getParams(), config.errorMessage);
        }
    }
}
