/*
 * Implements ApiFlow by forwarding each call to the ApiFlow service that ServiceCache returns, so
 * callers can hold a concrete object while the request is served by that cached service.
 */
package android.alibaba.onetouch.biz.flow.sdk.api;

import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiFlow_ApiWorker extends DefaultApiWorker implements ApiFlow {

    @Override
    @Deprecated
    public OceanServerResponse<FlowDetail> getMOneTouchDetail(String access_token, String bizId, String bizType) throws InvokeException,
            ServerStatusException {
        // The service is looked up from ServiceCache on every call rather than stored in this
        // worker.
        return ServiceCache.getService(ApiFlow.class).getMOneTouchDetail(access_token, bizId, bizType);
    }
}
