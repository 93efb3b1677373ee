/*
 * Declares the two survey HTTP calls as an annotated interface. Each method is a POST to a URL
 * from OneTouchApiConfig, with default parameters and a signature added by the Ocean helper
 * classes named in the annotations. Arguments go out under the names given in _HTTP_PARAM. Request
 * or server failures surface as InvokeException or ServerStatusException.
 */
package android.alibaba.onetouch.order.survey.sdk.api;

import android.alibaba.onetouch.order.survey.sdk.OneTouchApiConfig;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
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

/**
 * The like call's response body is typed Object, so callers judge success from the response code
 * alone. The list call's body is turned into FutureInfo entries by the caller through getListBody.
 */
public interface ApiSurvey {
    /**
     * 为某条变化点点赞
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._LIKE_ONE_TOUCH_FUTURE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<Object> likeOneTouchFutrue(@_HTTP_PARAM("access_token") String token,
                                                     @_HTTP_PARAM("futureId") String id)
            throws InvokeException, ServerStatusException;

    /**
     * 获取犄角旮旯快问列表
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._LIST_ONE_TOUCH_FUTURE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FutureList.FutureInfo> listOneTouchFutrue(@_HTTP_PARAM("access_token") String token)
            throws InvokeException, ServerStatusException;
}
