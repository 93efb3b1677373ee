/*
 * Implements ApiBizHome by forwarding each call to the ApiBizHome service held by ServiceCache,
 * adding no logic of its own.
 */
package android.alibaba.onetouch.biz.home.sdk.api;

import android.alibaba.onetouch.biz.home.sdk.pojo.BizHomeData;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiBizHome_ApiWorker extends DefaultApiWorker implements ApiBizHome{

    @Override@Deprecated
    public OceanServerResponse<BizHomeData> getBizHomeData(String accessToken) throws InvokeException, ServerStatusException {
        // The token goes through unchanged, and any InvokeException or ServerStatusException
        // reaches the caller as is.
        return ServiceCache.getService(ApiBizHome.class).getBizHomeData(accessToken);
    }
}
