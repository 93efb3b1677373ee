/*
 * Holds constant endpoint URLs for member, account, OAuth, QR-code sign-in and trade calls on one
 * gateway host. Each URL ends with a method name followed by an app-key path segment. The first
 * five use the token "{appkey}" in that segment. The others end in the literal segment
 * YOUR_APP_KEY. Any code that fills in one form leaves the other form unchanged.
 */
package android.alibaba.member.sdk;

public class ApiConfig {
    /**
     * These constants end in "{appkey}" rather than the literal segment used further down. Code
     * that builds requests from them has to handle that token form.
     */
    public static final String _GET_REGISTER_COUNTRY_LIST = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}";

    /**
     * The send, validate and two submit endpoints share one path prefix and differ only in the
     * method name.
     */
    public static final String _SEND_JOIN_IN_SMS = "https://gateway.example/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}";
    public static final String _VALIDATE_JOIN_IN_SMS = "https://gateway.example/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}";
    public static final String _SUBMIT_CNFM_JOIN_IN_FORM = "https://gateway.example/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}";
    public static final String _SUBMIT_IFM_JOIN_IN_FORM = "https://gateway.example/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}";

    /**
     * From here on, each URL ends in the literal YOUR_APP_KEY segment rather than the braced
     * token.
     */
    public static final String _GET_HAVANA_SSO_TOKEN = "https://gateway.example/openapi/param2/10/ali.intl.mobile/applySsoToken/YOUR_APP_KEY";

    // account
    public static final String _MEMBER_ASK_ACCESS_TOKEN = "https://gateway.example/openapi/param2/1/system.oauth2/safeAuth/YOUR_APP_KEY";
    /**
     * The token calls use the param2/1/system.oauth2 path, while the account calls use
     * param2/10/ali.intl.mobile. The version segment therefore differs between the two groups.
     */
    public static final String _MEMBER_ASK_REFRESH_TOKEN = "https://gateway.example/openapi/param2/1/system.oauth2/getAccessToken/YOUR_APP_KEY";
    public static final String _MEMBER_ASK_ACCOUNT_INFO = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/YOUR_APP_KEY";
    public static final String _MEMBER_ASK_IDENTITYINFO = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getIdentityInfo/YOUR_APP_KEY";
    public static final String _MEMBER_ASK_RELATED_ACCOUNT_INFO = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/YOUR_APP_KEY";
    public static final String _MEMBER_ASK_RELATED_ACCOUNT_INFO_NEW = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/YOUR_APP_KEY";
    public static final String _MEMBER_EDIT_ACCOUNT_INFO = "https://gateway.example/openapi/param2/10/ali.intl.mobile/editAccountInfo/YOUR_APP_KEY";
    public static final String _MEMBER_LOG_OUT = "https://gateway.example/openapi/param2/10/ali.intl.mobile/logout/YOUR_APP_KEY";
    public static final String _MEMBER_ORDER_PERMISSION = "https://gateway.example/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/YOUR_APP_KEY";

    public static final String _MEMBER_ASK_SEND_BUSINESS_CARD = "https://gateway.example/openapi/param2/10/ali.intl.mobile/sendBusinessCard/YOUR_APP_KEY";

    /**
     * The three QR-code calls share the OAuth path and differ only in the final method name:
     * scanned, confirmed or cancelled.
     */
    public final static String _MEMBER_AUTO_SIGN_IN_SCAN_QR_CODE = "https://gateway.example/openapi/param2/1/system.oauth2/scanedQrCode/YOUR_APP_KEY";
    public final static String _MEMBER_AUTO_SIGN_IN_CONFIRM_QR_CODE = "https://gateway.example/openapi/param2/1/system.oauth2/confirmedQrCode/YOUR_APP_KEY";
    public final static String _MEMBER_AUTO_SIGN_IN_CANCEL_QR_CODE = "https://gateway.example/openapi/param2/1/system.oauth2/canceledQrCode/YOUR_APP_KEY";

    public final static String _TRADE_ASSURANCE_SECURITY_FILE = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getTradeAssuranceSecurityFile/YOUR_APP_KEY";
    public final static String _CHECK_AUTH_PLACE_ORDER = "https://gateway.example/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/YOUR_APP_KEY";

    /**
     * The constants below mix "public final static" and "public static final". Both orders declare
     * the same kind of constant.
     */
    public final static String _MEMBER_LOGIN_ERROR_INFO_STORE = "https://gateway.example/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/YOUR_APP_KEY";

    public final static String _FREE_CALL_VERIFYCALLAUTH = "https://gateway.example/openapi/param2/10/ali.intl.mobile/verifyCallAuth/YOUR_APP_KEY";

    //international.
    public final static String _MEMBER_ASK_ACCESS_TOKEN_INTL = "https://gateway.example/openapi/param2/1/system.oauth2/intlSafeAuth/YOUR_APP_KEY";
}
