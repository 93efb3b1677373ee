/*
 * Contract for paged reading and replying on feedback messages: listing subjects with their latest
 * reply, paging through one subject's messages or subjects by feedback and trade ids, checking the
 * user's rights on a trade assurance order, and sending a reply. Paging is by page index and page
 * size. Every method declares a checked Exception, so each caller has to handle failure itself.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageSendStatus;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.hermes.email.sdk.pojo.TAOrderUserAuth;

public interface IListFeedbackMsg {
    ListFeedbackMessagesBySubject getOnePageSessionDetail(int pageIndex, int pageSize, boolean isAsc, String feedbackId,
                                                          String tradeId, String appTradeId) throws Exception;

    ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply(int pageIndex, int pageSize) throws Exception;

    ListFeedbackSubjectsWithLatestReply listOnePageSubject(int pageIndex, int pageSize,
                                                           String feedbackId,
                                                           String tradeId, String appTradeId) throws Exception;

    TAOrderUserAuth checkTAOrderUserAuth() throws Exception;

    FeedbackMessageSendStatus messageReplyNew(String feedbackId,
                                              String tradeId, String appFeedbackId, String appTradeId, String desc, String files, String sender, String receiver, String category) throws Exception;
}
