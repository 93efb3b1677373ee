/*
 * Implements the member API, where every method except getRegisterCountryList is deprecated and
 * forwards its arguments unchanged to whichever ApiMember implementation ServiceCache returns for
 * the interface, passing back its result and letting its InvokeException or ServerStatusException
 * propagate. getRegisterCountryList is the only method that does its own work. It builds a POST
 * request from its two arguments plus default parameters, signs it, and sends it through the
 * shared ApiEnvironment. It then runs the response hook inherited from DefaultApiWorker and parses
 * the body into an OceanServerResponse. It holds the caller's thread until that reply arrives or
 * the call fails.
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
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.util.HashMap;

import rx.Observable;

import unnamed.ApiInput;
import unnamed.ApiObservable;
import unnamed.ApiEnvironment;
import unnamed.DefaultApiWorker;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonNodeMapper;
import unnamed.ServiceCache;

/**
 * Declares no fields, so everything a call needs lives in locals and in the arguments captured by
 * the anonymous functions; parseParams, parseUrlByParams, signature and both doOn hooks come from
 * DefaultApiWorker.
 */
public class ApiMember_ApiWorker
		extends
			DefaultApiWorker
		implements
			ApiMember {
	public ApiMember_ApiWorker() {
		super();
	}

	@Deprecated
	@Override
	public AccessToken onMemberAskAccessToken(String userId, String password,
			boolean isTrustDevice, int outputHint)
			throws InvokeException, ServerStatusException {
		// The delegate is looked up on every call rather than kept here, so whatever ServiceCache
		// holds for ApiMember at call time receives the arguments; each deprecated method below
		// repeats this pattern.
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskAccessToken(userId, password, isTrustDevice,
						outputHint);
	}

	@Deprecated
	@Override
	public AccessToken onMemberAskAccessTokenByVerifyCode(String userId,
			String verifyCode, boolean isTrustDevice, int outputHint,
			String itemName, String itemValue)
			throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskAccessTokenByVerifyCode(userId, verifyCode,
						isTrustDevice, outputHint, itemName, itemValue);
	}

	@Deprecated
	@Override
	public AccessTokenIntl onMemberAskAccessTokenIntl(String areaCode,
			String mobileNo, String password, boolean isTrustedDevice,
			int hint) throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskAccessTokenIntl(areaCode, mobileNo, password,
						isTrustedDevice, hint);
	}

	@Deprecated
	@Override
	public AccessTokenIntl onMemberAskAccessTokenByVerifyCodeIntl(
			String areaCode, String mobileNo, String password,
			boolean isTrustedDevice, int hint, String verifyCode,
			String sessionId) throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskAccessTokenByVerifyCodeIntl(areaCode, mobileNo,
						password, isTrustedDevice, hint, verifyCode, sessionId);
	}

	@Deprecated
	@Override
	public AccessToken onMemberRefreshAccessToken(String refreshToken,
			boolean isTrustDevice, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemberRefreshAccessToken(refreshToken, isTrustDevice,
						outputHint);
	}

	@Deprecated
	@Override
	public AutoSignInResult onAutoSignInScanQrCode(String memberId,
			String accessToken, String scanTimes, int outputHint)
			throws InvokeException, ServerStatusException {
		// The scan, confirm and cancel QR-code forwards share one parameter list and differ only
		// in which delegate method they reach, so the compiler cannot catch one of them being
		// pointed at the wrong step.
		return ServiceCache.getService(ApiMember.class)
				.onAutoSignInScanQrCode(memberId, accessToken, scanTimes,
						outputHint);
	}

	@Deprecated
	@Override
	public AutoSignInResult onAutoSignInConfirmQrCode(String memberId,
			String accessToken, String scanTimes, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onAutoSignInConfirmQrCode(memberId, accessToken, scanTimes,
						outputHint);
	}

	@Deprecated
	@Override
	public AutoSignInResult onAutoSignInCancelQrCode(String memberId,
			String accessToken, String scanTimes, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onAutoSignInCancelQrCode(memberId, accessToken, scanTimes,
						outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<AccountInfo> onMemberAskAccountInfo(
			String memberId, String filedgroup, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskAccountInfo(memberId, filedgroup, outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<Boolean> onMemberLogout(String deviceId,
			int outputHint, int type)
			throws InvokeException, ServerStatusException {
		// outputHint and type are both ints, so their order here must match the delegate's
		// parameter list; swapped, they would still compile.
		return ServiceCache.getService(ApiMember.class).onMemberLogout(deviceId,
				outputHint, type);
	}

	@Deprecated
	@Override
	public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfo(
			String memberId, String filedgroup, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskRelatedAccountInfo(memberId, filedgroup, outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(
			String memberId, String filedgroup, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskRelatedAccountInfoNew(memberId, filedgroup,
						outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<String> onMemberAskSendBusinessCard(
			String sellerId, String type)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemberAskSendBusinessCard(sellerId, type);
	}

	@Deprecated
	@Override
	public OceanServerResponse<IdentityInfo> onMemeberAskIdentityInfo(
			String memberId, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemeberAskIdentityInfo(memberId, outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<Boolean> onMemeberOrderPermission(
			String memberId, int outputHint)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class)
				.onMemeberOrderPermission(memberId, outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<String> checkPurposeOrderAuth(String memberId,
			String sellerId, String sellType, String unionSellType)
			throws InvokeException, ServerStatusException {
		// All four arguments are Strings and are forwarded by position, so sellType and
		// unionSellType stay in the delegate's order only as long as this call matches its
		// parameter list.
		return ServiceCache.getService(ApiMember.class).checkPurposeOrderAuth(
				memberId, sellerId, sellType, unionSellType);
	}

	@Deprecated
	@Override
	public OceanServerResponse<String> editAccountInfo(String memberId,
			String field, String value, String type)
			throws InvokeException, ServerStatusException {
		// field, value and type are all Strings, forwarded by position in the order they arrive.
		return ServiceCache.getService(ApiMember.class).editAccountInfo(memberId,
				field, value, type);
	}

	@Deprecated
	@Override
	public OceanServerResponse<String> postLoginErrorInfoToServer(
			String memberId, String loginId, String status,
			String errorMessage, String extra_a, String extra_b)
			throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		// The two extra values are passed through as given, with no check or default applied here.
		return ServiceCache.getService(ApiMember.class)
				.postLoginErrorInfoToServer(memberId, loginId, status,
						errorMessage, extra_a, extra_b);
	}
	

	@Deprecated
	@Override
	public OceanServerResponse<verifyCallAuthInfo> freecallAuth(
			String userId, String memberId, String language)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class).freecallAuth(userId,
				memberId, language);
	}



	/**
	 * Runs an Observable over two functions, the way ApiMember declares it: blocking. The first
	 * builds the HTTP request; the second signs it, sends it and parses the reply.
	 */
	@Override
	public OceanServerResponse<RegisterCountryList> getRegisterCountryList(final int appkey, final String partialCountryName) {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		// ApiObservable.create chains the two functions, so the HttpRequest returned by the first
		// is the input of the second; toBlocking().first() then waits for the first emitted
		// response, and an exception thrown in either function surfaces from first() instead of a
		// value being returned.
		return new ApiObservable<OceanServerResponse<RegisterCountryList>>().create(new ALFunc1RE<ApiInput, HttpRequest>() {
			@Override
			public HttpRequest call(ApiInput fingerPrinter) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				// parameters holds the values to send, while originalParameters and files are
				// filled by parseParams alongside it and handed to the request as separate maps.
				HashMap<String, String> parameters = new HashMap<>();
				HashMap<String, String> originalParameters = new HashMap<>();
				HashMap<String, java.io.File>  files = new HashMap<>();
				// Each value is registered under its wire name; parseParams turns appkey into its
				// string form.
				parseParams("appkey", appkey, "none", parameters, originalParameters, files);
				parseParams("partialCountryName", partialCountryName, "none", parameters, originalParameters, files);

				// The template carries an {appkey} slot, and parseUrlByParams gets a copy of only
				// the call's own parameters, taken before the defaults are merged, so defaults
				// cannot take part in building the URL.
				String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}", new HashMap<>(parameters));
				HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
				if (defaultParamsValue != null) {
					// putAll overwrites any call parameter that shares a name with a default, so a
					// default named appkey would replace the caller's value in the body while the
					// URL already built keeps the caller's.
					parameters.putAll(defaultParamsValue);
				}

				HttpRequest httpRequest = new HttpRequest(url);
				httpRequest.setMethod("Post");
				httpRequest.setParameters(parameters);
				httpRequest.setOriginalParameters(originalParameters);
				httpRequest.setFiles(files);

				// The hook sees the finished request just before it is returned, so any change it
				// makes carries into signing and sending.
				doOnRequestBuildSucceed(httpRequest);

				return httpRequest;
			}
		}, new ALFunc1RE<HttpRequest, OceanServerResponse<RegisterCountryList>>() {
			@SuppressWarnings("unchecked")
			@Override
			public OceanServerResponse<RegisterCountryList> call(HttpRequest httpRequest) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				OceanApiSignature apiSignature = new OceanApiSignature();
				// Signing runs in the second function, on the complete request, so every parameter
				// set above, defaults included, is already in place.
				signature(httpRequest, apiSignature, "");

				HttpResponse response = ApiEnvironment.getInstance().newCall(httpRequest).execute();
				// The hook's return value replaces the response, so the body parsed below is
				// whatever the hook hands back.
				response = ApiMember_ApiWorker.this.doOnResponseReceiveSucceed(httpRequest, response);

				// Because of generic erasure, only the raw OceanServerResponse class reaches the
				// mapper. The cast to the RegisterCountryList form is therefore unchecked, which
				// is why warnings are suppressed above.
				return (OceanServerResponse<RegisterCountryList>) JsonNodeMapper.fromJson(response.getBody(), OceanServerResponse.class);
			}
		}).toBlocking().first();
	}

	@Deprecated
	@Override
	public OceanServerResponse<RegisterCountryList> sendJoinInSms(
			int sendReason, String country, String mobile,
			String countryAreaCode, String deviceId)
			throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		// sendReason is the only int and is forwarded first; the four Strings follow in the
		// delegate's positional order.
		return ServiceCache.getService(ApiMember.class).sendJoinInSms(sendReason,
				country, mobile, countryAreaCode, deviceId);
	}

	

	@Deprecated
	@Override
	public OceanServerResponse<RegisterCaptcha> validateJoinInSms(
			int validateReason, String country, String mobile,
			String smsValidateCode, String countryAreaCode, String deviceId)
					throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		return ServiceCache.getService(ApiMember.class).validateJoinInSms(
				validateReason, country, mobile, smsValidateCode,
				countryAreaCode, deviceId);
	}

	@Deprecated
	@Override
	public OceanServerResponse<RegisterJoinResult> submitCnfmJoinInForm(
			int optionType, String firstName, String lastName,
			String companyName, String language, String emailAddr,
			String secRecq, String country, String cellphone, String appkey,
			String captcha) throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		// Forwards eleven arguments, ten of them Strings, by position; since most share a type,
		// this order must stay matched to the delegate's parameter list.
		return ServiceCache.getService(ApiMember.class).submitCnfmJoinInForm(
				optionType, firstName, lastName, companyName, language,
				emailAddr, secRecq, country, cellphone, appkey, captcha);
	}

	@Deprecated
	@Override
	public OceanServerResponse<RegisterJoinResult> submitIfmJoinInForm(
			int optionType, String firstName, String lastName,
			String companyName, String language, String emailAddr,
			String secRecq, String country, String cellphone, String umidToken,
			String uaToken, String ncToken, String appkey)
			throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		// Forwards thirteen arguments, twelve of them Strings, by position, so the three token
		// values and appkey reach the delegate only in the order written here.
		return ServiceCache.getService(ApiMember.class).submitIfmJoinInForm(
				optionType, firstName, lastName, companyName, language,
				emailAddr, secRecq, country, cellphone, umidToken, uaToken,
				ncToken, appkey);
	}

	@Deprecated
	@Override
	public OceanServerResponse<OpenImLoginToken> getHavanaSsoToken(
			String outputHint) throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiMember.class).getHavanaSsoToken(
				outputHint);
	}

	@Deprecated
	@Override
	public OceanServerResponse<CollectLoginInfoResult> collectLoginInfo(
			String memberId, String loginId, String extre_a, String extra_b,
			String umidToken, String uaToken, String ipv6)
					throws InvokeException, ServerStatusException {
		dex2jar0.mark(dex2jar0.isMarked() ? 1 : 0);
		// Seven String arguments are forwarded by position, extre_a in the third slot and ipv6
		// last.
		return ServiceCache.getService(ApiMember.class).collectLoginInfo(
				memberId, loginId, extre_a, extra_b, umidToken, uaToken, ipv6);
	}

}
