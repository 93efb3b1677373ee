/*
 * Declares two remote calls to the Ocean gateway, each defined entirely by its annotations: the
 * URL, the HTTP verb, the class that adds default parameters and the class that signs the request.
 * Each argument is sent under the name given in its _HTTP_PARAM. Both calls identify a message by
 * its id, group and type for the holder of the given access token, and either may throw
 * InvokeException or ServerStatusException.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiSourcingSupport {

    /**
     * Sent as GET and returns an untyped response. The int appkey is sent as the "appkey"
     * parameter, and BizSourcingSupport passes 74147, the same number that ends this URL.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/74147")
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse readPushedMessageTrace(@_HTTP_PARAM("access_token") String access_token,
                                                      @_HTTP_PARAM("messageId") String messageId,
                                                      @_HTTP_PARAM("messageGroup") String messageGroup,
                                                      @_HTTP_PARAM("messageType") String messageType,
                                                      @_HTTP_PARAM("appkey") int appkey_)
        throws InvokeException, ServerStatusException;

    /**
     * 已读某条站内信
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readOneTouchMessage/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<Boolean> readOneTouchMessage(
        @_HTTP_PARAM("access_token") String accessToken,
        @_HTTP_PARAM("messageId") String messageId,
        @_HTTP_PARAM("messageType") String messageType,
        @_HTTP_PARAM("messageGroup") String messageGroup)
        throws com.alibaba.intl.android.network.exception.InvokeException,
               com.alibaba.intl.android.network.exception.ServerStatusException;


}
