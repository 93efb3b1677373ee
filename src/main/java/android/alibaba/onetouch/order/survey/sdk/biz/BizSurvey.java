/*
 * Wraps the two survey requests for the signed-in member. Each method reads the current account
 * from MemberInterface, passes its access token to the ApiSurvey service, and turns the response
 * into a plain result. When no account is signed in, no request is made. The one shared instance
 * comes from getInstance, which is synchronized so that concurrent first calls create only one
 * object.
 */
package android.alibaba.onetouch.order.survey.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.survey.sdk.api.ApiSurvey;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import java.util.ArrayList;

import unnamed.ServiceCache;

public class BizSurvey {

    /**
     * Looked up once, when the single instance is constructed, and reused for every later request.
     */
    private ApiSurvey mApiSurvey = ServiceCache.getService(ApiSurvey.class);
    private static BizSurvey sSingltone;

    public static synchronized BizSurvey getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizSurvey();
        }
        return sSingltone;
    }

    /**
     * 获取犄角旮旯快问列表
     *
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public ArrayList<FutureList.FutureInfo> listOneTouchFutures()
            throws InvokeException, ServerStatusException {
        dex2jar2.mark(dex2jar2.isEnabled() ? 1 : 0);
        ArrayList<FutureList.FutureInfo> listBody = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse<FutureList.FutureInfo> response = mApiSurvey.listOneTouchFutrue(accountInfo.accessToken);
            // The body is read only from a non-null response with code 200. Any other code leaves
            // the result null, just like having no account, so callers cannot tell these cases
            // apart.
            if (response != null && response.responseCode == 200) {
                listBody = response.getListBody(FutureList.FutureInfo.class);
            }
        }
        return listBody;
    }

    /**
     * 为某条变化点点赞
     *
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean likeOneTouchFuture(String id) throws InvokeException, ServerStatusException {
        dex2jar2.mark(dex2jar2.isEnabled() ? 1 : 0);
        boolean like = false;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse<Object> response = mApiSurvey.likeOneTouchFutrue(accountInfo.accessToken, id);
            // Success means only that the server answered 200; the response body is never
            // inspected.
            if (response != null && response.responseCode == 200) {
                like = true;
            }
        }
        return like;
    }
}
