/*
 * Declares the message box's remote calls through annotations alone. Each method names an HTTP
 * verb and a gateway URL that ends in the operation name. It also names the OceanApiDefaultParams
 * and OceanApiSignature classes, and binds each argument to a request key through _HTTP_PARAM.
 * There are no bodies here: ApiMessageBox_ApiWorker implements the interface by forwarding each
 * call to the instance that ServiceCache.getService returns. Every call returns an
 * OceanServerResponse, typed with a pojo where a payload is read, and throws InvokeException and
 * ServerStatusException to the caller. Every method except publicServiceAccountListAll sends an
 * appkey int along with the access_token string.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.hermes.msgbox.sdk.pojo.MsgBoxUnreadTotal;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccountList;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.hermes.msgbox.sdk.pojo.UserSetting;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * This one interface carries both the annotation mapping and the contract the worker class
 * implements. A signature change here must be mirrored in ApiMessageBox_ApiWorker. Changing only
 * an _HTTP_PARAM key changes what is sent while Java callers stay untouched.
 */
public interface ApiMessageBox {
    /**
     * POSTs only access_token, to the same URL that messageboxAll uses. Here the response is read
     * as a PublicServiceAccountList instead of a MessageBoxList.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypesList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<PublicServiceAccountList> publicServiceAccountListAll(@_HTTP_PARAM("access_token") String sid)
            throws InvokeException, ServerStatusException;


    /**
     * Same endpoint as publicServiceAccountListAll, but this call also sends appkey. Whatever
     * string is passed as userId goes out under the access_token key.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypesList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MessageBoxList> messageboxAll(@_HTTP_PARAM("access_token") String userId,
                                                             @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    /**
     * Returns the unread count wrapped as MsgBoxUnreadTotal. As in the list calls, userId is sent
     * under the access_token key.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTotalUnreadMessageCount/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MsgBoxUnreadTotal> msgboxUnreadTotal(@_HTTP_PARAM("access_token") String userId,
                                                                    @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    /**
     * Paged fetch of promotion messages. startRow and pageSize go out exactly as given, with no
     * check here, so zero or negative values reach the gateway unchanged.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPromotionMessagesList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MessageBoxPromotionList> msgboxNotifacationList(@_HTTP_PARAM("access_token") String userId,
                                                                               @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Marks one promotion as read by GET, keyed by promotionId and taskId together. No pojo type
     * argument is given, so no payload class is bound to the response.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPromotionMessage/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse readPromotionMessage(@_HTTP_PARAM("access_token") String sid, @_HTTP_PARAM("promotionId") String promotionId,
                                                    @_HTTP_PARAM("taskId") String taskId, @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    /**
     * Paged with the same startRow, pageSize and appkey keys as msgboxNotifacationList. It calls
     * the trade assurance endpoint and parses the result into MessageBoxTradeAssuranceList.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTradeAssuranceMessagesList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MessageBoxTradeAssuranceList> msgboxTradeAssuranceList(@_HTTP_PARAM("access_token") String userId,
                                                                                      @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Marks one trade assurance message as read. Unlike readPromotionMessage, it needs only a
     * single id, tradeAssuranceMessageId.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readTradeAssuranceMessage/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse readTradeAssuranceMessage(@_HTTP_PARAM("access_token") String sid,
                                                         @_HTTP_PARAM("tradeAssuranceMessageId") String tradeAssuranceMessageId, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Paged list of pushed message traces filtered by messageGroup. The group is sent as a free
     * string, and its value is not checked here.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MessageList> getPushedMessageTraceList(@_HTTP_PARAM("access_token") String sid,
                                                                      @_HTTP_PARAM("messageGroup") String messageGroup, @_HTTP_PARAM("startRow") int startRow,
                                                                      @_HTTP_PARAM("pageSize") int pageSize, @_HTTP_PARAM("appkey") int appKey) throws InvokeException,
            ServerStatusException;

    /**
     * Deletes one pushed trace by GET. The trace is identified by messageId together with
     * messageType, so both must be supplied for a single delete.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deletePushMessageTrace/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse deletePushMessageTrace(@_HTTP_PARAM("access_token") String sid,
                                                      @_HTTP_PARAM("messageId") String messageId, @_HTTP_PARAM("messageType") String messageType, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Fetches the message type groups as MessageTypeGroup, sending only the token and appkey.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypeGroup/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MessageTypeGroup> getMessageTypeGroup(@_HTTP_PARAM("access_token") String sid,
                                                                     @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    /**
     * Fetches the pushed message trace entrance as PushedMessageTraceEntrance. It takes the same
     * two arguments as getMessageTypeGroup.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceEntrance/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<PushedMessageTraceEntrance> getPushedMessageTraceEntrance(@_HTTP_PARAM("access_token") String sid,
                                                                                         @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    /**
     * Reads the settings of one settingGroup, parsed into UserSetting. The group string is passed
     * through unchecked.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getUserSettings/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<UserSetting> getUserSettings(@_HTTP_PARAM("access_token") String sid,
                                                            @_HTTP_PARAM("settingGroup") String settingGroup, @_HTTP_PARAM("appkey") int appKey) throws InvokeException,
            ServerStatusException;

    /**
     * Writes one setting as a settingType and settingValue pair, plus the beenSetUp flag. Both
     * values are strings, so their meaning and format rest with the caller.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setUserSetting/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse setUserSetting(@_HTTP_PARAM("access_token") String sid, @_HTTP_PARAM("settingType") String settingType,
                                              @_HTTP_PARAM("settingValue") String settingValue, @_HTTP_PARAM("beenSetUp") boolean beenSetUp, @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Reads the do-not-disturb state as DoNotDisturbSetting, using only the token and appkey.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDoNotDisturbSetting/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<DoNotDisturbSetting> getDoNotDisturbSetting(@_HTTP_PARAM("access_token") String sid,
                                                                           @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    /**
     * Writes the do-not-disturb state as the beenSetUp flag plus startTime and endTime. The times
     * are plain strings whose format is not checked here.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setDoNotDisturbSetting/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse setDoNotDisturbSetting(@_HTTP_PARAM("access_token") String sid,
                                                      @_HTTP_PARAM("beenSetUp") boolean beenSetUp, @_HTTP_PARAM("startTime") String startTime,
                                                      @_HTTP_PARAM("endTime") String endTime, @_HTTP_PARAM("appkey") int appKey) throws InvokeException,
            ServerStatusException;
}
