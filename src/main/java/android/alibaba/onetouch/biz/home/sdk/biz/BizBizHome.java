/*
 * Fetches the home page data for the current account through one shared instance. A missing
 * account or a non-200 response becomes null, while network exceptions reach the caller.
 */
package android.alibaba.onetouch.biz.home.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.biz.home.sdk.api.ApiBizHome;
import android.alibaba.onetouch.biz.home.sdk.pojo.BizHomeData;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;

import unnamed.ServiceCache;

public class BizBizHome {

    private ApiBizHome mApiBizHome = ServiceCache.getService(ApiBizHome.class);

    private static BizBizHome sInstance = null;

    /**
     * The lazy creation is synchronized, so concurrent first calls still build one instance, and
     * the ApiBizHome service is looked up once, when that instance is built.
     */
    public static synchronized BizBizHome getInstance() {
        if (sInstance == null) {
            sInstance = new BizBizHome();
        }
        return sInstance;
    }

    public BizHomeData getBizHomeData() throws ServerStatusException, InvokeException {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);

        BizHomeData result = null;

        // With no current account, no request is made and null is returned.
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

        if (accountInfo != null) {

            OceanServerResponse<BizHomeData> response = mApiBizHome.getBizHomeData(accountInfo.accessToken);

            // Only a 200 response code is parsed into BizHomeData; any other code, or a null
            // response, leaves result null.
            if (response != null && response.responseCode == 200) {
                result = response.getBody(BizHomeData.class);
            }
        }

        return result;
    }

}
