/*
 * Implements the business-friends API by turning each interface call into an HTTP exchange with
 * the gateway. Every Observable method hands ApiObservableBuilder two functions. The first turns
 * the caller's arguments into an HttpRequest: parameters go through parseParams, the URL through
 * parseUrlByParams, and then the default parameters and the HTTP method are added. The second
 * signs that request, executes it through ApiEnvironment and maps the JSON body onto a response
 * class. The inherited hooks doOnRequestBuildSucceed and doOnResponseReceiveSucceed bracket each
 * exchange, and the one method that returns a value directly delegates to the service held in
 * ServiceCache.
 */
package android.alibaba.businessfriends.sdk.api;

import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnectionList;
import android.alibaba.businessfriends.sdk.response.BusinessCardDetailResponse;
import android.alibaba.businessfriends.sdk.response.ListBusinessCardResponse;
import android.alibaba.businessfriends.sdk.response.ListTagInfoResponse;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.SimpleOceanHttpResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import java.io.File;
import java.util.HashMap;

import rx.Observable;

import unnamed.ApiInput;
import unnamed.ApiObservableBuilder;
import unnamed.DefaultApiWorker;
import unnamed.ApiEnvironment;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonNodeMapper;
import unnamed.ServiceCache;

/**
 * Every endpoint here follows the same build-then-execute template. A new endpoint should copy one
 * whole method with its step order intact, because signing only receives the request after its
 * parameters, method and files are all set.
 */
public class ApiBusinessFriends_ApiWorker extends DefaultApiWorker implements ApiBusinessFriends{

    
    @Override
    public Observable<ListTagInfoResponse> requestListTagInfo(){
  // The first function is given an ApiInput that it never reads. Everything it needs is captured
  // from the enclosing method, and this endpoint takes no arguments at all.
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        // No parseParams calls follow, so these three maps stay empty and the request carries only
        // the default parameters merged below.
        HashMap<String,File> files = new HashMap<>();
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/businessFriendListTagInfo/74147";
        // A copy is passed, so whatever parseUrlByParams does with its map cannot change
        // contentParams. With no caller parameters, that copy is empty here.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        // A null result skips the merge, leaving the request with only the caller's parameters,
        // which for this endpoint means none.
        if(defaultParams != null){
            // putAll overwrites existing keys, so a default parameter wins over a caller parameter
            // of the same name. The copy already given to parseUrlByParams never sees these
            // defaults.
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        // The method string is written in mixed case, "Get", and the other endpoints use "Get" and
        // "Post" in the same form, so a new endpoint should match it.
        request.setMethod("Get");

        // contentParams holds caller values plus defaults, while originalParams holds only what
        // parseParams placed there. The two maps therefore differ whenever defaults were merged.
        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        // The hook runs after all three setters and the method are applied, so it sees the
        // finished request rather than a partly built one.
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,ListTagInfoResponse>(){
                    // The second function does all of the network work in a fixed chain: sign,
                    // send, post-process, then parse. Each step consumes the output of the one
                    // before.
                    @Override
                    public ListTagInfoResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        // Signing comes after the request is complete and before it is executed, so the signed
        // request is exactly the one sent. A fresh OceanApiSignature is created per call, so no
        // signer instance is shared between requests.
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        // Parsing uses res, the value returned by the hook, not the raw response. Whatever the
        // hook returns is what gets mapped onto ListTagInfoResponse.
        return JsonNodeMapper.parse(res.getBody(), ListTagInfoResponse.class);
}
                        });
}
/**
 * Unlike every other method here, this one is synchronous. It returns its result directly and
 * declares InvokeException and ServerStatusException instead of handing errors to an Observable.
 */
