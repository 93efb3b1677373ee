package android.alibaba.support.accs.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.pnf.dex2jar2;

import java.io.File;
import java.util.HashMap;

import rx.Observable;

import unnamed.ApiCallChain;
import unnamed.ApiEnvironment;
import unnamed.ApiSubscriber;
import unnamed.DefaultApiWorker;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonNodeMapper;

public class ApiAccs_ApiWorker extends DefaultApiWorker implements ApiAccs {

    @Override
    public Observable<OceanServerResponse> dataVersionNotice(final String access_token, final int dataVersion, final String dataType, final String _aop_nonce) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Two stages: the first builds the request, the second signs it, sends it and parses the
        // reply body into an OceanServerResponse.
        return new ApiCallChain<>()
                .chain(new ALFunc1RE<ApiSubscriber,HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiSubscriber subscriber) throws Throwable {
                    	dex2jar2.b(dex2jar2.a() ? 1 : 0);

                        HashMap<String, String> params = new HashMap<String, String>();
                        HashMap<String, String> params_originalValue = new HashMap<String, String>();
                        HashMap<String, File> params_filePostfix = new HashMap<String, File>();
                        // Every argument goes through parseParams with the same "none" mode, which
                        // fills the three maps that are handed to the request below.
                        parseParams("access_token", access_token,"none" , params, params_originalValue, params_filePostfix);
                        parseParams("dataVersion", dataVersion,"none" , params, params_originalValue, params_filePostfix);
                        parseParams("dataType", dataType,"none" , params, params_originalValue, params_filePostfix);
                        parseParams("_aop_nonce", _aop_nonce,"none" , params, params_originalValue, params_filePostfix);

                        String urlPath = "https://gateway.example/openapi/param2/10/app.intl.mobile/businessFriendDataVersionNotice/74147";

                        // A copy is passed, so whatever parseUrlByParams does to its map leaves
                        // params unchanged. Default params are merged only after this line, so
                        // they never take part in building the URL.
                        String urlPathParsed = parseUrlByParams(urlPath, new HashMap<String, String>(params));

                        // add default params
                        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
                        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(true);

                        // If no defaults are returned, the request is sent with only the caller's
                        // parameters.
                        if (defaultParamsValue != null) {
                            // putAll overwrites, so a default with the same key as a caller
                            // parameter replaces the caller's value.
                            params.putAll(defaultParamsValue);
                        }


                        HttpRequest req = new HttpRequest(urlPathParsed);
                        req.setMethod("Post");
                        req.setParameters(params);
                        req.setOriginalParameters(params_originalValue);
                        req.setFiles(params_filePostfix);


                        // This hook runs before the request is returned to the second stage, so
                        // anything it changes is already in place when signing happens.
                        ApiAccs_ApiWorker.this.doOnRequestBuildSucceed(req);

                        return req;
                    }
                }, new ALFunc1RE<HttpRequest, OceanServerResponse>() {
                    @Override
                    public OceanServerResponse call(HttpRequest req) throws Throwable {
                    	dex2jar2.b(dex2jar2.a() ? 1 : 0);

                        //to signature
                        OceanApiSignature oceanApiSignatureImpl = new OceanApiSignature();

                        // Signing must come after the request is fully built and before it is
                        // executed.
                        ApiAccs_ApiWorker.this.signature(req, oceanApiSignatureImpl, "");

                        HttpResponse resp = ApiEnvironment.getInstance().newCall(req).execute();
                        // The body parsed is the one returned by doOnResponseReceiveSucceed, not
                        // the raw response body.
                        OceanServerResponse result = JsonNodeMapper.parse(ApiAccs_ApiWorker.this.doOnResponseReceiveSucceed(req,resp).getBody(), OceanServerResponse.class);
                        return result;
                    }
                });
    }


    @Override
    public Observable<OceanServerResponse> pullChangeRecords(final String access_token, final int dataVersion, final String dataType, final String _aop_nonce) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new ApiCallChain<>().chain(new ALFunc1RE<ApiSubscriber, HttpRequest>() {
            @Override
            public HttpRequest call(ApiSubscriber subscriber) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);

                HashMap<String,String> params = new HashMap();
                HashMap<String,String> params_originalValue = new HashMap();
                HashMap<String,File> params_filePostfix = new HashMap();

                parseParams("access_token",access_token,"none",params ,params_originalValue ,params_filePostfix);
                parseParams("dataVersion",Integer.valueOf(dataVersion),"none",params ,params_originalValue ,params_filePostfix);
                // The dataType argument is sent under the name "accsSyncType" here, unlike
                // dataVersionNotice, which sends it as "dataType".
                parseParams("accsSyncType",dataType,"none",params ,params_originalValue ,params_filePostfix);
                parseParams("_aop_nonce",_aop_nonce,"none",params ,params_originalValue ,params_filePostfix);
                String urlPath = "https://gateway.example/openapi/param2/10/app.intl.mobile/businessFriendPullChangeRecrods/74147";

                // As in dataVersionNotice, the URL is resolved from a copy of the caller's
                // parameters before any defaults are added.
                String urlPathParsed = parseUrlByParams(urlPath, new HashMap(params));

                // add default params
                OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
                final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(true);

                if (defaultParamsValue != null) {
                    params.putAll(defaultParamsValue);
                }
                HttpRequest req = new HttpRequest(urlPathParsed);

                req.setMethod("Post");

                req.setParameters(params);
                req.setOriginalParameters(params_originalValue);
                req.setFiles(params_filePostfix);


                ApiAccs_ApiWorker.this.doOnRequestBuildSucceed(req);

                return req;
            }
        }, new ALFunc1RE<HttpRequest, OceanServerResponse>() {
            @Override
            public OceanServerResponse call(HttpRequest req) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                OceanApiSignature oceanApiSignatureImpl = new OceanApiSignature();

                ApiAccs_ApiWorker.this.signature(req, oceanApiSignatureImpl, "");

                HttpResponse resp = ApiEnvironment.getInstance().newCall(req).execute();
                OceanServerResponse result = JsonNodeMapper.parse(ApiAccs_ApiWorker.this.doOnResponseReceiveSucceed(req,resp).getBody(),OceanServerResponse.class);
                return result;
            }
        });

    }

}
