/*
 * Implements ApiInterlocution by passing each call, with the same arguments, to the
 * ApiInterlocution instance returned by ServiceCache.getService; results and exceptions pass back
 * unchanged.
 */
package android.alibaba.onetouch.interlocution.sdk.api;

import android.alibaba.onetouch.interlocution.sdk.pojo.AnswerList;
import android.alibaba.onetouch.interlocution.sdk.pojo.QuestionList;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiInterlocution_ApiWorker extends DefaultApiWorker implements ApiInterlocution {
    @Override
    @Deprecated
    public OceanServerResponse<AnswerList> getAnswer(int page, int pageSize, String aliId, String accessToken) throws InvokeException, ServerStatusException {
        // The service is looked up on each call rather than kept in a field.
        return ServiceCache.getService(ApiInterlocution.class).getAnswer(page, pageSize, aliId, accessToken);
    }

    @Override
    @Deprecated
    public OceanServerResponse<QuestionList> getQuestion(int page, int pageSize, String aliId, String accessToken) throws InvokeException, ServerStatusException {
        // Forwarded the same way as getAnswer, with the arguments unchanged.
        return ServiceCache.getService(ApiInterlocution.class).getQuestion(page, pageSize, aliId, accessToken);
    }
}
