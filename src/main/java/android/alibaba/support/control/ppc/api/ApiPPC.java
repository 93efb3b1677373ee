/*
 * Declares two annotation-driven POST calls to one conversion-reporting endpoint. Each adds the
 * default parameters from OceanApiDefaultParams and sends every argument under the name in its
 * annotation. Both return the raw OceanServerResponse and may throw any Throwable, so callers
 * handle failures themselves.
 */
package android.alibaba.support.control.ppc.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;

import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;

public interface ApiPPC {

    /**
     * Both methods use this endpoint and differ only in the parameters they send.
     */
    public static final String COLLECT_CONVERSION_INFO = "http://gateway.example/openapi/param2/10/app.mobile/collectConversionInfo/APP_KEY";

    /**
     * Inquiry variant: sends bizType and bizId.
     */
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL(url = COLLECT_CONVERSION_INFO)
    @_HTTP_POST
    public OceanServerResponse requestCollectConversionInfoForInquiry(@_HTTP_PARAM("uuid") String uuid, @_HTTP_PARAM("conversionType") String conversionType, @_HTTP_PARAM("adId") String adId, @_HTTP_PARAM("bizType") String bizType, @_HTTP_PARAM("bizId") String bizId, @_HTTP_PARAM("sessionId") String sessionId, @_HTTP_PARAM("sessionStep") int sessionStep, @_HTTP_PARAM("lat") int lat) throws Throwable;

    /**
     * Launcher variant: sends launcherTimestamp as a long and launcherParam in place of bizType
     * and bizId.
     */
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL(url = COLLECT_CONVERSION_INFO)
    @_HTTP_POST
    public OceanServerResponse requestCollectConversionInfoForLauncher(@_HTTP_PARAM("uuid") String uuid, @_HTTP_PARAM("launcherTimestamp") long launcherTimestamp, @_HTTP_PARAM("conversionType") String conversionType, @_HTTP_PARAM("adId") String adId, @_HTTP_PARAM("launcherParam") String launcherParam, @_HTTP_PARAM("sessionId") String sessionId, @_HTTP_PARAM("sessionStep") int sessionStep, @_HTTP_PARAM("lat") int lat) throws Throwable;

}
