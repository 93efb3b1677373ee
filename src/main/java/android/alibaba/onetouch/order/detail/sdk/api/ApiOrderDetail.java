/*
 * Declares three POST calls that a network layer carries out from their annotations. The URL comes
 * from OneTouchOrderDetailApiConfig, the request is signed with OceanApiSignature, and default
 * parameters are added through OceanApiDefaultParams. Each argument is sent under the name in its
 * @_HTTP_PARAM. Each call returns an OceanServerResponse wrapping its typed payload and can throw
 * InvokeException or ServerStatusException. ApiOrderDetail_ApiWorker implements this interface by
 * forwarding each call unchanged.
 */
package android.alibaba.onetouch.order.detail.sdk.api;

import android.alibaba.onetouch.order.detail.sdk.OneTouchOrderDetailApiConfig;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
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

public interface ApiOrderDetail {

    /**
     * Fetches one bill by billId; the payload is the same OrderDetail type that FragmentOrderDesc
     * renders.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchOrderDetailApiConfig._ORDER_DETAIL)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    OceanServerResponse<OrderDetail> orderDetail(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("billId") String billId) throws InvokeException, ServerStatusException;

    /**
     * Sends the same token and bill id as orderDetail to the email check endpoint and returns a
     * CheckEmail payload.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchOrderDetailApiConfig._CHECK_EMAIL)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    OceanServerResponse<CheckEmail> checkEmail(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("billId") String billId) throws InvokeException, ServerStatusException;


    /**
     * Besides token and bill id, sends a nonce, umidToken, uaToken and an action timestamp, each
     * as a string under the exact parameter name shown.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchOrderDetailApiConfig._SIGN_LETTER)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    OceanServerResponse<ConfirmSign> confirmSign(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("billId") String billId, @_HTTP_PARAM("_aop_nonce") String _aop_nonce, @_HTTP_PARAM("umidToken") String umidToken, @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws InvokeException, ServerStatusException;


}
