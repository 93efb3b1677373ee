/*
 * Declares the two remote calls of a goods check task: fetching its mix template, and submitting
 * the filled template with a remark. Each method is a POST described by annotations that name a
 * URL constant, a default-parameter source and a signer. Each argument is bound to the request
 * parameter named in its annotation. Results arrive as an rx Observable that wraps the server
 * response.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.api;

import android.alibaba.onetouch.riskmanager.goods.sdk.GoodsTaskApiConfig;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import rx.Observable;

public interface ApiGoodsMonitor
{
    /**
     * Fetches the template for the task given by oneTouchTaskId, using accessToken; the response
     * payload is typed as GoodsMixTemplate.
     */
    @_HTTP_POST
    @_HTTP_URL(url = GoodsTaskApiConfig._GET_GOODS_CHECK_MIX_TEMPLATE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public abstract Observable<OceanServerResponse<GoodsMixTemplate>> getGoodsCheckMixTemplate(
            @_HTTP_PARAM("access_token")
            String accessToken, @_HTTP_PARAM("oneTouchTaskId")
    String oneTouchTaskId);

    /**
     * Submits the template and remark as strings, together with _aop_nonce, umidToken, uaToken and
     * actionTimeStamp; the reply payload is typed as BoolResult.
     */
    @_HTTP_POST
    @_HTTP_URL(url = GoodsTaskApiConfig._SUBMIT_GOODS_CHECK_MIX_TEMPLATE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public abstract Observable<OceanServerResponse<BoolResult>> submitGoodsCheckMixTemplate(
            @_HTTP_PARAM("access_token")
            String accessToken,
            @_HTTP_PARAM("oneTouchTaskId")
            String oneTouchTaskId,
            @_HTTP_PARAM("template")
            String template,
            @_HTTP_PARAM("remark")
            String remark,
            @_HTTP_PARAM("_aop_nonce")
            String aopNonce,
            @_HTTP_PARAM("umidToken")
            String umidToken,
            @_HTTP_PARAM("uaToken")
            String uaToken,
            @_HTTP_PARAM("actionTimeStamp")
            String actionTimeStamp
    );
}
