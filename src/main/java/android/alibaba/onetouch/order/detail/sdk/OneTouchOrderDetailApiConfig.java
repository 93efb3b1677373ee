/*
 * Holds the endpoint addresses that ApiOrderDetail's @_HTTP_URL annotations bind its bill detail,
 * email check and sign confirmation calls to.
 */
package android.alibaba.onetouch.order.detail.sdk;

public class OneTouchOrderDetailApiConfig {
    public static final String _ORDER_DETAIL = "https://gateway.example/openapi/param2/10/intl.mobile/getOneTouchBillDetail/74147";
    public static final String _CHECK_EMAIL = "https://gateway.example/openapi/param2/10/intl.mobile/oneTouchCheckUserEmail/74147";
    public static final String _SIGN_LETTER = "https://gateway.example/openapi/param2/10/intl.mobile/confirmEntrustOneTouchBill/74147";

}
