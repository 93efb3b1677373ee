/*
 * Declares two remote calls that POST page, pageSize, aliId and access_token to the answer-list
 * and question-list endpoints in InterlocutionApiConfig. Each method's annotations name the
 * classes that supply default parameters and the signature. Each call returns an
 * OceanServerResponse that wraps an AnswerList or a QuestionList, and can throw InvokeException or
 * ServerStatusException.
 */
package android.alibaba.onetouch.interlocution.sdk.api;

import android.alibaba.onetouch.interlocution.sdk.InterlocutionApiConfig;
import android.alibaba.onetouch.interlocution.sdk.pojo.AnswerList;
import android.alibaba.onetouch.interlocution.sdk.pojo.QuestionList;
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
 * All request details sit in the method annotations; ApiInterlocution_ApiWorker implements this
 * interface by forwarding each call.
 */
public interface ApiInterlocution {

    /**
     * 获取答案列表
     */
    @_HTTP_POST
    @_HTTP_URL(url = InterlocutionApiConfig._MY_ANSWER)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AnswerList> getAnswer(@_HTTP_PARAM("page") int page, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("access_token")String accessToken) throws InvokeException, ServerStatusException;

    /**
     * 获取问题列表
     */
    @_HTTP_POST
    @_HTTP_URL(url = InterlocutionApiConfig._MY_QUESTION)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<QuestionList> getQuestion(@_HTTP_PARAM("page") int page, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("access_token")String accessToken) throws InvokeException, ServerStatusException;

}
