/*
 * Implements ApiSurvey by forwarding each call, with its arguments unchanged, to the ApiSurvey
 * service looked up from ServiceCache at the moment of the call. That cached service performs the
 * actual request.
 */
package android.alibaba.onetouch.order.survey.sdk.api;

import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiSurvey_ApiWorker extends DefaultApiWorker implements ApiSurvey {

    /**
     * Both methods are deprecated. BizSurvey fetches the ApiSurvey service from ServiceCache
     * itself rather than going through this class.
     */
    @Deprecated
    @Override
    public OceanServerResponse<FutureList.FutureInfo> listOneTouchFutrue(String token)
            throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiSurvey.class).listOneTouchFutrue(token);
    }

    @Deprecated
    @Override
    public OceanServerResponse<Object> likeOneTouchFutrue(String token, String id)
            throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiSurvey.class).likeOneTouchFutrue(token, id);
    }
}
