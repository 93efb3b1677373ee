/*
 * Fetches the ApiMessage service from ServiceCache on every call and forwards each overridden
 * method to it, with the same arguments in the same order. No state is kept between calls. The
 * class adds no checks, retries or result handling, so the resolved service's OceanServerResponse
 * and any InvokeException or ServerStatusException it throws reach the caller unchanged. All
 * fourteen methods are marked deprecated.
 */
package android.alibaba.hermes.email.sdk.api;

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

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiMessage_ApiWorker extends DefaultApiWorker implements
 ApiMessage {
    

    @Override
    @Deprecated
    public OceanServerResponse<ListFeedbackSubjectsWithLatestReply> mergeFeedbackMessages(String accountId, int start, int limit, boolean withSubjectsTotal, int platform) throws InvokeException, ServerStatusException {
        // The service is looked up on each call rather than held in a field, so whatever
        // ServiceCache supplies at call time handles the request.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // The worker does not check the range of start and limit, so a zero or negative page size
        // is passed on as given.
        return apiMessage.mergeFeedbackMessages(accountId, start, limit, withSubjectsTotal, platform);
        
    }

    @Override
    @Deprecated
    public OceanServerResponse<ListFeedbackSubjectsWithLatestReply> listOnePageSubject(String accountId, int start, int limit, boolean getTotal, String orderby, String order, String folder, boolean includeText, int platform) throws InvokeException, ServerStatusException {
        // The sort fields orderby and order and the folder name are not checked for null or empty
        // values, so a null here reaches the service as null.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        return apiMessage.listOnePageSubject(accountId, start, limit, getTotal, orderby, order, folder, includeText, platform);
        
    }

    @Override
    @Deprecated
    public OceanServerResponse<FeedbackSubAccountInfo> getFeedbackAssignSubAccount(String accountId, String sellerId, String docType, int platform) throws InvokeException, ServerStatusException {
        // sellerId and docType are passed through as plain strings; nothing is defaulted or
        // trimmed.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        return apiMessage.getFeedbackAssignSubAccount(accountId, sellerId, docType, platform);
        
    }

    @Override
    @Deprecated
    public OceanServerResponse<FeedbackAssignResult> doFeedbackAssignAction(String accountId, String sellerId, String docType, String subjectId, String action, String memberId, String note, String extra, long ts, String sign, int platform) throws InvokeException, ServerStatusException {
        // The worker neither computes nor verifies ts and sign; the values the caller supplies are
        // the ones the service receives.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        return apiMessage.doFeedbackAssignAction(accountId, sellerId, docType, subjectId, action, memberId, note, extra, ts, sign, platform);
        
    }

    @Override
    @Deprecated
    public OceanServerResponse<ListFeedbackMessagesBySubject> getOnePageSessionDetail(String accountId, int start, int limit, boolean getTotal, String subjectId, String orderby, String order, int platform) throws InvokeException, ServerStatusException {
        // Uses the same start, limit and getTotal paging trio as listOnePageSubject, plus
        // subjectId.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        return apiMessage.getOnePageSessionDetail(accountId, start, limit, getTotal, subjectId, orderby, order, platform);
        
    }

    @Override
    @Deprecated
    public OceanServerResponse<FeedbackMessageSendStatus> messageReplyNew(String accountId, String sellerId, String messageId, String referenceId, String originStatus, String reply, String cc, String ts, String sign, String safetyCode, String content, String onAddressChanged, long onOceanResponse, String onServiceWorker, int onServiceWorkerFailed) throws ServerStatusException, InvokeException {
        // Fifteen arguments are forwarded by position, and many neighbouring parameters are
        // Strings. Two swapped values at a call site would still compile here, and only the
        // service would see the difference. Here ts is a String, not the long used by
        // doFeedbackAssignAction, and it is not converted.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        return apiMessage.messageReplyNew(accountId, sellerId, messageId, referenceId, originStatus, reply, cc, ts, sign, safetyCode, content, onAddressChanged, onOceanResponse, onServiceWorker, onServiceWorkerFailed);
    }

    @Override
    @Deprecated
    public OceanServerResponse<TAOrderUserAuth> checkTAOrderUserAuth(String accountId, int platform) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // One of the shortest calls: only accountId and platform are forwarded.
        return apiMessage.checkTAOrderUserAuth(accountId, platform);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MessageSendStatus> messageSend(String accountId, String safetyCode, long receiver, long sessionId, int platform, String content, String cc, String flag, String draft, int start) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // receiver and sessionId are raw longs, and a zero or negative value is not rejected here.
        return apiMessage.messageSend(accountId, safetyCode, receiver, sessionId, platform, content, cc, flag, draft, start);
    }

    @Override
    @Deprecated
    public OceanServerResponse<AccountPrivacyCardInfo> getAccountCardInfo(String accountId, String fromWebsite, String bizType, int platform) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // The result type comes from the member SDK's pojo package, not the email SDK's, and is
        // returned without conversion.
        return apiMessage.getAccountCardInfo(accountId, fromWebsite, bizType, platform);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FeedbackMessageSendStatus> messageSendNew(String access_token, String subject, String content, String targetType, String targetId, String p4pId, String p4pProductIds, boolean isSendCard, String attachmentList, String umidToken, String uaToken, long actionTimeStamp, String _aop_nonce, boolean isConvertToRfqAfter24hs, int appKey) throws ServerStatusException, InvokeException {
        // actionTimeStamp is taken from the caller and is not stamped here. The two booleans,
        // isSendCard and isConvertToRfqAfter24hs, are forwarded unchanged.
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // Same positional rule as messageReplyNew: the arguments follow the declared order.
        return apiMessage.messageSendNew(access_token, subject, content, targetType, targetId, p4pId, p4pProductIds, isSendCard, attachmentList, umidToken, uaToken, actionTimeStamp, _aop_nonce, isConvertToRfqAfter24hs, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<Integer> feedbackMessageDelete(String accountId, String folder, String refId, int start) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // Unlike feedbackMessageDeleteForever, this variant also forwards a folder name alongside
        // refId and start.
        return apiMessage.feedbackMessageDelete(accountId, folder, refId, start);
    }

    @Override
    @Deprecated
    public OceanServerResponse<Integer> feedbackMessageDeleteForever(String accountId, String refId, int start) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // Takes no folder argument, only accountId, refId and start.
        return apiMessage.feedbackMessageDeleteForever(accountId, refId, start);
    }

    @Override
    @Deprecated
    public OceanServerResponse<FeedbackMessageFolders> feedbackMessageFolderList(String accountId) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // Like five other methods here, it forwards no platform value; accountId is the only
        // argument.
        return apiMessage.feedbackMessageFolderList(accountId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<Boolean> fetchIsConvertToRfq(String accountId, String msgId) throws ServerStatusException, InvokeException {
        ApiMessage apiMessage = ServiceCache.getService(ApiMessage.class);
        // The Boolean comes back wrapped in OceanServerResponse and is not unwrapped or
        // null-checked here.
        return apiMessage.fetchIsConvertToRfq(accountId, msgId);
    }

}
