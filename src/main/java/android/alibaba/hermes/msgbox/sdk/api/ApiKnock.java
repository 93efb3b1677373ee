/*
 * Declares four knock endpoints as annotated interface methods. Each one is an HTTP POST to a
 * fixed gateway URL. OceanApiDefaultParams adds default parameters and OceanApiSignature signs the
 * request. Every Java argument is sent under the name in its _HTTP_PARAM. Results come back
 * wrapped in OceanServerResponse, and failures surface as InvokeException or
 * ServerStatusException. ApiKnock_ApiWorker implements this interface by delegating to the service
 * that ServiceCache provides.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiKnock {

    /**
     * Fetches the detail of the single knock named by knockId for the user identified by the
     * access token.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/11/ali.intl.mobile/getKnockDetail/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<KnockMessageDetail> getKnockDetail(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "knockId") String knockId
    ) throws InvokeException, ServerStatusException;


    /**
     * Sends a reply to one knock and returns a Boolean result. Besides the token and knockId, it
     * carries the contact login id, a nonce sent as _aop_nonce, the umid and ua tokens, and the
     * action time. All of them are passed as strings, so callers must convert numbers such as the
     * timestamp themselves.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/11/ali.intl.mobile/replyKnock/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> replyKnockMessage(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "cLoginId") String cLoginId,
            @_HTTP_PARAM(value = "knockId") String knockId,
            @_HTTP_PARAM(value = "_aop_nonce") String aopNonce,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTimestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Pages the knock list by a starting row offset and a page size rather than a page number,
     * both sent as strings. The status parameter narrows the list to one state.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getKnockList/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<KnockListBean> getKnockList(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "status") String status,
            @_HTTP_PARAM(value = "startRow") String startRow,
            @_HTTP_PARAM(value = "pageSize") String pageSize
    ) throws InvokeException, ServerStatusException;

    /**
     * Requests the available list filters and needs only the access token.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getKnockListFilters/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<KnockListFilterBean> getKnockListFilter(
            @_HTTP_PARAM(value = "access_token") String accessToken
    ) throws InvokeException, ServerStatusException;
}
