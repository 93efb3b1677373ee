/*
 * Declares the single GET call that trades an access token and return URL for a HybridSSO. The
 * annotations give the gateway URL and the classes that add default parameters and sign the
 * request, and each argument is sent as the named request parameter. The call returns an
 * OceanServerResponse wrapping the body, or throws InvokeException or ServerStatusException.
 */
package android.alibaba.support.hybird.sdk.api;

import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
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

public interface ApiHybrid {

    /**
     * passAuthApp2Web
     * 免登接口
     * @throws InvokeException
     * @throws ServerStatusException
     */
    @_HTTP_GET
    @_HTTP_URL(url="https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<HybridSSO> passAuthApp2Web(@_HTTP_PARAM("access_token")String accessToken,
                                            @_HTTP_PARAM("returnUrl")String returnUrl)
            throws InvokeException, ServerStatusException;

}
