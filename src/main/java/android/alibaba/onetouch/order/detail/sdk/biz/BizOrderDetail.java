/*
 * Wraps the order-detail API service for the signed-in member. Each request method reads the
 * current AccountInfo, passes its access token to ApiOrderDetail, and parses the response body
 * into a POJO only when the code is 200; otherwise it returns null. One lazily created instance
 * holds the service, looked up once from ServiceCache. getAopNonce and getWuaToken supply the
 * nonce and device-token values that confirmSignLetter sends with the sign code, so signing
 * depends on member state, the app runtime config and the Wua helper together.
 */
package android.alibaba.onetouch.order.detail.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.detail.sdk.api.ApiOrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.AppContextHolder;
import unnamed.ServiceCache;

public class BizOrderDetail {


    /**
     * Created on the first getInstance call; because that method is synchronized, concurrent first
     * calls still build only one instance.
     */
    private static BizOrderDetail sSingltone;
    /**
     * Resolved once when the singleton is built and shared by every request method.
     */
    private ApiOrderDetail mApiOrderDetail = ServiceCache.getService(ApiOrderDetail.class);

    public static synchronized BizOrderDetail getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizOrderDetail();
        }

        return sSingltone;
    }

    /**
     * 根据ID读取订单出来
     *
     * @param billID 订单ID
     * @return 订单详情
     * @throws InvokeException       异常
     * @throws ServerStatusException 异常
     */
    public OrderDetail getOneTouchOrderDetail(String billID) throws InvokeException, ServerStatusException {
        // Returns null instead of throwing when no member is signed in, when the response is null,
        // or when the code is anything but 200. Nothing is caught here, so whatever the API call
        // throws reaches the caller.
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        OrderDetail orderDetail = null;
        if (account != null) {
            OceanServerResponse response = mApiOrderDetail.orderDetail(account.accessToken, billID);
            if (response != null && response.responseCode == 200) {
                orderDetail = (OrderDetail) response.getBody(OrderDetail.class);
            }
        }
        return orderDetail;
    }

    /**
     * Builds the AOP nonce from the current user's ali id
     *
     * @return String
     */
    public String getAopNonce() {
        // Stays empty when MemberInterface is absent, in the seller path no account is signed in,
        // or, in the non-seller path, the decrypted ali id is empty.
        String result = "";
        if (MemberInterface.getInstance() != null) {
            // Seller-style apps take the ali id from the current AccountInfo, while other app
            // styles read a decrypted ali id through the application context. Either id is
            // combined with the current time in milliseconds.
            if (AppTypeHelper.isSellerAppStyle()) {
                AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
                if (account != null)
                    result = RandomUtil.getAopNonce(account.aliId, System.currentTimeMillis());
            } else {
                String aliId = MemberInterface.getInstance().getDecryptedAliId(AppContextHolder.getInstance().getContext());
                if (!TextUtils.isEmpty(aliId))
                    result = RandomUtil.getAopNonce(aliId, System.currentTimeMillis());
            }
        }
        return result;
    }

    /**
     * 检查是否已经绑定邮箱
     *
     * @param email 邮箱地址
     */
    public CheckEmail checkUserEmail(String email) throws InvokeException, ServerStatusException {
        // Follows the same null-on-failure pattern as getOneTouchOrderDetail: null for no account,
        // a null response or a non-200 code.
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        CheckEmail checkEmail = null;
        if (account != null) {
            OceanServerResponse response = mApiOrderDetail.checkEmail(account.accessToken, email);
            if (response != null && response.responseCode == 200) {
                checkEmail = (CheckEmail) response.getBody(CheckEmail.class);
            }
        }
        return checkEmail;
    }

    /**
     * 获取WuaToken
     *
     * @param context 上下文
     * @return Wua
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        // Returns null when no app key is available; the application context is passed so no
        // activity is held.
        String token = AppContextHolder.getInstance().getRuntimeConfig().getAppKey();
        return TextUtils.isEmpty(token) ? null : WuaUtil.getWua(context.getApplicationContext(), token);
    }

    /**
     * 确认签字方法
     *
     * @param code 签字码
     */
    public ConfirmSign confirmSignLetter(String code) throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        ConfirmSign checkEmail = null;
        // The whole request, including the read of the account token, sits inside this try. Any
        // exception is printed and the method returns null rather than the declared exceptions.
        try {
            String aopNonce = getAopNonce();
            // The three device values default to empty strings, so the request still goes out when
            // getWuaToken returns null, for example when no app key is configured.
            String umidToken = "";
            String ua = "";
            String actionTime = "";
            WuaUtil.Wua wua = getWuaToken(AppContextHolder.getInstance().getContext());
            if (wua != null) {
                umidToken = wua.getUmidToken();
                ua = wua.getUaToken();
                actionTime = String.valueOf(wua.getActionTime());
            }

            OceanServerResponse response = mApiOrderDetail.confirmSign(account.accessToken, code, aopNonce, umidToken, ua, actionTime);
            if (response != null && response.responseCode == 200) {
                checkEmail = (ConfirmSign) response.getBody(ConfirmSign.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return checkEmail;
    }

}
