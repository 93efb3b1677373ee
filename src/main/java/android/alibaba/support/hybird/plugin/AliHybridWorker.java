/*
 * Builds Observables that call a gateway API by name and emit the raw response body.
 * fetchOceanData has two stages. The first assembles an HttpRequest from token fields, caller
 * parameters and default parameters. The second signs the request, executes it and passes the
 * response through the worker's response hook. Host and path parts come from protected methods,
 * and setsInstance can replace the shared instance, so a subclass can direct requests elsewhere.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.text.TextUtils;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import java.io.File;
import java.util.HashMap;

import rx.Observable;

import unnamed.ApiInput;
import unnamed.ApiObservable;
import unnamed.ApiEnvironment;
import unnamed.DefaultApiWorker;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

public class AliHybridWorker extends DefaultApiWorker {
    /**
     * Created eagerly. getAliHybridWorker returns whatever setsInstance last stored.
     */
    private static AliHybridWorker sInstance = new AliHybridWorker();

    public static AliHybridWorker getAliHybridWorker() {
        return sInstance;
    }

    public static void setsInstance(AliHybridWorker aliHybridWorker){
        sInstance = aliHybridWorker;
    }

    public Observable<String> fetchOceanData(final String apiName, final HashMap params, final boolean isPost) {
        return new ApiObservable<String>()
                .create(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput input) throws Throwable {
                        HashMap<String, String> fields = new HashMap<String, String>();
                        HashMap<String, String> originalParameters = new HashMap<String, String>();
                        HashMap<String, File> files = new HashMap<String, File>();
                        // Token fields are added only when the facade holds a token with a
                        // non-empty user token. They go in first, so caller params with the same
                        // key overwrite them.
                        if (HybridFacade.getInstance() != null && HybridFacade.getInstance().getAliHybridToken() != null &&
                                !TextUtils.isEmpty(HybridFacade.getInstance().getAliHybridToken().getUserToken())) {
                            fields.put("access_token", HybridFacade.getInstance().getAliHybridToken().getUserToken());
                            fields.putAll(HybridFacade.getInstance().getAliHybridToken().getExtendParams(apiName));
                        }
                        // params must not be null, because HashMap.putAll throws on a null map.
                        fields.putAll(params);

                        String url = getHost() + getPathPrefix() + apiName + getPathSuffix();
                        // The copy passed here is taken before the defaults are added, so the map
                        // used to build the URL holds no default params.
                        url = parseUrlByParams(url, new HashMap<String, String>(fields));

                        //补充默认的参数
                        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(isPost);
                        // Defaults are added last and overwrite any token or caller value that has
                        // the same key.
                        if (defaultParams != null) {
                            fields.putAll(defaultParams);
                        }

                        HttpRequest httpRequest = new HttpRequest(url);

                        if (isPost) {
                            httpRequest.setMethod("Post");
                        } else {
                            httpRequest.setMethod("Get");
                        }

                        httpRequest.setParameters(fields);
                        // The original-parameter and file maps are passed empty.
                        httpRequest.setOriginalParameters(originalParameters);
                        httpRequest.setFiles(files);

                        doOnRequestBuildSucceed(httpRequest);
                        return httpRequest;

                    }
                }, new ALFunc1RE<HttpRequest, String>() {
                    @Override
                    public String call(HttpRequest httpRequest) throws Throwable {
                        OceanApiSignature oceanApiSignature = new OceanApiSignature();
                        signature(httpRequest, oceanApiSignature, "");

                        // The call executes synchronously inside this stage. The emitted body is
                        // read from the response that doOnResponseReceiveSucceed returns.
                        HttpResponse httpResponse = ApiEnvironment.getInstance().createCall(httpRequest).execute();
                        httpResponse = doOnResponseReceiveSucceed(httpRequest, httpResponse);
                        String rawData = httpResponse.getBody();

                        return rawData;
                    }
                });
    }

    protected String getHost() {
        return "https://gateway.example/openapi/";
    }

    protected String getPathPrefix() {
        return "param2/10/ali.intl.mobile/";
    }


    protected String getPathSuffix() {
        return "/" + AppApiConfig._APP_KEY_PROXY_SET;
    }

}
