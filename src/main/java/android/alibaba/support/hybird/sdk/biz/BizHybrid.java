/*
 * Business layer for the app-to-web login exchange. It calls ApiHybrid through an
 * ApiHybrid_ApiWorker and unwraps the response into a HybridSSO. getInstance is synchronized and
 * creates a shared instance lazily, but the public constructor still allows separate instances.
 */
package android.alibaba.support.hybird.sdk.biz;

import android.alibaba.support.hybird.sdk.api.ApiHybrid;
import android.alibaba.support.hybird.sdk.api.ApiHybrid_ApiWorker;
import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class BizHybrid {

    private static BizHybrid sSingltone;

    private ApiHybrid mApiHybrid;

    public static synchronized BizHybrid getInstance(){
        if(sSingltone == null){
            sSingltone = new BizHybrid();
        }
        return sSingltone;
    }

    public BizHybrid(){
        mApiHybrid = new ApiHybrid_ApiWorker();
    }

    public HybridSSO passAuthApp2Web(String accessToken, String returnUrl) throws ServerStatusException, InvokeException {

        OceanServerResponse<HybridSSO> hybridSsoOceanServerResponse = mApiHybrid.passAuthApp2Web(accessToken, returnUrl);
        HybridSSO hybridSSO = null;
        // Only a non-null response with responseCode 200 yields a body, and anything else returns
        // null. Network and server exceptions propagate to the caller.
        if (hybridSsoOceanServerResponse != null && hybridSsoOceanServerResponse.responseCode == 200) {
            hybridSSO = hybridSsoOceanServerResponse.getBody(HybridSSO.class);
        }
        return hybridSSO;
    }
}