@Override
@Deprecated
    public OceanServerResponse<ContactSupplementInfoList> getConversationListInfo(String access_token,String isAlibaba,int startRow,int pageSize,String aop_nonce) throws InvokeException, ServerStatusException{
    // No request is built in this class for this call. The arguments are forwarded unchanged to
    // whatever implementation ServiceCache returns for ApiBusinessFriends.
    return ServiceCache.getService(ApiBusinessFriends.class)
            .getConversationListInfo(access_token,isAlibaba,startRow,pageSize,aop_nonce);
}

    @Override
    public Observable<OceanServerResponse> syncATMToServer(String accessToken,String del,String add,String aop_nonce){
  // Both functions have the same shape as in requestListTagInfo. Only the parameters, the gateway
  // path, the default-parameter flag and the HTTP method differ.
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        // Each parseParams call receives the key to send, the value and the "none" marker, and it
        // is given all three maps to fill. The keys, such as access_token, differ from the Java
        // parameter names.
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        parseParams("del",del,"none",contentParams,originalParams,files);
        parseParams("add",add,"none",contentParams,originalParams,files);
        // The aop_nonce argument is sent under the key _aop_nonce, with a leading underscore, and
        // every endpoint that sends a nonce uses this same key.
        parseParams("_aop_nonce",aop_nonce,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/syncATMToServer/74147";
        // The copy is taken before defaults are merged, so URL handling can only see the four
        // caller values, never the default parameters.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        // Here getDefaultParamsValue gets true. Across this file, true pairs with every Post
        // endpoint and false with every Get endpoint, so changing an endpoint's method means
        // checking this flag too.
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        request.setMethod("Post");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        // As in every endpoint, the hook is called last in the build step, after the method and
        // all parameter maps are set.
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,OceanServerResponse>(){
                    @Override
                    public OceanServerResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        // Signing runs once per execution with an empty string as its third argument, the same
        // value every endpoint in this file passes.
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        // The raw OceanServerResponse class is used, so the result carries no typed payload.
        // Callers receive an unparameterised response.
        return JsonNodeMapper.parse(res.getBody(), OceanServerResponse.class);
}
                        });
}

    /**
     * The paging inputs are ints here, unlike listBusinessCard, which takes them as Strings.
     */
    @Override
    public Observable<OceanServerResponse<NewRecommendConnectionList>> listNewConnections(String accessToken,int startRow,int pageSize,String aop_nonce){
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        // For a first page of twenty rows, a caller passes startRow 0 and pageSize 20, sent under
        // the keys startRow and pageSize. This method does no range checking itself, so zero or
        // negative values are handed to parseParams unchanged.
        parseParams("startRow",startRow,"none",contentParams,originalParams,files);
        parseParams("pageSize",pageSize,"none",contentParams,originalParams,files);
        parseParams("_aop_nonce",aop_nonce,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/businessFriendListNewRecommend/74147";
        // Only access_token, startRow, pageSize and _aop_nonce are in the copy used for URL
        // handling.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        request.setMethod("Post");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,OceanServerResponse<NewRecommendConnectionList>>(){
                    // The suppression exists only for the cast in the return statement below.
                    @SuppressWarnings("unchecked")
                    @Override
                    public OceanServerResponse<NewRecommendConnectionList> call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        // Only the raw class literal is available here, so the parsed response is cast to the
        // declared payload type; the payload is not checked until a caller reads it.
        return (OceanServerResponse<NewRecommendConnectionList>) JsonNodeMapper.parse(res.getBody(), OceanServerResponse.class);
}
                        });
}

    /**
     * Sends six caller values by Post and parses the body into SimpleOceanHttpResponse, the same
     * result type used by mergeToContact and deleteFromContact.
     */
    @Override
    public Observable<SimpleOceanHttpResponse> updateBaseInfo(String accessToken,String businessFriendId,String noteName,String tagKeys,String description,String aop_nonce){
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        parseParams("businessFriendId",businessFriendId,"none",contentParams,originalParams,files);
        parseParams("noteName",noteName,"none",contentParams,originalParams,files);
        // tagKeys is a single String, so any group of tag keys must already be joined by the
        // caller before it reaches this method.
        parseParams("tagKeys",tagKeys,"none",contentParams,originalParams,files);
        parseParams("description",description,"none",contentParams,originalParams,files);
        parseParams("_aop_nonce",aop_nonce,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/businessFriendUpdateBaseInfo/74147";
        // The URL copy holds all six caller entries, and defaults are still absent at this point.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        request.setMethod("Post");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,SimpleOceanHttpResponse>(){
                    @Override
                    public SimpleOceanHttpResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        // Signing again precedes execution, after the build step has set every parameter.
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        // The body is read from the hook's returned response, exactly as in every other endpoint.
        return JsonNodeMapper.parse(res.getBody(), SimpleOceanHttpResponse.class);
}
                        });
}

    /**
     * Sends three caller values plus the nonce by Post. mergeFrom and businessFriendIds are both
     * plain Strings passed through as given.
     */
    @Override
    public Observable<SimpleOceanHttpResponse> mergeToContact(String accessToken,String mergeFrom,String businessFriendIds,String aop_nonce){
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        parseParams("mergeFrom",mergeFrom,"none",contentParams,originalParams,files);
        // businessFriendIds is one String, so several ids must be combined by the caller, in the
        // same way as for deleteFromContact.
        parseParams("businessFriendIds",businessFriendIds,"none",contentParams,originalParams,files);
        parseParams("_aop_nonce",aop_nonce,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/businessFriendMergeToContact/74147";
        // The copy excludes defaults, as in every endpoint.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        // Post here goes with the true default-parameter flag set just above, keeping the pairing
        // used throughout the file.
        request.setMethod("Post");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,SimpleOceanHttpResponse>(){
                    @Override
                    public SimpleOceanHttpResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        // A new signer is created for each execution, as in every other endpoint.
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        return JsonNodeMapper.parse(res.getBody(), SimpleOceanHttpResponse.class);
}
                        });
}

    /**
     * Unlike updateBaseInfo and mergeToContact, which are sent by Post, this endpoint is built as
     * Get with the false default-parameter flag.
     */
    @Override
    public Observable<SimpleOceanHttpResponse> deleteFromContact(String accessToken,String businessFriendIds,String aop_nonce){
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        // businessFriendIds uses the same key as in mergeToContact, so both endpoints take ids in
        // one shared form.
        parseParams("businessFriendIds",businessFriendIds,"none",contentParams,originalParams,files);
        parseParams("_aop_nonce",aop_nonce,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/businessFriendDeleteFromContact/74147";
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        // False here matches the Get method set below. Changing one of the two without the other
        // would break the pairing the rest of the file keeps.
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        request.setMethod("Get");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,SimpleOceanHttpResponse>(){
                    // The execute step is identical to the other endpoints, apart from the target
                    // class.
                    @Override
                    public SimpleOceanHttpResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        return JsonNodeMapper.parse(res.getBody(), SimpleOceanHttpResponse.class);
}
                        });
}

    /**
     * All four inputs are Strings passed through untouched, so the caller must format numbers
     * itself, for example startRow "0" and pageSize "20".
     */
    @Override
    public Observable<ListBusinessCardResponse> listBusinessCard(String accessToken,String lastTimestamp,String startRow,String pageSize){
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        // This endpoint sends no _aop_nonce, and neither does getBusinessCardDetail. Only
        // access_token and the three paging fields travel with the defaults.
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        parseParams("lastTimestamp",lastTimestamp,"none",contentParams,originalParams,files);
        parseParams("startRow",startRow,"none",contentParams,originalParams,files);
        parseParams("pageSize",pageSize,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listBusinessCard/74147";
        // The URL copy holds up to the four caller entries and none of the defaults.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        // Get with the false flag, like the other read endpoints in this file.
        request.setMethod("Get");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,ListBusinessCardResponse>(){
                    @Override
                    public ListBusinessCardResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        // The request is signed after the build step has finished and before it is sent.
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        return JsonNodeMapper.parse(res.getBody(), ListBusinessCardResponse.class);
}
                        });
}

    /**
     * Fetches one card by cardId. The two caller values plus the defaults make up the whole
     * parameter set.
     */
    @Override
    public Observable<BusinessCardDetailResponse> getBusinessCardDetail(String accessToken,String cardId){
  return new ApiObservableBuilder<>()

                .build(new ALFunc1RE<ApiInput, HttpRequest>() {
                    @Override
                    public HttpRequest call(ApiInput apiInput) throws Throwable {
        //content
        HashMap contentParams = new HashMap<>();
        //string based
        HashMap<String,String> originalParams = new HashMap<>();
        HashMap<String,File> files = new HashMap<>();
        parseParams("access_token",accessToken,"none",contentParams,originalParams,files);
        // cardId is sent under the same name as the Java parameter.
        parseParams("cardId",cardId,"none",contentParams,originalParams,files);
        //parse url
        String __url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBusinessCardDetail/74147";
        // As elsewhere, the copy is taken before defaults are merged, so only access_token and
        // cardId are visible to URL handling.
        String url = ApiBusinessFriends_ApiWorker.this.parseUrlByParams(__url, new HashMap<>(contentParams));
        //default params
        HashMap<String,String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if(defaultParams != null){
            contentParams.putAll(defaultParams);
        }
        
        //create http request
        HttpRequest request = new HttpRequest(url);
        // Get, paired with the false default-parameter flag used just above.
        request.setMethod("Get");

        request.setParameters(contentParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        
        doOnRequestBuildSucceed(request);
        
        return request;
}

                }, new ALFunc1RE<HttpRequest,BusinessCardDetailResponse>(){
                    // The same sign, execute, hook and parse chain as the other endpoints, ending
                    // in BusinessCardDetailResponse.
                    @Override
                    public BusinessCardDetailResponse call(HttpRequest request) throws Throwable {
        //signed url
        OceanApiSignature sign = new OceanApiSignature();
        signature(request, sign, "");
        //to call
        HttpResponse response = ApiEnvironment.getInstance().newCall(request).execute();
        //response
        HttpResponse res = doOnResponseReceiveSucceed(request, response);
        // The parsed object is returned as-is. This class does not inspect it, so any error status
        // carried in the body reaches the subscriber as ordinary data.
        return JsonNodeMapper.parse(res.getBody(), BusinessCardDetailResponse.class);
}
                        });
}

    
    
}
