/*
 * Holds the gateway addresses of the free-call service as public string constants. They cover
 * requesting and checking a verification code, the supported-country list, the call balance,
 * starting a two-party callback, the call-record list, and reading or changing the user's verified
 * phone. The class has no state and no methods.
 */
package android.alibaba.hermes.freecall;

/**
 * Every member is a static final string, so code uses it through the class name without creating
 * an instance.
 */
public class ApiFreecallConfig {

	//Verification
	public static final String _FREE_CALL_VERIFICATION = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/generateVerificationCode/74147";
	//Reservation
	public static final String _FREE_CALL_RESERVATION = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCode/74147";
	//Supported country list
	public static final String _FREE_CALL_SUPPORTED_COUNTRY = "http://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupportedCountryList/74147";
	//Call balance detail
	public static final String _FREE_CALL_GETBALANCE_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBalanceDetail/74147";
	//CallWaiting
	public static final String _FREE_CALL_DOUBLECALL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/doubleCall/74147";
	//Callback record
	public static final String _FREE_CALL_LISTCALLRECORD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listCallRecord/74147";
	//Own verified phone
	public static final String _FREE_CALL_VERIFIEDPHONE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getUserVerifiedPhone/74147";
	//Modify verified phone
	public static final String _FREE_CALL_UPDATE_VERIFIEDPHONE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/updateUserVerifiedPhone/74147";

}
