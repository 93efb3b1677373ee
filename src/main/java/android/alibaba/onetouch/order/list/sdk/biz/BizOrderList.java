/*
 * Business layer between the order-list screens and ApiOrderList. Each request first takes the
 * access token of the current account and returns null, without a network call, when no one is
 * signed in. A response counts only when it has code 200; otherwise the result is null. Sending a
 * notice also gathers a nonce and Wua tokens, and any failure there returns null instead of an
 * exception.
 */
package android.alibaba.onetouch.order.list.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.list.sdk.api.ApiOrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.ServiceCache;

public class BizOrderList {

    /**
     * Lazily created shared instance; getInstance is synchronized so that concurrent first calls
     * create only one.
     */
    private static BizOrderList sSingltone;

    /**
     * The service is resolved once, when the instance is constructed.
     */
    private ApiOrderList mApiOrderList = ServiceCache.getService(ApiOrderList.class);

    public static synchronized BizOrderList getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizOrderList();
        }
        return sSingltone;
    }

    /**
     * Returns the parsed page, or null when there is no account or the code is not 200; network
     * exceptions propagate.
     */
    public OrderList listOneTouchOrder(String billState,int startRow,int pageSize) throws InvokeException, ServerStatusException {
        String accessToken = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account != null) {
            accessToken = account.accessToken;
        } else {
            return null;
        }
        OceanServerResponse<OrderList> response = mApiOrderList.listOrder(accessToken,billState,startRow,pageSize);

        if (response != null && response.responseCode == 200) {
            return response.getBody(OrderList.class);
        }
        return null;
    }

    /**
     * Same token and code-200 rules as listOneTouchOrder, but the body is parsed as a list of
     * states.
     */
    public ArrayList<OrderStatus> listOneTouchOrderStatuses() throws InvokeException, ServerStatusException {
        String accessToken = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account != null) {
            accessToken = account.accessToken;
        } else {
            return null;
        }
        OceanServerResponse<OrderStatus> response = mApiOrderList.getOrderStatuses(accessToken);
        if (response != null && response.responseCode == 200) {
            return response.getListBody(OrderStatus.class);
        }
        return null;
    }

    /**
     * 获取会员信息相关
     */
    public String getAopNonce() {
        // The nonce comes from the account's aliId and the current time; it is empty when
        // MemberInterface has no instance.
        String result = "";
        if(MemberInterface.getInstance() != null) {
            // Seller-style apps read aliId from the current account info; other apps decrypt it
            // with the app context and use "" when the result is empty.
            if(AppTypeHelper.isSellerAppStyle()) {
                result = RandomUtil.getAopNonce(MemberInterface.getInstance()
                        .getCurrentAccountInfo().aliId, System.currentTimeMillis());
            } else {
                String aliId = MemberInterface.getInstance().getDecryptedAliId(AppContextHolder.getInstance().getContext());

                if (TextUtils.isEmpty(aliId)) {
                    result = "";
                } else {
                    result = RandomUtil.getAopNonce(aliId, System.currentTimeMillis());
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns null when the runtime config has no app key. The application context is used so the
     * caller's context is not kept.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        // The app key from the runtime config is passed to WuaUtil; with an empty key no token is
        // requested.
        String navUa = AppContextHolder.getInstance().getRuntimeConfig().getAppKey();
        WuaUtil.Wua result = null;
        if(TextUtils.isEmpty(navUa)) {
            result = null;
        } else {
            result = WuaUtil.getWua(context.getApplicationContext(), navUa);
        }
        return result;
    }

    /**
     * Returns the parsed notice, or null when there is no account, the code is not 200, or any
     * step throws.
     */
    public MessageNotice sendMessageNotice(String billId) throws InvokeException, ServerStatusException {
        String accessToken = null;
        MessageNotice messageNotice;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account != null) {
            accessToken = account.accessToken;
        } else {
            return null;
        }
        try {
            String aopNonce = getAopNonce();
            String token = "";
            String navUaToken = "";
            String wuaActiontime = "";
            WuaUtil.Wua navUaWua = getWuaToken(AppContextHolder.getInstance().getContext());
            // Without a Wua result, empty strings are sent for the umid token, the ua token and
            // the action time.
            if(navUaWua != null){
                token = navUaWua.getUmidToken();
                navUaToken = navUaWua.getUaToken();
                wuaActiontime = String.valueOf(navUaWua.getActionTime());
            }
            OceanServerResponse<MessageNotice> response = mApiOrderList.sendMessgae(accessToken, billId, aopNonce, token, navUaToken, wuaActiontime);

            if (response != null && response.responseCode == 200) {
                messageNotice = response.getBody(MessageNotice.class);
            }else{
                messageNotice = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            messageNotice = null;
        }

        return messageNotice;
    }
}
