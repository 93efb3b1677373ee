/*
 * Singleton navigation helper for the shipment-monitoring screens. Page jumps go to the route bus
 * it inherits from SchemeRouteImpl, and jumpToChat first builds a chat scheme URL from its
 * arguments. Login checks and the login-page jump go to MemberInterface. The
 * getDeclareSchemeRouteClazz override reports the four activity classes this route declares.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.route;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskDetailOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskFactoriesList;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskListOld;
import android.content.Context;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

public class OneTouchRouteImpl extends SchemeRouteImpl {

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile OneTouchRouteImpl sInstanceRouteImpl = null;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static OneTouchRouteImpl getInstance() {
        if (sInstanceRouteImpl == null) {
            synchronized (OneTouchRouteImpl.class) {
                if (sInstanceRouteImpl == null) {
                    sInstanceRouteImpl = new OneTouchRouteImpl();
                }
            }
        }
        return sInstanceRouteImpl;
    }

    public void jumpToPageByScheme(Context context, String url) {
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    /**
     * Hands url to MemberInterface's login-page jump, not to the route bus.
     */
    public void jumpTaskList(Context context, String url) {
        MemberInterface.getInstance().jumpToPageMemberLogin(context, url);
    }

    public void jumpToChat(Context context, String memberId, String targetName, String fromPage) {

        // Values are appended exactly as given, with no encoding. For example, memberId 123,
        // targetName Ann and fromPage list give the query
        // memberId=123&targetName=Ann&fromPage=list. A null argument appears as the text null.
        StringBuilder builder = new StringBuilder("enalibaba://im_chatting");
        builder.append("?");
        builder.append("memberId=").append(memberId);
        builder.append("&");
        builder.append("targetName=").append(targetName);
        builder.append("&");
        builder.append("fromPage=").append(fromPage);

        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, builder.toString());
    }

    public boolean isMemberSignIn() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    /**
     * Makes the same route bus call as jumpToPageByScheme.
     */
    public void jumpToPageProductOverview(Context context, String url) {
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    /**
     * A new list is built on each call, so changing the returned list does not affect later calls.
     */
    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> schemeRouteList = new ArrayList<>();
        schemeRouteList.add(ActivityShipmentMonitoringTaskListOld.class);
        schemeRouteList.add(ActivityShipmentMonitoringTaskFactoriesList.class);
        schemeRouteList.add(ActivityShipmentMonitoringTaskDetailOld.class);
        schemeRouteList.add(ActivityShipmentMonitoringTaskFactoryDetail.class);
        return schemeRouteList;
    }
}
