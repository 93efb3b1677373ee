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
import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_SIGNATURE;

import rx.Observable;

/**
 * IM card and chat endpoints of the gateway. The annotated calls go through ServiceCache; the
 * business card calls are built by ApiChat_ApiWorker as rx Observables.
 */
public interface ApiChat {

    /**
     * 解析卡片消息的卡片内容
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/parseCardMessages/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BusinessCardInfoList> parseCardMessages(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("messageContent") String sessionId,
            @_HTTP_PARAM("appkey") int type) throws InvokeException, ServerStatusException;

    /**
     * 请求交换名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/requestBusinessCard/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse requestBusinessCard(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("receiveId") String receiveId,
            @_HTTP_PARAM("sessionId") String sessionId,
            @_HTTP_PARAM("appkey") int type) throws InvokeException, ServerStatusException;

    /**
     * 发送名片
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/sendBusinessCard/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BusinessCardInfo> sendBusinessCard(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("sessionId") String sessionId,
            @_HTTP_PARAM("cardId") String cardId,
            @_HTTP_PARAM("appkey") int type) throws InvokeException, ServerStatusException;

    /**
     * 卡片类型配置
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/getCardConfig/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SupportCardTypeList> getCardConfig() throws InvokeException, ServerStatusException;

    /**
     * 获取账号隐私信息
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/getAccountPrivacyInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountPrivacyInfo> getAccountPrivacyInfo(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("accountId") String accountId) throws InvokeException, ServerStatusException;

    /**
     * 获取名片的发送内容
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/getCardAccountInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccountCardInfo> getCardAccountInfo(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("accountId") String accountId,
            @_HTTP_PARAM("landing_company_id") String landing_company_id,
            @_HTTP_PARAM("language") String language,
            @_HTTP_PARAM("country") String country,
            @_HTTP_PARAM("appkey") int type) throws InvokeException, ServerStatusException;

    /**
     * 获取分享产品内容
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/productContent/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ProductContent> productContent(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("productId") String productId,
            @_HTTP_PARAM("appType") int appType,
            @_HTTP_PARAM("deviceId") String deviceId) throws ServerStatusException, InvokeException;

    /**
     * 获取"一触即发"消息组
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/getOneTouchMessageGroup/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MessageList> getOneTouchMessageGroup(
            @_HTTP_PARAM("access_token") String accessToken) throws ServerStatusException, InvokeException;

    /**
     * 联系人补充信息(名字, 公司, 头像), userIds以逗号分隔
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/1/ali.intl.mobile/getIntlContactInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ContactSupplementInfoList> getIntlContactInfo(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("userIds") String userIds) throws ServerStatusException, InvokeException;

    /**
     * 用户添加名片
     */
    Observable<AddBusinessCardResponse> getAddBusinessCard(String accessToken, String cardImgFileName, String name,
                                                          String mobile, String tel, String email, String zip,
                                                          String website, String fax, String title, String address,
                                                          String companyName, String qq, String cardNonStructureInfo);

    /**
     * 更新/编辑名片
     */
    Observable<AddBusinessCardResponse> getEditBusinessCard(String accessToken, String cardId, String cardImgFileName,
                                                           String name, String mobile, String tel, String email,
                                                           String zip, String website, String fax, String title,
                                                           String address, String companyName, String qq,
                                                           String cardNonStructureInfo);

    /**
     * 删除名片
     */
    Observable<AddBusinessCardResponse> getRemoveBusinessCard(String accessToken, String cardId);
}
