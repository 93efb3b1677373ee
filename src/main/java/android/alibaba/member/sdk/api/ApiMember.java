/*
 * Declares the member and account calls the app makes to the gateway, each as an abstract POST
 * method whose annotations give the endpoint, a signing strategy and, in most cases, a
 * default-parameter provider, with every argument bound to a form field by its _HTTP_PARAM name.
 * The calls fall into groups: session and token handling, account and contact lookups, the join-in
 * (registration) steps, QR-code sign-in, and a few reporting and permission checks. The interface
 * keeps no state and enforces no call order, so any sequence, such as SMS sending before SMS
 * validation, is up to the caller. Every method declares both InvokeException and
 * ServerStatusException.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.CollectLoginInfoResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_SIGNATURE;

/**
 * Of the 26 methods, all but the five oauth2 token calls carry _HTTP_URL_DEFAULT. Results come
 * back wrapped in OceanServerResponse except for those token calls, which return AccessToken or
 * AccessTokenIntl directly, and the three QR-code calls, which return AutoSignInResult directly.
 */
public interface ApiMember {

	/**
	 * Sends the access token together with integer site and appkey values. The Boolean payload
	 * inside the response is the server's answer, so callers must read the wrapper rather than
	 * rely on the absence of an exception.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<Boolean> onMemberLogout(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("site")int site,
            @_HTTP_PARAM("appkey")int appKey) throws InvokeException, ServerStatusException;

	/**
	 * Looks up account details for the given user_id and authenticates with the caller's access
	 * token. Unlike the contact lookups below, the target is identified by user id rather than by
	 * login id.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<AccountInfo> onMemberAskAccountInfo(
			@_HTTP_PARAM("user_id") String user_id,
	        @_HTTP_PARAM("access_token") String accessToken,
	        @_HTTP_PARAM("appkey")int appKey) throws InvokeException, ServerStatusException;
	
	
	/**
	 * Fetches a ContactInfo for another member, named by targetLoginId, as seen from the member
	 * who owns accessToken.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfo(
			@_HTTP_PARAM("targetLoginId") String targetLoginId,
			@_HTTP_PARAM("access_token") String accessToken,
			@_HTTP_PARAM("appkey")int appKey)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Has the same parameters and result type as onMemberAskRelatedAccountInfo but points at a
	 * separate endpoint, so switching between the two changes only the server route and not the
	 * caller's arguments.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(
			@_HTTP_PARAM("targetLoginId") String targetLoginId,
			@_HTTP_PARAM("access_token") String accessToken,
			@_HTTP_PARAM("appkey")int appKey)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Sends the new first name, last name and avatar URL under the access token. This is one of
	 * the few calls with no appkey argument, so any app identification has to come from the
	 * default-parameter provider or the signature.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editAccountInfo/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<String> editAccountInfo(
			@_HTTP_PARAM("firstName") String firstName,
			@_HTTP_PARAM("lastName") String lastName,
			@_HTTP_PARAM("avatarUrl") String avatarUrl,
			@_HTTP_PARAM("access_token") String accessToken)
			throws InvokeException, ServerStatusException;
	
	//从服务端获取用户是否具备下单权限
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<String> checkPurposeOrderAuth(
			@_HTTP_PARAM("productId") String productId,
			@_HTTP_PARAM("supplierAccountId") String supplierAccountId,
			@_HTTP_PARAM("companyId") String companyId,
			@_HTTP_PARAM("access_token") String accessToken) throws InvokeException,ServerStatusException;
	
	
	/**
	 * Exchanges a refresh token for a new AccessToken. There is no _HTTP_URL_DEFAULT here, so only
	 * the three listed fields plus whatever the signer adds are sent. The needRefreshToken flag
	 * asks the server whether to issue a fresh refresh token as well.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/getAccessToken/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public AccessToken onMemberRefreshAccessToken(
			@_HTTP_PARAM("refreshToken") String refreshToken,
            @_HTTP_PARAM("needRefreshToken")boolean needRefreshToken,
            @_HTTP_PARAM("appkey")int appKey)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Performs a password sign-in against the same endpoint as onMemberAskAccessTokenByVerifyCode.
	 * The only difference is that this variant omits the ccId and checkCode fields.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/safeAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public AccessToken onMemberAskAccessToken(
			@_HTTP_PARAM("account") String account,
			@_HTTP_PARAM("password") String password,
			@_HTTP_PARAM("needRefreshToken") boolean needRefreshToken,
			@_HTTP_PARAM("appkey") int appkey
			) throws InvokeException, ServerStatusException;
	
	/**
	 * Repeats the password sign-in with two more fields, ccId and checkCode. The Java parameter
	 * verifyCode is sent under the field name checkCode, so renaming the annotation value would
	 * change what the server receives.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/safeAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public AccessToken onMemberAskAccessTokenByVerifyCode(
			@_HTTP_PARAM("account") String account,
			@_HTTP_PARAM("password") String password,
			@_HTTP_PARAM("needRefreshToken") boolean needRefreshToken,
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("ccId") String ccId,
			@_HTTP_PARAM("checkCode") String verifyCode) throws InvokeException, ServerStatusException;
	
	/**
	 * Works like onMemberAskAccessTokenByVerifyCode but targets the intl endpoint and returns
	 * AccessTokenIntl. It also sends the scope argument under the field name resourceOwnerScope.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public AccessTokenIntl onMemberAskAccessTokenByVerifyCodeIntl(
			@_HTTP_PARAM("account") String account,
			@_HTTP_PARAM("password") String password,
	        @_HTTP_PARAM("resourceOwnerScope") String scope,
			@_HTTP_PARAM("needRefreshToken") boolean needRefreshToken,
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("ccId") String ccId,
			@_HTTP_PARAM("checkCode") String verifyCode) throws InvokeException, ServerStatusException;
	
	/**
	 * Is the intl password sign-in without the ccId and checkCode fields, and shares its endpoint
	 * with onMemberAskAccessTokenByVerifyCodeIntl.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public AccessTokenIntl onMemberAskAccessTokenIntl(
			@_HTTP_PARAM("account") String account,
			@_HTTP_PARAM("password") String password,
			@_HTTP_PARAM("resourceOwnerScope") String scope,
			@_HTTP_PARAM("needRefreshToken") boolean needRefreshToken,
			@_HTTP_PARAM("appkey") int appkey
			) throws InvokeException, ServerStatusException;
	
	/**
	 * Searches countries by the typed fragment partialCountryName. The URL contains an {appkey}
	 * placeholder and appkey is also a parameter, so the same int presumably fills both the path
	 * and the form field, unlike the endpoints with a fixed number in the path.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<RegisterCountryList> getRegisterCountryList(
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("partialCountryName") String partialCountryName)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Asks the server to send a join-in SMS to mobileNO. It attaches the umidToken, uaToken and
	 * actionTimeStamp values that the other join-in calls also carry, and uses the same {appkey}
	 * path placeholder.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<RegisterCountryList> sendJoinInSms(
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("mobileNO") String mobileNO,
			@_HTTP_PARAM("umidToken") String umidToken,
			@_HTTP_PARAM("uaToken") String uaToken,
			@_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
			)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Submits the CNFM join-in form. Besides the name, email, company and password fields, it
	 * carries mobileNO and smsValidationCode, which ties it to the SMS steps in sendJoinInSms and
	 * validateJoinInSms.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<RegisterJoinResult> submitCnfmJoinInForm(
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("firstName") String firstName,
			@_HTTP_PARAM("lastName") String lastName,
			@_HTTP_PARAM("emailAddress") String emailAddress,
			@_HTTP_PARAM("companyName") String companyName,
			@_HTTP_PARAM("password") String password,
			@_HTTP_PARAM("mobileNO") String mobileNO,
			@_HTTP_PARAM("smsValidationCode") String smsValidationCode,
			@_HTTP_PARAM("umidToken") String umidToken,
			@_HTTP_PARAM("uaToken") String uaToken,
			@_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
			)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Submits the IFM join-in form. Instead of a mobile number and SMS code, it carries
	 * countryAbbr plus the ncSignature, ncSessionId and ncToken fields, along with the same umid,
	 * ua and timestamp fields as the other join-in calls.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<RegisterJoinResult> submitIfmJoinInForm(
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("firstName") String firstName,
			@_HTTP_PARAM("lastName") String lastName,
			@_HTTP_PARAM("emailAddress") String emailAddress,
			@_HTTP_PARAM("companyName") String companyName,
			@_HTTP_PARAM("password") String password,
			@_HTTP_PARAM("countryAbbr") String countryAbbr,
			@_HTTP_PARAM("ncSignature") String ncSignature,
			@_HTTP_PARAM("ncSessionId") String ncSessionId,
			@_HTTP_PARAM("ncToken") String ncToken,
			@_HTTP_PARAM("umidToken") String umidToken,
			@_HTTP_PARAM("uaToken") String uaToken,
			@_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
			)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Checks the SMS code for mobileNO and returns a RegisterCaptcha. The mobile number and code
	 * are the same values that submitCnfmJoinInForm later sends again.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<RegisterCaptcha> validateJoinInSms(
			@_HTTP_PARAM("appkey") int appkey,
			@_HTTP_PARAM("mobileNO") String mobileNO,
			@_HTTP_PARAM("smsValidationCode") String smsValidationCode
			,@_HTTP_PARAM("umidToken") String umidToken
			,@_HTTP_PARAM("uaToken") String uaToken
			,@_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
			)
			throws InvokeException, ServerStatusException;
	
	/**
	 * Looks up IdentityInfo by loginId and appkey alone, with no access token, so it can be called
	 * before the member is signed in.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIdentityInfo/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<IdentityInfo> onMemeberAskIdentityInfo(
			@_HTTP_PARAM( "loginId" ) String loginId,
			@_HTTP_PARAM( "appkey" ) int appkey) throws InvokeException, ServerStatusException;
	
	/**
	 * Asks whether the token's owner may read orders, and returns the answer as a Boolean inside
	 * the response wrapper.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<Boolean> onMemeberOrderPermission(
			@_HTTP_PARAM( "access_token" ) String accessToken,
			@_HTTP_PARAM( "appkey" ) int appkey) throws InvokeException, ServerStatusException;
	
	/**
	 * Reports a failed login, sending the error code and text, the login id, the network state,
	 * the app version and the login type. No access token is sent, which suits its use after a
	 * sign-in has failed.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<String> postLoginErrorInfoToServer(@_HTTP_PARAM( "errorCode" ) String errorCode,
                                                                  @_HTTP_PARAM( "errorInfo" ) String errorInfo,
                                                                  @_HTTP_PARAM( "loginId" ) String loginId,
                                                                  @_HTTP_PARAM( "networkStat" ) String networkStat,
                                                                  @_HTTP_PARAM( "appVersion" ) String appVersion,
                                                                  @_HTTP_PARAM( "loginType" ) String loginType)
            throws InvokeException, ServerStatusException;
	
	/**
	 * Requests that the signed-in member's business card be sent to targetLoginId. The String
	 * payload is the server's reply, returned unchanged.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<String> onMemberAskSendBusinessCard(
			@_HTTP_PARAM("targetLoginId") String targetLoginId,
			@_HTTP_PARAM("access_token") String accessToken)
            throws InvokeException, ServerStatusException;
	
	/**
	 * Trades the access token for an OpenImLoginToken. It is the only parameter, so app
	 * identification again relies on the default parameters and the signature.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applySsoToken/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    public OceanServerResponse<OpenImLoginToken> getHavanaSsoToken( @_HTTP_PARAM("access_token") String access_token ) throws InvokeException, ServerStatusException;

	/**
	 * Reports a login with the device's risk tokens (umid / ua) and its IPv6 address.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectLoginInfo/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	public OceanServerResponse<CollectLoginInfoResult> collectLoginInfo(
			@_HTTP_PARAM("memberId") String memberId,
			@_HTTP_PARAM("loginId") String loginId,
			@_HTTP_PARAM("extra_a") String extra_a,
			@_HTTP_PARAM("extra_b") String extra_b,
			@_HTTP_PARAM("umidToken") String umidToken,
			@_HTTP_PARAM("uaToken") String uaToken,
			@_HTTP_PARAM("ipv6") String ipv6) throws InvokeException, ServerStatusException;
	
	/**
	 * Is one of three QR-code sign-in calls with identical parameters (access token, the scanned
	 * key, appName and appkey) that differ only in endpoint. This one confirms the sign-in for
	 * that key.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/confirmedQrCode/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    public AutoSignInResult onAutoSignInConfirmQrCode( @_HTTP_PARAM("access_token") String access_token,
                                                   @_HTTP_PARAM("key") String key,
                                                   @_HTTP_PARAM("appName") String appName,
                                                   @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;
	
	/**
	 * Reports that the QR code identified by key has been scanned. Its parameters and
	 * AutoSignInResult return type are the same as the confirm and cancel variants.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/scanedQrCode/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    public AutoSignInResult onAutoSignInScanQrCode( @_HTTP_PARAM("access_token") String access_token,
                                                   @_HTTP_PARAM("key") String key,
                                                   @_HTTP_PARAM("appName") String appName,
                                                   @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;
	
	/**
	 * Cancels the QR-code sign-in for key. Callers switching between the scan, confirm and cancel
	 * steps change only which of the three methods they invoke.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/canceledQrCode/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    public AutoSignInResult onAutoSignInCancelQrCode( @_HTTP_PARAM("access_token") String access_token,
                                                   @_HTTP_PARAM("key") String key,
                                                   @_HTTP_PARAM("appName") String appName,
                                                   @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;
	
	/**
	 * Checks whether the token's owner may place a call to calledNumber in calledCountryCode. The
	 * number and country code are sent as separate strings, and the result is returned as a
	 * verifyCallAuthInfo inside the response wrapper.
	 */
	@_HTTP_POST
	@_HTTP_URL( url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCallAuth/74147")
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    public OceanServerResponse<verifyCallAuthInfo> freecallAuth(
            @_HTTP_PARAM( "access_token" ) String access_token,
            @_HTTP_PARAM( "calledNumber") String calledNumber,
            @_HTTP_PARAM( "calledCountryCode") String calledCountryCode)
            throws InvokeException, ServerStatusException;
}
