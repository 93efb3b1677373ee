/*
 * Builds three SNS sign-in calls and returns each as an Observable to the caller instead of
 * waiting for the reply. Each method pairs two functions through ApiObservable.create. The first
 * registers every argument under its own name, builds the URL from a copy of those parameters,
 * merges the default parameters over them and passes the finished POST request to the build hook.
 * The second signs the request, sends it through the shared ApiEnvironment, runs the response hook
 * and maps the body to the method's response class. The three methods differ only in their
 * arguments, path and response type.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.response.SNSBindLoginResponse;
import android.alibaba.member.sdk.response.SNSLoginAfterAddInfoResponse;
import android.alibaba.member.sdk.response.SNSLoginWhenConflictResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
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

/**
 * Declares no fields; per-call data exists only in locals and in the final arguments the anonymous
 * functions capture.
 */
public class ApiSNSSignIn_ApiWorker
		extends
			DefaultApiWorker
		implements
			ApiSNSSignIn {
	public ApiSNSSignIn_ApiWorker() {
		super();
	}

	@Override
	public Observable<SNSBindLoginResponse> snsBindLogin(final String snsType, final String snsToken, final String userId, final String email, final String umidToken, final String uaToken, final String actionTimeStamp, final String firstName, final String lastName) {
		dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
		// The arguments are final so that the anonymous functions below can capture them; the
		// first function reads them when it builds the request.
		return new ApiObservable<SNSBindLoginResponse>().create(new ALFunc1RE<ApiInput, HttpRequest>() {
			@Override
			public HttpRequest call(ApiInput fingerPrinter) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				HashMap<String, String> parameters = new HashMap<>();
				HashMap<String, String> originalParameters = new HashMap<>();
				HashMap<String, java.io.File>  files = new HashMap<>();
				// Each wire name matches the argument name and every call uses the same "none"
				// mode; a null argument reaches parseParams as is, with no check here.
				parseParams("snsType", snsType, "none", parameters, originalParameters, files);
				parseParams("snsToken", snsToken, "none", parameters, originalParameters, files);
				parseParams("userId", userId, "none", parameters, originalParameters, files);
				parseParams("email", email, "none", parameters, originalParameters, files);
				parseParams("umidToken", umidToken, "none", parameters, originalParameters, files);
				parseParams("uaToken", uaToken, "none", parameters, originalParameters, files);
				parseParams("actionTimeStamp", actionTimeStamp, "none", parameters, originalParameters, files);
				parseParams("firstName", firstName, "none", parameters, originalParameters, files);
				parseParams("lastName", lastName, "none", parameters, originalParameters, files);

				// The path has no {…} slot, unlike the country-list call, yet the same URL builder
				// still runs on a copy of the call parameters taken before defaults are merged.
				String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/snsBindLogin/YOUR_APP_KEY", new HashMap<>(parameters));
				HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
				if (defaultParamsValue != null) {
					// Defaults are merged after the URL is fixed, and any default whose name
					// matches a call parameter overwrites the caller's value in the body.
					parameters.putAll(defaultParamsValue);
				}

				HttpRequest httpRequest = new HttpRequest(url);
				httpRequest.setMethod("Post");
				httpRequest.setParameters(parameters);
				httpRequest.setOriginalParameters(originalParameters);
				httpRequest.setFiles(files);

				// The hook receives the complete request, defaults included, before it leaves this
				// function, so its changes reach signing.
				doOnRequestBuildSucceed(httpRequest);

				return httpRequest;
			}
		}, new ALFunc1RE<HttpRequest, SNSBindLoginResponse>() {
			@SuppressWarnings("unchecked")
			@Override
			public SNSBindLoginResponse call(HttpRequest httpRequest) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				OceanApiSignature apiSignature = new OceanApiSignature();
				// Signing is done here on the already built request rather than in the builder, so
				// every parameter is present when it runs.
				signature(httpRequest, apiSignature, "");

				HttpResponse response = ApiEnvironment.getInstance().newCall(httpRequest).execute();
				// Whatever the hook returns becomes the response whose body is parsed next.
				response = ApiSNSSignIn_ApiWorker.this.doOnResponseReceiveSucceed(httpRequest, response);

				// The mapper receives the response class itself, so the cast matches the class it
				// was asked to produce.
				return (SNSBindLoginResponse) JsonNodeMapper.fromJson(response.getBody(), SNSBindLoginResponse.class);
			}
		});
	}

	@Override
	public Observable<SNSLoginAfterAddInfoResponse> snsLoginAfterAddInfo(final String firstName, final String lastName, final String companyName, final String countryAbbr, final String email, final String password, final String snsToken, final String snsType, final String mobileNo, final String userId, final String umidToken, final String uaToken, final String actionTimeStamp, final String ncToken, final String ncSignature, final String ncSessionId, final String smsValidationCode) {
		// All seventeen arguments are Strings, so a caller that swaps two still compiles; what the
		// server sees is decided by the names given to parseParams below, not by position.
		return new ApiObservable<SNSLoginAfterAddInfoResponse>().create(new ALFunc1RE<ApiInput, HttpRequest>() {
			@Override
			public HttpRequest call(ApiInput fingerPrinter) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				HashMap<String, String> parameters = new HashMap<>();
				HashMap<String, String> originalParameters = new HashMap<>();
				HashMap<String, java.io.File>  files = new HashMap<>();
				parseParams("firstName", firstName, "none", parameters, originalParameters, files);
				parseParams("lastName", lastName, "none", parameters, originalParameters, files);
				parseParams("companyName", companyName, "none", parameters, originalParameters, files);
				parseParams("countryAbbr", countryAbbr, "none", parameters, originalParameters, files);
				parseParams("email", email, "none", parameters, originalParameters, files);
				// The password goes into the same POST parameter map as every other field and is
				// sent with them.
				parseParams("password", password, "none", parameters, originalParameters, files);
				parseParams("snsToken", snsToken, "none", parameters, originalParameters, files);
				parseParams("snsType", snsType, "none", parameters, originalParameters, files);
				parseParams("mobileNo", mobileNo, "none", parameters, originalParameters, files);
				parseParams("userId", userId, "none", parameters, originalParameters, files);
				parseParams("umidToken", umidToken, "none", parameters, originalParameters, files);
				parseParams("uaToken", uaToken, "none", parameters, originalParameters, files);
				parseParams("actionTimeStamp", actionTimeStamp, "none", parameters, originalParameters, files);
				parseParams("ncToken", ncToken, "none", parameters, originalParameters, files);
				parseParams("ncSignature", ncSignature, "none", parameters, originalParameters, files);
				parseParams("ncSessionId", ncSessionId, "none", parameters, originalParameters, files);
				parseParams("smsValidationCode", smsValidationCode, "none", parameters, originalParameters, files);

				// Built from a copy of the parameters taken before the defaults are merged,
				// exactly as in the other two calls.
				String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/snsLoginAfterAddInfo/YOUR_APP_KEY", new HashMap<>(parameters));
				HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
				if (defaultParamsValue != null) {
					// A default with the same name as one of the seventeen fields replaces that
					// field's value in the body.
					parameters.putAll(defaultParamsValue);
				}

				HttpRequest httpRequest = new HttpRequest(url);
				httpRequest.setMethod("Post");
				httpRequest.setParameters(parameters);
				httpRequest.setOriginalParameters(originalParameters);
				httpRequest.setFiles(files);

				doOnRequestBuildSucceed(httpRequest);

				return httpRequest;
			}
		}, new ALFunc1RE<HttpRequest, SNSLoginAfterAddInfoResponse>() {
			@SuppressWarnings("unchecked")
			@Override
			public SNSLoginAfterAddInfoResponse call(HttpRequest httpRequest) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				OceanApiSignature apiSignature = new OceanApiSignature();
				// Signing follows the complete build step, defaults included.
				signature(httpRequest, apiSignature, "");

				HttpResponse response = ApiEnvironment.getInstance().newCall(httpRequest).execute();
				response = ApiSNSSignIn_ApiWorker.this.doOnResponseReceiveSucceed(httpRequest, response);

				// The body returned by the response hook is mapped straight to
				// SNSLoginAfterAddInfoResponse.
				return (SNSLoginAfterAddInfoResponse) JsonNodeMapper.fromJson(response.getBody(), SNSLoginAfterAddInfoResponse.class);
			}
		});
	}

	@Override
	public Observable<SNSLoginWhenConflictResponse> snsLoginWhenConflict(final String snsToken, final String userId, final String email, final String snsType, final String sessionId, final boolean loginResult, final String failReason, final String umidToken, final String uaToken, final String actionTimeStamp) {
		dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
		// Same two-stage shape as snsBindLogin; only the argument list, the path and the response
		// class change.
		return new ApiObservable<SNSLoginWhenConflictResponse>().create(new ALFunc1RE<ApiInput, HttpRequest>() {
			@Override
			public HttpRequest call(ApiInput fingerPrinter) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				HashMap<String, String> parameters = new HashMap<>();
				HashMap<String, String> originalParameters = new HashMap<>();
				HashMap<String, java.io.File>  files = new HashMap<>();
				parseParams("snsToken", snsToken, "none", parameters, originalParameters, files);
				parseParams("userId", userId, "none", parameters, originalParameters, files);
				parseParams("email", email, "none", parameters, originalParameters, files);
				parseParams("snsType", snsType, "none", parameters, originalParameters, files);
				parseParams("sessionId", sessionId, "none", parameters, originalParameters, files);
				// loginResult is the only argument that is not a String; it goes through the same
				// parseParams call as the others.
				parseParams("loginResult", loginResult, "none", parameters, originalParameters, files);
				parseParams("failReason", failReason, "none", parameters, originalParameters, files);
				parseParams("umidToken", umidToken, "none", parameters, originalParameters, files);
				parseParams("uaToken", uaToken, "none", parameters, originalParameters, files);
				parseParams("actionTimeStamp", actionTimeStamp, "none", parameters, originalParameters, files);

				// The URL is fixed before the defaults are merged, so only call parameters are
				// present in the copy handed to the builder.
				String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/snsLoginWhenConflict/YOUR_APP_KEY", new HashMap<>(parameters));
				HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
				if (defaultParamsValue != null) {
					parameters.putAll(defaultParamsValue);
				}

				HttpRequest httpRequest = new HttpRequest(url);
				httpRequest.setMethod("Post");
				httpRequest.setParameters(parameters);
				httpRequest.setOriginalParameters(originalParameters);
				httpRequest.setFiles(files);

				doOnRequestBuildSucceed(httpRequest);

				return httpRequest;
			}
		}, new ALFunc1RE<HttpRequest, SNSLoginWhenConflictResponse>() {
			@SuppressWarnings("unchecked")
			@Override
			public SNSLoginWhenConflictResponse call(HttpRequest httpRequest) throws Throwable {
				dex2jar2.mark(dex2jar2.isMarked() ? 1 : 0);
				OceanApiSignature apiSignature = new OceanApiSignature();
				// Signing runs after the build hook, so it covers the request as that hook left
				// it.
				signature(httpRequest, apiSignature, "");

				HttpResponse response = ApiEnvironment.getInstance().newCall(httpRequest).execute();
				// The response handed back by the hook replaces the one just received.
				response = ApiSNSSignIn_ApiWorker.this.doOnResponseReceiveSucceed(httpRequest, response);

				// The hook's body is mapped to SNSLoginWhenConflictResponse, and the cast matches
				// the class passed to the mapper.
				return (SNSLoginWhenConflictResponse) JsonNodeMapper.fromJson(response.getBody(), SNSLoginWhenConflictResponse.class);
			}
		});
	}

}
