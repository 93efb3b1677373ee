package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiHybrid;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.PassAuthInfo;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Web pages of the hybrid container: hands the app's sign-in over to a web page.
 */
public class BizHybridAuth {

    private static BizHybridAuth instance;
    private ApiHybrid apiService = ServiceCache.getService(ApiHybrid.class);

    public static synchronized BizHybridAuth getInstance() {
        if (instance == null) {
            instance = new BizHybridAuth();
        }
        return instance;
    }

    /**
     * The passport page that signs a web view in and goes on to returnUrl; null without a
     * signed-in account, for a null response or a code other than 200.
     */
    public PassAuthInfo passAuthApp2Web(String returnUrl) throws ServerStatusException, InvokeException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        OceanServerResponse<PassAuthInfo> resp = apiService.passAuthApp2Web(account.accessToken, returnUrl,
                AppApiConfig._APP_KEY_PROXY_SET);
        return resp != null && resp.responseCode == 200 ? resp.getBody(PassAuthInfo.class) : null;
    }
}
