/*
 * Loads the home screen data for the signed-in account through the ApiHome service, behind one
 * shared HomeManager.
 */
package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiHome;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeData;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 首页数据
 */
public class HomeManager {

    private static HomeManager instance;
    /**
     * Looked up from ServiceCache once, when the single instance is built.
     */
    private ApiHome apiService = ServiceCache.getService(ApiHome.class);

    /**
     * Synchronized, so threads calling at the same time all get the same instance.
     */
    public static synchronized HomeManager getInstance() {
        if (instance == null) {
            instance = new HomeManager();
        }
        return instance;
    }

    /**
     * Sends the signed-in account's token, or an empty one when nobody is signed in. A null
     * response or a code other than 200 yields null.
     */
    public HomeData fetchHomeData() throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        String token = account == null || account.accessToken == null ? "" : account.accessToken;
        OceanServerResponse<HomeData> resp = apiService.getHomeInfo(token);
        HomeData homeData = null;
        // Any other code, say 500, leaves homeData null; InvokeException and ServerStatusException
        // thrown by getHomeInfo reach the caller unchanged.
        if (resp != null && resp.responseCode == 200) {
            homeData = resp.getBody(HomeData.class);
        }
        return homeData;
    }
}
