/*
 * Declares the one remote call that fetches a flow's detail: an HTTP GET to the configured
 * endpoint, with default parameters and a request signature added by the Ocean helper classes
 * named in the annotations. Each Java argument is sent as the query parameter named in its
 * annotation.
 */
package android.alibaba.onetouch.biz.flow.sdk.api;

import android.alibaba.onetouch.biz.flow.sdk.ApiFlowConfig;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiFlow {

    @_HTTP_GET
    @_HTTP_URL(url = ApiFlowConfig._GET_M_ONE_TOUCH_DETAIL_URL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FlowDetail> getMOneTouchDetail(@_HTTP_PARAM("access_token") String access_token,
                                                       @_HTTP_PARAM("bizId") String bizId,
                                                       @_HTTP_PARAM("bizType") String bizType) throws InvokeException,
            ServerStatusException;
}
