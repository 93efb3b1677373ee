package android.alibaba.onetouch.biz.flow.constants;

/**
 * Shared by ActivityFlowStatus and FragmentFlowStatus so both report the same page name and route
 * id.
 */
public interface AnalyticsPageInfoConstants {

    /**
     * the analytics's page's name of activity for oneTouch order status
     */
    String _PAGE_ONE_TOUCH_FLOW_STATUS = "OneTouchFlowStatus";
    /**
     * the route id for 'oneTouch order status' page
     */
    String _PAGE_ONE_TOUCH_FLOW_STATUS_ROUTE_ID = "S03";
}
