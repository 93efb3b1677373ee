/*
 * Declares the contacts module's server calls: the tag list, contact sync, recommended new
 * connections, editing a contact's base info, merging into and deleting from the contacts, and
 * exchanged business cards. All but one return an rx Observable, so nothing is sent until a
 * subscriber arrives, and results or errors reach that subscriber. The one blocking call,
 * getConversationListInfo, is described fully by its annotations and reports failure by throwing.
 * Every call except requestListTagInfo takes the access token as its first argument.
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
import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_SIGNATURE;

import rx.Observable;

/**
 * 商务好友(联系人)的网关调用. ApiBusinessFriends_ApiWorker builds, signs and sends the Observable
 * calls when they are subscribed; the blocking getConversationListInfo goes through ServiceCache.
 */
public interface ApiBusinessFriends {

    Observable<ListTagInfoResponse> requestListTagInfo();

    /**
     * The request is a POST to the fixed URL, signed by OceanApiSignature, with
     * OceanApiDefaultParams' parameters added. Each argument goes out under the name in its
     * _HTTP_PARAM, so aop_nonce is sent as _aop_nonce and startRow and pageSize as numbers. A
     * failed call surfaces as InvokeException or ServerStatusException.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getConversationListInfo/74147")
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    OceanServerResponse<ContactSupplementInfoList> getConversationListInfo(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("isAlibaba") String isAlibaba,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("pageSize") int pageSize,
            @_HTTP_PARAM("_aop_nonce") String aop_nonce) throws InvokeException, ServerStatusException;

    Observable<OceanServerResponse> syncATMToServer(String accessToken, String del, String add, String aop_nonce);

    Observable<OceanServerResponse<NewRecommendConnectionList>> listNewConnections(String accessToken, int startRow, int pageSize, String aop_nonce);

    Observable<SimpleOceanHttpResponse> updateBaseInfo(String accessToken, String businessFriendId, String noteName, String tagKeys, String description, String aop_nonce);

    Observable<SimpleOceanHttpResponse> mergeToContact(String accessToken, String mergeFrom, String businessFriendIds, String aop_nonce);

    Observable<SimpleOceanHttpResponse> deleteFromContact(String accessToken, String businessFriendIds, String aop_nonce);

    /**
     * Unlike listNewConnections, paging here is passed as strings, and this call takes no nonce
     * argument.
     */
    Observable<ListBusinessCardResponse> listBusinessCard(String accessToken, String lastTimestamp, String startRow, String pageSize);

    Observable<BusinessCardDetailResponse> getBusinessCardDetail(String accessToken, String cardId);
}
