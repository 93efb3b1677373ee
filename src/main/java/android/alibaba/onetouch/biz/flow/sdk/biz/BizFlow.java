/*
 * Fetches a flow's detail for the signed-in account. It reads the current account's access token,
 * sends it with the business id and type through ApiFlow, and unwraps the body only for a 200
 * response. A lazily created shared instance is offered through getInstance, while the public
 * constructor also allows separate instances.
 */
package android.alibaba.onetouch.biz.flow.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.biz.flow.sdk.api.ApiFlow;
import android.alibaba.onetouch.biz.flow.sdk.api.ApiFlow_ApiWorker;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class BizFlow {

    private static BizFlow sSingltone;
    private ApiFlow mApiFlow;

    public BizFlow() {
        mApiFlow = new ApiFlow_ApiWorker();
    }

    /**
     * Synchronized so that concurrent first calls create just one shared instance.
     */
    public static synchronized BizFlow getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizFlow();
        }
        return sSingltone;
    }

    /**
     * Returns null when no account is signed in, when the response is null, or when its code is
     * anything but 200; exceptions thrown by the call pass straight through to the caller.
     */
    public FlowDetail getMOneTouchFlowDetail(String bizId,String bizType) throws ServerStatusException,InvokeException {
        FlowDetail result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            String accessToken = accountInfo.accessToken;
            OceanServerResponse<FlowDetail> response = mApiFlow.getMOneTouchDetail(accessToken, bizId, bizType);
            if (response != null && response.responseCode == 200) {
                result = response.getBody(FlowDetail.class);
            }
        }
        return result;
    }
}
