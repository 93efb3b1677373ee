/*
 * Declares the app-initialisation calls to the gateway as annotated method signatures rather than
 * code. Each method names its HTTP verb and a ScApiConfig URL, takes shared default parameters
 * from OceanApiDefaultParams and a signature from OceanApiSignature, and maps each argument to a
 * request parameter by the name given in _HTTP_PARAM. Replies come back as OceanServerResponse
 * wrapping the pojo type named in the return signature.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.ScApiConfig;
import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppDynamicConfig;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.annotation._HTTP_GET;
import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_SIGNATURE;

public interface ApiAppInit {
    /**
     * Posts fourteen device and user descriptors; every one, including screen size, scaling and
     * version, is a String, so callers must format numbers themselves. The reply type is a
     * wildcard and, unlike the other methods, no checked exceptions are declared.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ScApiConfig._APP_COLLECT_APP_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<?> getCollectAppInfo(
            @_HTTP_PARAM("terminalType") String terminalType,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("aliId") String aliId,
            @_HTTP_PARAM("timeZone") String timeZone,
            @_HTTP_PARAM("countryCode") String countryCode,
            @_HTTP_PARAM("network") String network,
            @_HTTP_PARAM("deviceModel") String deviceModel,
            @_HTTP_PARAM("screenWidth") String screenWidth,
            @_HTTP_PARAM("screenHeight") String screenHeight,
            @_HTTP_PARAM("channelId") String channelId,
            @_HTTP_PARAM("dpScaling") String dpScaling,
            @_HTTP_PARAM("opVersion") String opVersion,
            @_HTTP_PARAM("appLanguage") String appLanguage,
            @_HTTP_PARAM("systemLanguage") String systemLanguage
    );

    /**
     * Takes no arguments, so the request carries only the default parameters and the signature;
     * the reply body is read as LanguagePatchInfo.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ScApiConfig._GET_ANDROID_PATCH_BY_VERSIONCODE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<LanguagePatchInfo> getAndroidPatchByVersionCode() throws InvokeException, ServerStatusException;

    /**
     * Sends the token under access_token and the app key as an int under appkey, against the
     * version 11 startup-info URL.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ScApiConfig._GET_APP_DYNAMIC_CONFIG)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("appkey") int appkey)
            throws InvokeException, ServerStatusException;

    /**
     * A GET, so the country abbreviation, platform and app key travel as query parameters; the
     * reply is read as AppBucketAbtest.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ScApiConfig._APP_BUCKET_ABTEST_CONFIG)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AppBucketAbtest> getAppBucketAbtestConfig(
            @_HTTP_PARAM("countryAbbr") String countryAbbr,
            @_HTTP_PARAM("platform") String platform,
            @_HTTP_PARAM("appkey") int appkey)
            throws InvokeException, ServerStatusException;

    /**
     * Also a GET, keyed by product, platform and app key, returning AppUpdateInfo.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ScApiConfig._APP_VERSION_UPDATE_CHECK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AppUpdateInfo> onVersionUpdateCheck(
            @_HTTP_PARAM("product") String product,
            @_HTTP_PARAM("platform") String platform,
            @_HTTP_PARAM("appkey") int appkey)
            throws InvokeException, ServerStatusException;
}
