/*
 * Operations of the hybrid bridge. Each takes one string parameter and answers with a
 * HybridResult, whose success flag and optional JSON param carry the outcome. They cover user info
 * and login, platform info, page opening and routing, sharing, map and mail, payment returns,
 * title bar and pull-to-refresh setup, native navigation, signature generation, dialogs, country
 * name and wdm tracking events.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.HybridResult;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public interface HybridPlugin {
    HybridResult getUserInfo(String param);
    /**
     * The only operation that is also given a WindVane callback context.
     */
    HybridResult checkLogin(String param, WVCallBackContext callback);

    HybridResult getPlatformInfo(String param);
    HybridResult openPage(String param);
    HybridResult autoSignIn(String param);
    HybridResult doRouter(String param);

    HybridResult logOut(String param);
    HybridResult checkSign(String param);
    HybridResult shareWithPlatform(String param);

    HybridResult mapTo(String param);
    HybridResult paySuccessBack(String param);
    HybridResult paySuccessOrderList(String param);
    HybridResult mailTo(String param);

    HybridResult setNavigationBar(String param);
    HybridResult setNavigationTitle(String param);
    HybridResult setShareButtonOnTitleBar(String param);
    HybridResult setPullRefreshEnabled(String param);

    HybridResult goToNativePage(String param);
    HybridResult finishCurrentPage(String param);
    HybridResult generateOceanSignature(String param);
    HybridResult showCustomAlertDialog(String param);
    HybridResult getLocalCountryName(String param);

    HybridResult wdmPagerEnter(String param);
    HybridResult wdmPagerLeave(String param);
    HybridResult wdmEventClick(String param);
    HybridResult wdmEventExposure(String param);
    HybridResult wdmYunTuTrack(String param);
}
