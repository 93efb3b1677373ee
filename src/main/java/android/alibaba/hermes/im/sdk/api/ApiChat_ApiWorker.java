/*
 * Implements ApiChat in two styles. Nine methods are blocking calls marked deprecated; each
 * forwards its arguments unchanged to the ApiChat instance that ServiceCache.getService returns,
 * and passes back that instance's result and exceptions. Adding, editing and removing a business
 * card instead build their own POST request and return an Observable. For each of these,
 * RequestObservableBuilder is given two functions: one fills the parameter maps, derives the URL
 * and merges default parameters; the other signs and executes the request and parses the JSON body
 * into AddBusinessCardResponse. Every call creates fresh maps and a fresh OceanApiSignature.
 */
package android.alibaba.hermes.im.sdk.api;

import android.alibaba.hermes.im.sdk.pojo.AccountCardInfo;
import android.alibaba.hermes.im.sdk.pojo.AccountPrivacyInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.hermes.im.sdk.pojo.ProductContent;
import android.alibaba.hermes.im.sdk.pojo.SupportCardTypeList;
import android.alibaba.hermes.im.sdk.response.AddBusinessCardResponse;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import unnamed.ApiEnvironment;
import unnamed.DefaultApiWorker;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonNodeMapper;
import unnamed.RequestObservableBuilder;
import unnamed.RequestTrigger;
import unnamed.ServiceCache;

/**
 * Request building, signing and hook behaviour come from DefaultApiWorker (parseParams,
 * parseUrlByParams, signature and the doOn hooks), so changing how every request is assembled
 * belongs there, not in each method here.
 */
public class ApiChat_ApiWorker extends DefaultApiWorker implements ApiChat {

    /**
     * 解析卡片消息的卡片内容
     * sessionId Session Id
     * type 卡片类型
     */
    @Deprecated
    @Override
    public OceanServerResponse<BusinessCardInfoList> parseCardMessages(String accessToken, String sessionId, int type) throws InvokeException, ServerStatusException {
        // The service is looked up again on every call, not cached in a field. Any InvokeException
        // or ServerStatusException it throws reaches the caller unchanged.
        return ServiceCache.getService(ApiChat.class).parseCardMessages(accessToken, sessionId, type);
    }



    /**
     * 请求交换名片
     * type 卡片类型
     */
    @Deprecated
    @Override
    public OceanServerResponse requestBusinessCard(String accessToken, String receiveId, String sessionId, int type) throws InvokeException, ServerStatusException {
        // Pure pass-through: receiveId and sessionId are neither checked nor changed here, so a
        // null reaches the delegate as is.
        return ServiceCache.getService(ApiChat.class).requestBusinessCard(accessToken, receiveId, sessionId, type);
    }



