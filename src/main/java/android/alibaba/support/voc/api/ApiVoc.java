/*
 * Declares one annotated HTTP POST endpoint that submits a suggestion, with every argument sent as
 * a named form parameter. The annotations attach default parameters and a request signature
 * through the named helper classes. BizVoc gets its implementation from NetworkClient.create.
 */
package android.alibaba.support.voc.api;

import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_SIGNATURE;

public interface ApiVoc {

    /**
     * imgs is a single string; BizVoc fills it with the JSON array text built by updateAttachment,
     * not with local paths.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/postVOCSuggestionInfo/74147")
    public OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(
            @_HTTP_PARAM("loginId") String loginId, @_HTTP_PARAM("eMail") String eMail,
            @_HTTP_PARAM("type") String type, @_HTTP_PARAM("description") String description,
            @_HTTP_PARAM("imgs") String imgs, @_HTTP_PARAM("device") String device,
            @_HTTP_PARAM("os") String os, @_HTTP_PARAM("appVersion") String appVersion)
            throws ServerStatusException, InvokeException;
}
