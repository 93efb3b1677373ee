/*
 * Declares HTTP endpoints as annotated methods. On each method the annotations give the verb, a
 * fixed URL, OceanApiDefaultParams as the source of default request parameters and
 * OceanApiSignature as the signature scheme, while each @_HTTP_PARAM names the request parameter
 * an argument is sent as. Every method returns an OceanServerResponse wrapping a typed result and
 * may throw InvokeException or ServerStatusException. ApiSourcingBaseService_ApiWorker implements
 * this same interface by delegation.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.ApiVocConfig;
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

public interface ApiSourcingBaseService {

    /**
     * Sends the two coordinates as doubles under the parameter names latitude and longitude;
     * latitude comes first, so callers holding a longitude-first pair must swap it before calling.
     */
    @_HTTP_GET
    @_HTTP_URL(url="https://api.example/openapi/param2/10/ali.intl.mobile/getFullCountryNameByLongitudeAndLatitude/74147")
    @_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
    OceanServerResponse<LBSCountryInfo> getLcatedCountry(@_HTTP_PARAM(value = "latitude") double latitude, @_HTTP_PARAM(value = "longitude")  double longitude) throws InvokeException, ServerStatusException;

    /**
     * Takes no arguments, so the request carries only what the default-parameter and signature
     * annotations add, yet it returns the same LBSCountryInfo type as the coordinate lookup.
     */
    @_HTTP_GET
    @_HTTP_URL(url="https://api.example/openapi/param2/10/ali.intl.mobile/getFullCountryNameByInputCountryName/74147")
    @_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
    OceanServerResponse<LBSCountryInfo> getDefaultCountry() throws InvokeException, ServerStatusException;

    /**
     * Sends one host string as the parameter host; the DnsLookup result carries a list of IpWeight
     * entries and a weight reduction step size.
     */
    @_HTTP_GET
    @_HTTP_URL(url="https://api.example/openapi/param2/10/ali.intl.mobile/lookUpHost/74147")
    @_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
    OceanServerResponse<DnsLookup> lookUpHost(@_HTTP_PARAM(value = "host") String host) throws InvokeException, ServerStatusException;

    /**
     * A POST with no arguments of its own; the response maps into DynamicCertificate fields such
     * as version, md5 and fileLink.
     */
    @_HTTP_POST
    @_HTTP_URL(url="https://api.example/openapi/param2/10/ali.intl.mobile/getClientCredentials/74147")
    @_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
    OceanServerResponse<DynamicCertificate> getAppDynamicCertificates() throws InvokeException, ServerStatusException;

    /**
     * Feedback with its attachments (the uploaded file urls, as a JSON array) and the app it comes
     * from.
     */
    @_HTTP_POST
    @_HTTP_URL(url=ApiVocConfig._MESSAGE_POST_VOC_SUGGESTION)
    @_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
    OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(@_HTTP_PARAM("source") String source,
            @_HTTP_PARAM("subject") String subject, @_HTTP_PARAM("email") String email,
            @_HTTP_PARAM("phone") String phone, @_HTTP_PARAM("attachment") String attachment,
            @_HTTP_PARAM("category") String category, @_HTTP_PARAM("mainCategory") String mainCategory,
            @_HTTP_PARAM("platform") String platform, @_HTTP_PARAM("appType") String appType,
            @_HTTP_PARAM("videoUrl") String videoUrl, @_HTTP_PARAM("language") String language)
            throws InvokeException, ServerStatusException;
}
