/*
 * Reports message actions through ApiSourcingSupport using the access token of the account that
 * BizMember says is logged in, and reduces each response to a boolean. With no logged-in account,
 * both methods return false without a network call. They also return false when the response is
 * null or its code is not 200. Exceptions from the API reach the caller.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiSourcingSupport;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import unnamed.ServiceCache;

public class BizSourcingSupport {

    private static BizSourcingSupport sSingltone;

    public static synchronized BizSourcingSupport getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizSourcingSupport();
        }
        return sSingltone;
    }

    /**
     * Resolved once, when the single instance is created.
     */
    private ApiSourcingSupport mApiScSupport = ServiceCache.getService(ApiSourcingSupport.class);

    public boolean readPushedMessageTrace(String messageId, String messageGroup, String messageType)
        throws InvokeException, ServerStatusException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        // The token comes from the account info, not from BizAuth.getAccessToken, so no expiry
        // check or refresh happens here.
        final AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        if (info == null) {
            return false;
        }
        // 74147 is sent as the appkey, the same number that ends this call's URL.
        final OceanServerResponse response = mApiScSupport.readPushedMessageTrace(info.accessToken, messageId, messageGroup, messageType, 74147);
        boolean isSuccess = false;
        if (response != null && response.responseCode == 200) {
            // The outcome is the "isSuccess" field of the response entity read as a boolean.
            isSuccess = response.entity.get("isSuccess").asBoolean();
        }
        return isSuccess;
    }

    /**
     * 把一条一点通设置为“已读”
     *
     * @return 是否成功
     */
    public boolean readOneTouchMessage(String messageId, String messageType, String messageGroup)
        throws ServerStatusException, InvokeException {
        dex2jar2.setFlag(dex2jar2.isFlagged() ? 1 : 0);
        boolean isSuccess = false;
        final AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        if (null != info) {
            final String accessToken = info.accessToken;
            final OceanServerResponse<Boolean> response = mApiScSupport.readOneTouchMessage(accessToken, messageId, messageType, messageGroup);
            if (null != response && response.responseCode == 200) {
                // Here the outcome is the "success" field of the response body, read as a Boolean.
                isSuccess = response.getBody(Boolean.class, "success");
            }
        }
        return isSuccess;
    }
}
