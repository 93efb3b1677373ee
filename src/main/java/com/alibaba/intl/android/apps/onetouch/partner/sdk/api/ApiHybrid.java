/*
 * Declares one POST request, passAuthApp2Web, which sends the access token, a destination URL and
 * an int app key and returns PassAuthInfo, using the same Ocean default-parameter and signature
 * classes as the other APIs.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.PassAuthInfo;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiHybrid {



    /**
     * The Java parameter destUrl goes out under the key returnUrl, and appkey is sent as an int.
     * Renaming a Java parameter leaves the request unchanged; only editing the annotation changes
     * the key.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PassAuthInfo> passAuthApp2Web(@_HTTP_PARAM("access_token") String access_token,
                                                      @_HTTP_PARAM("returnUrl") String destUrl,
                                                      @_HTTP_PARAM("appkey") int appkey)
            throws ServerStatusException, InvokeException;




}
