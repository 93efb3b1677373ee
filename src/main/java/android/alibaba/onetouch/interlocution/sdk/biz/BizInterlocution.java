package android.alibaba.onetouch.interlocution.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.interlocution.sdk.api.ApiInterlocution;
import android.alibaba.onetouch.interlocution.sdk.pojo.AnswerList;
import android.alibaba.onetouch.interlocution.sdk.pojo.QuestionList;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.ServiceCache;

/**
 * Loads the signed-in member's questions and answers page by page (page counts from 1).
 */
public class BizInterlocution {

    private ApiInterlocution mApiInterlocution = ServiceCache.getService(ApiInterlocution.class);

    private static BizInterlocution sInstance = null;

    public static synchronized BizInterlocution getInstance() {
        if (sInstance == null) {
            sInstance = new BizInterlocution();
        }
        return sInstance;
    }

    /**
     * Returns null when no account is current, when the response is null, or when its code is not
     * 200. Network and server failures reach the caller as exceptions.
     */
    public AnswerList getAnswerList(int page, int pageSize) throws ServerStatusException, InvokeException {
        AnswerList result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse<AnswerList> response = mApiInterlocution.getAnswer(page, pageSize, accountInfo.aliId, accountInfo.accessToken);
            if (response != null && response.responseCode == 200) {
                result = response.getBody(AnswerList.class);
            }
        }
        return result;
    }

    /**
     * Same rules as getAnswerList, for the questions the member asked.
     */
    public QuestionList getQuestionList(int page, int pageSize) throws ServerStatusException, InvokeException {
        QuestionList result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse<QuestionList> response = mApiInterlocution.getQuestion(page, pageSize, accountInfo.aliId, accountInfo.accessToken);
            if (response != null && response.responseCode == 200) {
                result = response.getBody(QuestionList.class);
            }
        }
        return result;
    }
}
