/*
 * Implements ApiKnock by forwarding every call, with its arguments unchanged, to the ApiKnock
 * service that ServiceCache returns. Callers therefore get that service's annotated HTTP behaviour
 * and its exceptions. Every override is marked deprecated, so the compiler flags any use that goes
 * through this class.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiKnock_ApiWorker extends DefaultApiWorker implements ApiKnock {
    @Override
    @Deprecated
    public OceanServerResponse<KnockMessageDetail> getKnockDetail(String accessToken, String knockId) throws InvokeException, ServerStatusException {
        // The service is looked up from ServiceCache on every call instead of being kept in a
        // field; any InvokeException or ServerStatusException passes straight through.
        return ServiceCache.getService(ApiKnock.class).getKnockDetail(accessToken, knockId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<Boolean> replyKnockMessage(String accessToken, String cLoginId, String knockId, String aopNonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // All seven arguments are Strings, so they must stay in the interface's order; swapping
        // two would still compile but send each value under the wrong parameter name.
        return ServiceCache.getService(ApiKnock.class).replyKnockMessage(accessToken, cLoginId, knockId, aopNonce, umidToken, uaToken, actionTimeStamp);
    }

    @Override
    @Deprecated
    public OceanServerResponse<KnockListBean> getKnockList(String accessToken, String status, String startRow, String pageSize) throws InvokeException, ServerStatusException {
        // startRow and pageSize are forwarded exactly as given, with no parsing or range checks
        // here.
        return ServiceCache.getService(ApiKnock.class).getKnockList(accessToken, status, startRow, pageSize);
    }

    @Override
    @Deprecated
    public OceanServerResponse<KnockListFilterBean> getKnockListFilter(String accessToken) throws InvokeException,ServerStatusException {
        // The filter request carries only the access token, which is forwarded unchanged.
        return ServiceCache.getService(ApiKnock.class).getKnockListFilter(accessToken);
    }


}
