/*
 * Declares the messaging and inquiry-feedback calls as annotated method signatures with no bodies.
 * Each method names an ApiMessageConfig URL, and each parameter's _HTTP_PARAM string gives the key
 * its value is posted under. Every method is marked POST, names OceanApiDefaultParams for default
 * URL parameters and OceanApiSignature for signing, wraps its result type in OceanServerResponse,
 * and declares ServerStatusException and InvokeException. Every method takes access_token first,
 * and most also take an appkey int last. The interface itself keeps no state between calls and
 * imposes no call order.
 */
package android.alibaba.hermes.email.sdk.api;

import android.alibaba.hermes.email.sdk.ApiMessageConfig;
import android.alibaba.hermes.email.sdk.pojo.FeedbackAssignResult;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageSendStatus;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.hermes.email.sdk.pojo.MessageSendStatus;
import android.alibaba.hermes.email.sdk.pojo.TAOrderUserAuth;
import android.alibaba.member.sdk.pojo.AccountPrivacyCardInfo;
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

public interface ApiMessage {

    //隐私卡
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_RPIVACY_CARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<AccountPrivacyCardInfo> getAccountCardInfo(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("productId") String productId,
            @_HTTP_PARAM("companyId") String companyId,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    /**
     * Sends only the access token and app key, with no order identifier. Whatever TAOrderUserAuth
     * reports can therefore depend only on the account behind that token and on the app key. Like
     * every call here, the result comes wrapped in OceanServerResponse.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._CHECK_TAORDER_USER_AUTH)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<TAOrderUserAuth> checkTAOrderUserAuth(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    /**
     * Posts to _MESSAGE_SEND and returns MessageSendStatus, unlike messageSendNew and
     * messageReplyNew, which both return FeedbackMessageSendStatus. The id and Vaccount values are
     * longs and domain is an int, so each must be supplied on every call. The formats of subject,
     * content, attach, cmd and device_type are not fixed by this signature. There are ten
     * positional parameters with runs of adjacent Strings, such as subject, content and attach, so
     * swapped arguments compile without any error.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_SEND)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<MessageSendStatus> messageSend(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("cmd") String cmd,
            @_HTTP_PARAM("id") long id,
            @_HTTP_PARAM("Vaccount") long Vaccount,
            @_HTTP_PARAM("domain") int domain,
            @_HTTP_PARAM("subject") String subject,
            @_HTTP_PARAM("content") String content,
            @_HTTP_PARAM("attach") String attach,
            @_HTTP_PARAM("device_type") String device_type,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    /**
     * Posts to _MESSAGE_REPLY even though the method name ends in New. It carries the feedback and
     * trade identifiers twice, once as feedbackId and tradeId and once in the mobileEncry forms,
     * and each goes under its own key. The umidToken, uaToken, actionTimeStamp and _aop_nonce
     * group also appears in messageSendNew and doFeedbackAssignAction, so a change in how those
     * values are produced affects all three calls. attachmentList is a single String, so several
     * attachments must be joined into one value by the caller.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_REPLY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FeedbackMessageSendStatus> messageReplyNew(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("subject") String subject,
            @_HTTP_PARAM("content") String content,
            @_HTTP_PARAM("targetType") String targetType,
            @_HTTP_PARAM("targetId") String targetId,
            @_HTTP_PARAM("tradeId") String tradeId,
            @_HTTP_PARAM("feedbackId") String feedbackId,
            @_HTTP_PARAM("mobileEncryFeedbackId") String mobileEncryFeedbackId,
            @_HTTP_PARAM("mobileEncryTradeId") String mobileEncryTradeId,
            @_HTTP_PARAM("attachmentList") String attachmentList,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
            @_HTTP_PARAM("_aop_nonce") String _aop_nonce,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    /**
     * Posts to _MESSAGE_SEND_NEW. It shares targetType, targetId, attachmentList and the token
     * group with messageReplyNew but takes no feedback or trade identifiers. Instead it adds
     * p4pId, p4pProductIds and two boolean switches, isSendCard and isConvertToRfqAfter24hs; since
     * they are primitives, both switches are always given an explicit true or false. Like
     * attachmentList, p4pProductIds is one String, so several product ids must be combined by the
     * caller in whatever form the server accepts.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_SEND_NEW)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FeedbackMessageSendStatus> messageSendNew(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("subject") String subject,
            @_HTTP_PARAM("content") String content,
            @_HTTP_PARAM("targetType") String targetType,
            @_HTTP_PARAM("targetId") String targetId,
            @_HTTP_PARAM("p4pId") String p4pId,
            @_HTTP_PARAM("p4pProductIds") String p4pProductIds,
            @_HTTP_PARAM("isSendCard") boolean isSendCard,
            @_HTTP_PARAM("attachmentList") String attachmentList,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
            @_HTTP_PARAM("_aop_nonce") String _aop_nonce,
            @_HTTP_PARAM("isConvertToRfqAfter24hs") boolean isConvertToRfqAfter24hs,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    //消息卡 - 询盘反馈
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_LIST_WITH_LASTED_REPLY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<ListFeedbackSubjectsWithLatestReply> listOnePageSubject(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("pageSize") int pageSize,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("clearFlag") boolean clearFlag,
            @_HTTP_PARAM("listModel") String listModel,
            @_HTTP_PARAM("readStatus") String readStatus,
            @_HTTP_PARAM("folderIds") String folderIds,
            @_HTTP_PARAM("includeText") boolean includeText,
            @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    //消息卡 - 询盘反馈
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_LIST_By_SUBJECT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<ListFeedbackMessagesBySubject> getOnePageSessionDetail(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("pageSize") int pageSize,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("preOnly") boolean preOnly,
            @_HTTP_PARAM("encryFeedbackId") String encryFeedbackId,
            @_HTTP_PARAM("encryTradeId") String encryTradeId,
            @_HTTP_PARAM("tradeId") String tradeId,
            @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    //消息卡 - 获取询盘反馈分类文件夹
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_FOLDER_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FeedbackMessageFolders> feedbackMessageFolderList(
            @_HTTP_PARAM("access_token") String access_token) throws ServerStatusException, InvokeException;

    //消息卡 - 合并询盘反馈
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_LIST_WITH_LASTED_REPLY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<ListFeedbackSubjectsWithLatestReply> mergeFeedbackMessages(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("pageSize") int pageSize,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("clearFlag") boolean clearFlag,
            @_HTTP_PARAM("appkey") int appKey) throws InvokeException, ServerStatusException;

    //询盘分配查询子账号
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_ASSIGN_SUB_ACCOUNT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FeedbackSubAccountInfo> getFeedbackAssignSubAccount(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("encryFeedbackId") String encryFeedbackId,
            @_HTTP_PARAM("encryTradeId") String encryTradeId,
            @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    //询盘反馈 - 询盘分配动作
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig._MESSAGE_FEEDBACK_ASSIGN)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<FeedbackAssignResult> doFeedbackAssignAction(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("targetMemberSeq") String targetMemberSeq,
            @_HTTP_PARAM("encryFeedbackId") String encryFeedbackId,
            @_HTTP_PARAM("encryTradeId") String encryTradeId,
            @_HTTP_PARAM("feedbackId") String feedbackId,
            @_HTTP_PARAM("tradeId") String tradeId,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
            @_HTTP_PARAM("_aop_nonce") String _aop_nonce,
            @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    //消息卡 - 删除消息
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_DELETE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<Integer> feedbackMessageDelete(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("listType") String listType,
            @_HTTP_PARAM("deleteIdsList") String deleteIdsList,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    //消息卡 - 永久删除消息
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_DELETE_FOREVER)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<Integer> feedbackMessageDeleteForever(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("deleteIdsList") String deleteIdsList,
            @_HTTP_PARAM("appkey") int appKey) throws ServerStatusException, InvokeException;

    //询盘是否可以转为RFQ
    @_HTTP_POST
    @_HTTP_URL(url = ApiMessageConfig.FEEDBACK_MESSAGE_CONVERT_TO_RFQ)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<Boolean> fetchIsConvertToRfq(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("subject") String subject) throws ServerStatusException, InvokeException;
}
