/*
 * Holds the endpoint address that the flow-detail request interface is bound to.
 */
package android.alibaba.onetouch.biz.flow.sdk;

public class ApiFlowConfig {
    public static final String _GET_M_ONE_TOUCH_DETAIL_URL = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getMonetouchDetail/74147";
}
