/*
 * Wraps the knock endpoints of ApiKnock behind one lazily created shared instance: fetching a
 * knock's detail, replying to a knock, and loading the filter list and the knock list. Every
 * request method first reads the current account from MemberInterface and sends its access token
 * as the first argument. When no account is signed in, the method skips the network and returns
 * null or false. A reply also carries device tokens from getWuaToken and a nonce built from the
 * account's aliId and the current time. No exception is caught, so InvokeException and
 * ServerStatusException reach the caller.
 */
package android.alibaba.hermes.msgbox.sdk.biz;

import android.alibaba.hermes.msgbox.sdk.api.ApiKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

import java.util.ArrayList;

import unnamed.ServiceCache;

public class BizKnock {

    /**
     * Created on the first getInstance call and held in this static field from then on.
     */
    private static BizKnock sSingltone;
    /**
     * Looked up from ServiceCache once, when the single instance is constructed; every request
     * method goes through this reference.
     */
    private ApiKnock mApiKnock = ServiceCache.getService(ApiKnock.class);

    /**
     * Synchronized on the class, so two threads making the first call at once cannot create two
     * instances; later calls return the same object.
     */
    public synchronized static BizKnock getInstance() {
        if (null == sSingltone) {
            sSingltone = new BizKnock();
        }
        return sSingltone;
    }

    /**
     * The decoded detail is returned only for a 200 response; no account, a null response or any
     * other code gives null, so callers must check for null.
     */
    public KnockMessageDetail getKnockDetail(String knockId) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        KnockMessageDetail result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse serverResponse = mApiKnock.getKnockDetail(accountInfo.accessToken, knockId);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = (KnockMessageDetail) serverResponse.getBody(KnockMessageDetail.class);
            }
        }
        return result;
    }


    /**
     * The result is false when no account is signed in or the response is null or not 200;
     * otherwise it is the isSuccess field read from the body.
     */
    public Boolean replyKnockMessage(Context context, String knockId, String replyContent) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        // These empty strings are sent in place of the three device values when getWuaToken
        // returns null, so the reply is still attempted without them.
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        Boolean result;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            WuaUtil.Wua wua = getWuaToken(context);
            if (wua != null) {
                umidToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                // actionTime is sent as the decimal string of the value returned by getActionTime.
                actionTime = String.valueOf(wua.getActionTime());
            }
            // checkSign is built from the account's aliId and the current time in milliseconds, so
            // it is computed fresh for each reply.
            String checkSign = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
            OceanServerResponse serverResponse = mApiKnock.replyKnockMessage(accountInfo.accessToken, knockId, replyContent, checkSign, umidToken,
                                                                             uaToken, actionTime);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = (Boolean) serverResponse.getBody(Boolean.class, "isSuccess");
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public WuaUtil.Wua getWuaToken(Context context) {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        // Passes the application context, not the caller's context, to WuaUtil.
        return WuaUtil.getWua(context.getApplicationContext(), "YOUR_APP_KEY");
    }


    public ArrayList<KnockListFilterBean> getKnockListFilters(Context context) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<KnockListFilterBean> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse serverResponse = mApiKnock.getKnockListFilter(accountInfo.accessToken);
            // With an account, the result is the list stored under the knockListFilters key of the
            // response body; without one it is null.
            result = serverResponse.getListBody(KnockListFilterBean.class, "knockListFilters");
        }
        return result;
    }


    /**
     * filter, startTime and lastTime are passed to the API unchanged, and the list is read from
     * the knockList key of the body.
     */
    public ArrayList<KnockListBean> getKnockList(Context context, String filter, String startTime, String lastTime) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<KnockListBean> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            OceanServerResponse serverResponse = mApiKnock.getKnockList(accountInfo.accessToken, filter, startTime, lastTime);
            result = serverResponse.getListBody(KnockListBean.class, "knockList");
        }
        return result;
    }
}
