/*
 * Endpoint URLs for the order-list service, read by the annotations on ApiOrderList.
 */
package android.alibaba.onetouch.order.list.sdk;

public class OneTouchOrderListApiConfig {

	public static final String _SEND_MESSAGE = "https://gateway.tradehub.example/openapi/param2/10/trade.intl.mobile/sentOneTouchBillNotice/YOUR_APP_KEY";
	
	public static final String _ORDER_LIST = "https://gateway.tradehub.example/openapi/param2/10/trade.intl.mobile/listOneTouchBill/YOUR_APP_KEY";
	
	public static final String _ORDER_STATUSES = "https://gateway.tradehub.example/openapi/param2/10/trade.intl.mobile/listOneTouchBillState/YOUR_APP_KEY";
}
