/*
 * Declares the translation request as an annotated interface; BizLanguage gets a working
 * implementation from NetworkClient.create and calls it. The annotations bind the call to the
 * endpoint constant in ApiLanguageConfig, the OceanApiDefaultParams and OceanApiSignature classes,
 * and POST.
 */
package android.alibaba.support.language.sdk.api;

import android.alibaba.support.language.sdk.pojo.TranslateResult;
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

public interface ApiLanguage {

    /**
     * sourceTexts is one string, which BizLanguage fills with a JSON array of texts; the body
     * comes back wrapped in an OceanServerResponse.
     */
    @_HTTP_URL(url = ApiLanguageConfig._GET_TRANSLATE_MESSAGE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<TranslateResult> getTranslateMessage(@_HTTP_PARAM(value = "sourceTexts") String sourceTexts, @_HTTP_PARAM(value = "targetLanguage") String targetLanguage) throws InvokeException, ServerStatusException;
}
