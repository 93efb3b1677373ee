package com.alibaba.mobileim.conversation;

/**
 * Told when the server holds back a sent message until the sender passes a security check.
 */
public interface IYWSecurityListener {

    /**
     * @param localMsgId the held message
     * @param conversationId its conversation
     * @param callback where the check's result is to be sent (given by the server)
     */
    void onNeedAuthCheck(long localMsgId, String conversationId, String callback);
}