    /**
     * 发送名片
     * sessionId Session Id
     * type 卡片类型
     */
    @Deprecated
    @Override
    public OceanServerResponse<BusinessCardInfo> sendBusinessCard(String accessToken, String sessionId, String cardId, int type) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiChat.class).sendBusinessCard(accessToken, sessionId, cardId, type);
    }



    /**
     * 卡片类型配置
     */
    @Deprecated
    @Override
    public OceanServerResponse<SupportCardTypeList> getCardConfig() throws InvokeException, ServerStatusException {
        // Takes no token, unlike the other delegating methods, so the delegate gets no user
        // context from this class.
        return ServiceCache.getService(ApiChat.class).getCardConfig();
    }



    /**
     * 获取账号隐私信息
     * accountId 账号ID
     */
    @Deprecated
    @Override
    public OceanServerResponse<AccountPrivacyInfo> getAccountPrivacyInfo(String accessToken, String accountId) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiChat.class).getAccountPrivacyInfo(accessToken, accountId);
    }

    /**
     * 获取名片的发送内容
     */
    @Deprecated
    @Override
    public OceanServerResponse<AccountCardInfo> getCardAccountInfo(String accessToken, String accountId, String landing_company_id, String language ,String country,int type) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // All six arguments are forwarded in the order they were received. Reordering the
        // parameter list here without matching the interface would silently swap values such as
        // language and country.
        return ServiceCache.getService(ApiChat.class).getCardAccountInfo(accessToken, accountId, landing_company_id, language, country, type);
    }

    /**
     * 获取分享产品内容
     * @param accessToken 用户token
     * @param productId 产品ID
     * @param appType 终端类型
     * @param deviceId 设备ID
     */
    @Deprecated
    @Override
    public OceanServerResponse<ProductContent> productContent(String accessToken, String productId, int appType, String deviceId) throws ServerStatusException, InvokeException {
        return ServiceCache.getService(ApiChat.class).productContent(accessToken, productId, appType, deviceId);
    }

    /**
     * 获取"一触即发"消息组
     * @param accessToken 用户token
     */
    @Deprecated
    @Override
    public OceanServerResponse<MessageList> getOneTouchMessageGroup(String accessToken) throws ServerStatusException, InvokeException {
        return ServiceCache.getService(ApiChat.class).getOneTouchMessageGroup(accessToken);
    }

    /**
     * 联系人补充信息
     */
    @Deprecated
    @Override
    public OceanServerResponse<ContactSupplementInfoList> getIntlContactInfo(String accessToken, String userIds) throws ServerStatusException, InvokeException {
        // userIds is a single String, so any list of ids must already be joined by the caller in
        // whatever form the delegate expects.
        return ServiceCache.getService(ApiChat.class).getIntlContactInfo(accessToken, userIds);
    }

    /**
     * 用户添加名片
     *
     * @param accessToken         用户 access token
     * @param cardImgFileName     名片图片文件名
     * @param name                姓名
     * @param mobile              手机号码
     * @param tel                 座机号码
     * @param email               e-mail
     * @param zip                 邮编
     * @param website             网址
     * @param fax                 传真
     * @param title               职称
     * @param address             地址
     * @param companyName         公司名
     * @param qq                  QQ
     * @param cardNonStructureInfo 非结构化信息
     */
    @Override
    public Observable<AddBusinessCardResponse> getAddBusinessCard(String accessToken, String cardImgFileName, String name, String mobile, String tel, String email, String zip, String website, String fax, String title, String address, String companyName, String qq, String cardNonStructureInfo) {
        // Returns an Observable at once. Building and sending happen inside the two functions
        // handed to the builder, so this method itself does no network work and throws nothing.
        return new RequestObservableBuilder<AddBusinessCardResponse>()
                .build(new ALFunc1RE<RequestTrigger, HttpRequest>() {
                    @Override
                    public HttpRequest call(RequestTrigger requestTrigger) throws Throwable {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        // Three separate maps are filled side by side by parseParams: params is
                        // what gets sent, originalParams is stored on the request as well, and
                        // files is attached to it. All three are new on each invocation, so
                        // repeated requests never share state.
                        HashMap<String, String> params = new HashMap<String, String>();
                        HashMap<String, String> originalParams = new HashMap<String, String>();
                        HashMap<String, File> files = new HashMap<String, File>();
                        // The same mode string is passed for every field, so all fields are
                        // handled alike. A per-field difference would need its own value here.
                        String paramAutoSign = "none";
                        // Keys are the exact parameter names sent to the server. Renaming a key or
                        // dropping a line changes the request without any compile-time error.
                        parseParams("access_token", accessToken, paramAutoSign, params, originalParams, files);
                        parseParams("cardImgFileName", cardImgFileName, paramAutoSign, params, originalParams, files);
                        parseParams("name", name, paramAutoSign, params, originalParams, files);
                        parseParams("mobile", mobile, paramAutoSign, params, originalParams, files);
                        parseParams("tel", tel, paramAutoSign, params, originalParams, files);
                        parseParams("email", email, paramAutoSign, params, originalParams, files);
                        parseParams("zip", zip, paramAutoSign, params, originalParams, files);
                        parseParams("website", website, paramAutoSign, params, originalParams, files);
                        parseParams("fax", fax, paramAutoSign, params, originalParams, files);
                        parseParams("title", title, paramAutoSign, params, originalParams, files);
                        parseParams("address", address, paramAutoSign, params, originalParams, files);
                        parseParams("companyName", companyName, paramAutoSign, params, originalParams, files);
                        parseParams("qq", qq, paramAutoSign, params, originalParams, files);
                        parseParams("cardNonStructureInfo", cardNonStructureInfo, paramAutoSign, params, originalParams, files);
                        // The URL is derived from a copy of params taken before the defaults are
                        // merged below. As a result, default parameters never affect the URL, and
                        // parseUrlByParams cannot alter the map that is later sent.
                        String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/addBusinessCard/74147", new HashMap<String, String>(params));
                        // When the map is non-null, putAll copies its entries over params. A
                        // default whose key matches a caller field, say "name", replaces the
                        // caller's value. When the map is null, only the caller's fields are sent.
                        Map<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
                        if (defaultParamsValue != null) {
                            params.putAll(defaultParamsValue);
                        }
                        HttpRequest httpRequest = new HttpRequest(url);
                        // The method name is given as a literal string instead of a constant, so
                        // its exact spelling is what the request layer receives.
                        httpRequest.setMethod("Post");
                        httpRequest.setParameters(params);
                        httpRequest.setOriginalParameters(originalParams);
                        httpRequest.setFiles(files);
                        // Runs the build hook only after URL, method, parameters and files are all
                        // set, so it sees the finished request. Moving it earlier would give it a
                        // partly built request.
                        doOnRequestBuildSucceed(httpRequest);
                        return httpRequest;
                    }
                }, new ALFunc1RE<HttpRequest, AddBusinessCardResponse>() {
                    @Override
                    public AddBusinessCardResponse call(HttpRequest httpRequest) throws Throwable {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        // A new signature object is created per request and passed to the
                        // inherited signature method. This runs before newCall, so whatever it
                        // changes on the request is part of what gets sent.
                        OceanApiSignature secrity = new OceanApiSignature();
                        signature(httpRequest, secrity, "");
                        // execute blocks the thread running this function until the response
                        // arrives, and any failure it throws propagates out of call.
                        HttpResponse httpResponse = ApiEnvironment.getInstance().newCall(httpRequest).execute();
                        // The body is read from the hook's return value, not from the raw
                        // response. A hook that returns a replacement response therefore decides
                        // what gets parsed.
                        HttpResponse response = doOnResponseReceiveSucceed(httpRequest, httpResponse);
                        String content = response.getBody();
                        // The body is parsed directly as AddBusinessCardResponse, with no status
                        // check in this method. Any check would have to happen in the response
                        // hook.
                        return JsonNodeMapper.parseObject(content, AddBusinessCardResponse.class);
                    }
                });
    }


    /**
     * 更新/编辑名片
     *
     * @param accessToken         用户 access token
     * @param cardId              名片ID
     * @param cardImgFileName     名片图片文件名
     * @param name                姓名
     * @param mobile              手机号码
     * @param tel                 座机号码
     * @param email               e-mail
     * @param zip                 邮编
     * @param website             网址
     * @param fax                 传真
     * @param title               职称
     * @param address             地址
     * @param companyName         公司名
     * @param qq                  QQ
     * @param cardNonStructureInfo 非结构化信息
     */
    @Override
    public Observable<AddBusinessCardResponse> getEditBusinessCard(String accessToken, String cardId, String cardImgFileName, String name, String mobile, String tel, String email, String zip, String website, String fax, String title, String address, String companyName, String qq, String cardNonStructureInfo) {
        // Same two-step flow as getAddBusinessCard. The only differences are the extra cardId
        // field and the edit endpoint in the URL.
        return new RequestObservableBuilder<AddBusinessCardResponse>()
                .build(new ALFunc1RE<RequestTrigger, HttpRequest>() {
                    @Override
                    public HttpRequest call(RequestTrigger requestTrigger) throws Throwable {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        HashMap<String, String> params = new HashMap<String, String>();
                        HashMap<String, String> originalParams = new HashMap<String, String>();
                        HashMap<String, File> files = new HashMap<String, File>();
                        String paramAutoSign = "none";
                        parseParams("access_token", accessToken, paramAutoSign, params, originalParams, files);
                        // cardId identifies the card to edit. Like every other field, it goes
                        // through parseParams without any local null or empty check.
                        parseParams("cardId", cardId, paramAutoSign, params, originalParams, files);
                        parseParams("cardImgFileName", cardImgFileName, paramAutoSign, params, originalParams, files);
                        parseParams("name", name, paramAutoSign, params, originalParams, files);
                        parseParams("mobile", mobile, paramAutoSign, params, originalParams, files);
                        parseParams("tel", tel, paramAutoSign, params, originalParams, files);
                        parseParams("email", email, paramAutoSign, params, originalParams, files);
                        parseParams("zip", zip, paramAutoSign, params, originalParams, files);
                        parseParams("website", website, paramAutoSign, params, originalParams, files);
                        parseParams("fax", fax, paramAutoSign, params, originalParams, files);
                        parseParams("title", title, paramAutoSign, params, originalParams, files);
                        parseParams("address", address, paramAutoSign, params, originalParams, files);
                        parseParams("companyName", companyName, paramAutoSign, params, originalParams, files);
                        parseParams("qq", qq, paramAutoSign, params, originalParams, files);
                        parseParams("cardNonStructureInfo", cardNonStructureInfo, paramAutoSign, params, originalParams, files);
                        // The URL is again built from a pre-default copy of params, so cardId is
                        // included in what parseUrlByParams sees but the default parameters are
                        // not.
                        String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/editBusinessCard/74147", new HashMap<String, String>(params));
                        // Merging the defaults after the URL is computed keeps the same override
                        // rule as the add request: defaults win on duplicate keys.
                        Map<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
                        if (defaultParamsValue != null) {
                            params.putAll(defaultParamsValue);
                        }
                        HttpRequest httpRequest = new HttpRequest(url);
                        httpRequest.setMethod("Post");
                        httpRequest.setParameters(params);
                        httpRequest.setOriginalParameters(originalParams);
                        httpRequest.setFiles(files);
                        // The hook receives the edit request only after its files map is set, even
                        // though every field here is passed in as a String.
                        doOnRequestBuildSucceed(httpRequest);
                        return httpRequest;
                    }
                }, new ALFunc1RE<HttpRequest, AddBusinessCardResponse>() {
                    @Override
                    public AddBusinessCardResponse call(HttpRequest httpRequest) throws Throwable {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        OceanApiSignature secrity = new OceanApiSignature();
                        // Signing, sending and parsing match the add request step for step, and
                        // the result is also parsed as AddBusinessCardResponse.
                        signature(httpRequest, secrity, "");
                        HttpResponse httpResponse = ApiEnvironment.getInstance().newCall(httpRequest).execute();
                        // Only the response returned by the hook is read, so a replaced response
                        // changes the parsed result here just as in the add request.
                        HttpResponse response = doOnResponseReceiveSucceed(httpRequest, httpResponse);
                        String content = response.getBody();
                        return JsonNodeMapper.parseObject(content, AddBusinessCardResponse.class);
                    }
                });
    }


    /**
     * 删除名片
     *
     * @param accessToken  用户 access token
     * @param cardId       名片ID
     */
    @Override
    public Observable<AddBusinessCardResponse> getRemoveBusinessCard(String accessToken, String cardId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Uses the same builder and response type as add and edit, so callers handle all three
        // card operations with one result class.
        return new RequestObservableBuilder<AddBusinessCardResponse>()
                .build(new ALFunc1RE<RequestTrigger, HttpRequest>() {
                    @Override
                    public HttpRequest call(RequestTrigger requestTrigger) throws Throwable {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        HashMap<String, String> params = new HashMap<String, String>();
                        HashMap<String, String> originalParams = new HashMap<String, String>();
                        HashMap<String, File> files = new HashMap<String, File>();
                        String paramAutoSign = "none";
                        parseParams("access_token", accessToken, paramAutoSign, params, originalParams, files);
                        // Only the token and cardId are sent. No card fields or files are filled,
                        // so files stays empty unless parseParams puts an entry there.
                        parseParams("cardId", cardId, paramAutoSign, params, originalParams, files);
                        // The URL is derived from just these two fields, copied before the
                        // defaults are added.
                        String url = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/removeBusinessCard/74147", new HashMap<String, String>(params));
                        Map<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(true);
                        // The same null guard applies: without defaults, the request carries only
                        // access_token and cardId.
                        if (defaultParamsValue != null) {
                            params.putAll(defaultParamsValue);
                        }
                        HttpRequest httpRequest = new HttpRequest(url);
                        httpRequest.setMethod("Post");
                        httpRequest.setParameters(params);
                        httpRequest.setOriginalParameters(originalParams);
                        httpRequest.setFiles(files);
                        doOnRequestBuildSucceed(httpRequest);
                        return httpRequest;
                    }
                }, new ALFunc1RE<HttpRequest, AddBusinessCardResponse>() {
                    @Override
                    public AddBusinessCardResponse call(HttpRequest httpRequest) throws Throwable {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        OceanApiSignature secrity = new OceanApiSignature();
                        // Signed on the finished request, after the defaults have been merged,
                        // like the other two card operations.
                        signature(httpRequest, secrity, "");
                        HttpResponse httpResponse = ApiEnvironment.getInstance().newCall(httpRequest).execute();
                        HttpResponse response = doOnResponseReceiveSucceed(httpRequest, httpResponse);
                        // The body of a removal is parsed into the same AddBusinessCardResponse
                        // type used for adding a card.
                        String content = response.getBody();
                        return JsonNodeMapper.parseObject(content, AddBusinessCardResponse.class);
                    }
                });
    }


}
