/*
 * Implements ApiGoodsMonitor by writing out in code each request its annotations describe. For
 * each method, ApiCallBuilder.toObservable takes two functions. The first turns the ApiCall into
 * an HttpRequest from the captured arguments, the URL constant and the Ocean default parameters.
 * The second signs that request, executes it through the ApiEnvironment singleton and parses the
 * body into an OceanServerResponse. Signing runs after the defaults are merged into the
 * parameters. The two methods follow the same steps and differ only in URL and parameter list.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.api;

import android.alibaba.onetouch.riskmanager.goods.sdk.GoodsTaskApiConfig;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.pnf.dex2jar2;

import java.io.File;
import java.util.HashMap;

import rx.Observable;

import unnamed.ApiCall;
import unnamed.ApiCallBuilder;
import unnamed.ApiEnvironment;
import unnamed.DefaultApiWorker;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonNodeMapper;

/**
 * Declares no fields; the helpers it calls come from DefaultApiWorker, and each request builds its
 * own maps.
 */
public class ApiGoodsMonitor_ApiWorker extends DefaultApiWorker implements ApiGoodsMonitor {
    @Override
    public Observable<OceanServerResponse<GoodsMixTemplate>> getGoodsCheckMixTemplate(final   String access_token, final   String oneTouchTaskId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new ApiCallBuilder<HttpRequest>().toObservable(new ALFunc1RE<ApiCall, HttpRequest>() {
            @Override
            public HttpRequest call(ApiCall apiCall) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                // parseParams fills all three maps; parameters becomes the request's parameters,
                // while originalParameters and files are handed to the request separately.
                HashMap parameters = new HashMap();
                HashMap<String, String> originalParameters = new HashMap<>();
                HashMap<String, File> files = new HashMap<>();
                // Keys must match the names in the interface annotations, or the two would
                // describe different requests.
                parseParams("access_token", access_token, "none", parameters, originalParameters, files);
                parseParams("oneTouchTaskId", oneTouchTaskId, "none", parameters, originalParameters, files);
                // The URL is resolved from a copy taken before the defaults are merged, so
                // parseUrlByParams never sees the defaults and cannot add or remove entries in the
                // live map.
                String url = parseUrlByParams(GoodsTaskApiConfig._GET_GOODS_CHECK_MIX_TEMPLATE, new HashMap(parameters));

                // Defaults are fetched again for every request. A null result leaves the parsed
                // parameters as they are. Because of putAll, a default whose key matches an
                // argument's key replaces that argument.
                HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
                if (defaultParams != null) {
                    parameters.putAll(defaultParams);
                }
                HttpRequest httpRequest = new HttpRequest(url);
                httpRequest.setMethod("Post");
                httpRequest.setParameters(parameters);
                httpRequest.setOriginalParameters(originalParameters);
                httpRequest.setFiles(files);
                // The hook gets the fully built request before it is returned to the signing
                // stage.
                doOnRequestBuildSucceed(httpRequest);
                return httpRequest;
            }
        }, new ALFunc1RE<HttpRequest, OceanServerResponse<?>>() {
            // Second stage: receives the request returned by the first function.
            @Override
            public OceanServerResponse<?> call(HttpRequest httpRequest) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                // A new signer is created for each call and applied with an empty third argument
                // before execute, so the request sent is the signed one.
                OceanApiSignature signature = new OceanApiSignature();
                signature(httpRequest, signature, "");
                // Blocking execute on the shared ApiEnvironment; any exception leaves call, which
                // declares throws Throwable.
                HttpResponse httpResponse = ApiEnvironment.getInstance().newCall(httpRequest).execute();
                // The hook may return a different response, so its result replaces the one from
                // execute before parsing.
                httpResponse = doOnResponseReceiveSucceed(httpRequest, httpResponse);
                // The body is parsed against the raw OceanServerResponse class; no payload type is
                // passed to the parser here.
                return JsonNodeMapper.parseObject(httpResponse.getBody(), OceanServerResponse.class);
            }
        });
    }

    @Override
    public Observable<OceanServerResponse<BoolResult>> submitGoodsCheckMixTemplate(final   String access_token, final   String oneTouchTaskId, final   String template, final   String remark, final   String _aop_nonce, final   String umidToken, final   String uaToken, final   String actionTimeStamp) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new ApiCallBuilder<HttpRequest>().toObservable(new ALFunc1RE<ApiCall, HttpRequest>() {
            @Override
            public HttpRequest call(ApiCall apiCall) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                HashMap parameters = new HashMap();
                HashMap<String, String> originalParameters = new HashMap<>();
                HashMap<String, File> files = new HashMap<>();
                // Arguments are added in interface order, and each key matches its annotation,
                // including the leading underscore of _aop_nonce.
                parseParams("access_token", access_token, "none", parameters, originalParameters, files);
                parseParams("oneTouchTaskId", oneTouchTaskId, "none", parameters, originalParameters, files);
                parseParams("template", template, "none", parameters, originalParameters, files);
                parseParams("remark", remark, "none", parameters, originalParameters, files);
                parseParams("_aop_nonce", _aop_nonce, "none", parameters, originalParameters, files);
                parseParams("umidToken", umidToken, "none", parameters, originalParameters, files);
                parseParams("uaToken", uaToken, "none", parameters, originalParameters, files);
                parseParams("actionTimeStamp", actionTimeStamp, "none", parameters, originalParameters, files);
                // As in the fetch call, the URL is built from a copy taken before the defaults are
                // merged in.
                String url = parseUrlByParams(GoodsTaskApiConfig._SUBMIT_GOODS_CHECK_MIX_TEMPLATE, new HashMap(parameters));

                HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
                if (defaultParams != null) {
                    parameters.putAll(defaultParams);
                }
                HttpRequest httpRequest = new HttpRequest(url);
                httpRequest.setMethod("Post");
                httpRequest.setParameters(parameters);
                httpRequest.setOriginalParameters(originalParameters);
                httpRequest.setFiles(files);
                doOnRequestBuildSucceed(httpRequest);
                return httpRequest;
            }
        }, new ALFunc1RE<HttpRequest, OceanServerResponse<?>>() {
            @Override
            public OceanServerResponse<?> call(HttpRequest httpRequest) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                OceanApiSignature signature = new OceanApiSignature();
                signature(httpRequest, signature, "");
                HttpResponse httpResponse = ApiEnvironment.getInstance().newCall(httpRequest).execute();
                httpResponse = doOnResponseReceiveSucceed(httpRequest, httpResponse);
                // The result is again parsed against the raw OceanServerResponse class; a
                // BoolResult type is not passed to the parser here either.
                return JsonNodeMapper.parseObject(httpResponse.getBody(), OceanServerResponse.class);
            }
        });
    }

}
