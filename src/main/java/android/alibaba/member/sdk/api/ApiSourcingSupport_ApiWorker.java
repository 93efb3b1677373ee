/*
 * Implements ApiSourcingSupport by handing each call unchanged to the instance that ServiceCache
 * returns for that interface. The worker keeps no state of its own, and any exception or response
 * from that instance reaches the caller as is. Both overrides carry @Deprecated.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiSourcingSupport_ApiWorker extends DefaultApiWorker implements
                                                                    ApiSourcingSupport {

    @Deprecated
    @Override
    public OceanServerResponse readPushedMessageTrace(String access_token,
                                                      String messageId, String messageGroup, String messageType,
                                                      int appkey_) throws com.alibaba.intl.android.network.exception.InvokeException,
        com.alibaba.intl.android.network.exception.ServerStatusException {
        dex2jar0.setFlag(dex2jar0.isFlagged() ? 1 : 0);
        // Forwards the arguments in the order they arrived, with messageGroup before messageType,
        // which is the interface's order for this call.
        return ServiceCache.getService(ApiSourcingSupport.class)
                           .readPushedMessageTrace(access_token, messageId,
                                                   messageGroup, messageType, appkey_);
    }

    @Deprecated
    @Override
    public OceanServerResponse<Boolean> readOneTouchMessage(
        String accessToken, String messageId, String messageType,
        String messageGroup)
        throws com.alibaba.intl.android.network.exception.InvokeException,
               com.alibaba.intl.android.network.exception.ServerStatusException {
        // Here messageType comes before messageGroup, which is this call's interface order;
        // swapping them would send each value under the other's parameter name.
        return ServiceCache.getService(ApiSourcingSupport.class)
                           .readOneTouchMessage(accessToken, messageId, messageType,
                                                messageGroup);
    }

}
