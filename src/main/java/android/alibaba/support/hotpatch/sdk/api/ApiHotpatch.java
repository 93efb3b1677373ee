/*
 * Declares two annotated HTTP endpoints that the network library turns into requests. Each request
 * gets the default parameters from OceanApiDefaultParams and is signed by OceanApiSignature. A
 * failure surfaces as InvokeException or ServerStatusException.
 */
package android.alibaba.support.hotpatch.sdk.api;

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

/**
 * Hot-patch lookups. getPatchInfo asks whether a patch exists for this app version; the test call
 * fetches the patch named by a scanned "dynamicdeploy" code and answers the raw JSON text, whose
 * data.hotpatch BizHotpatch reads.
 */
public interface ApiHotpatch {

    /**
     * A GET request whose four arguments are sent under their _HTTP_PARAM names. The body comes
     * back as a plain String, not wrapped in OceanServerResponse, so the caller parses the JSON
     * itself.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getTestHotpatchInfo/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    String getTestPatchInfo(@_HTTP_PARAM("appVersion") String appVersion,
                            @_HTTP_PARAM("projectId") String projectId,
                            @_HTTP_PARAM("patchVersion") String patchVersion,
                            @_HTTP_PARAM("fileId") String fileId)
            throws InvokeException, ServerStatusException;

    /**
     * A POST with no parameters of its own, so the request carries only what the default
     * parameters and signature add. The answer comes wrapped in OceanServerResponse with String
     * data.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/intl.mobile/getHotpatchInfo/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> getPatchInfo() throws InvokeException, ServerStatusException;
}
