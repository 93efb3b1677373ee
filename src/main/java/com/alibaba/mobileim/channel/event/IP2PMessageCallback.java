/*
 * Receives what the channel delivers for person-to-person chats: pushed messages for one user or
 * grouped in a map, read times and read confirmations, input status, filter and security results,
 * auth-check requests and conversation account changes. The push methods for one user or for a map
 * return a boolean and carry a dingdong flag.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.MessageItem;

import java.util.List;
import java.util.Map;

/**
 * Told of person-to-person messages and their read notices from the channel.
 */
public interface IP2PMessageCallback {
    boolean onPushMessage(String userId, List items, boolean dingdong);

    boolean onPushMessages(Map msgMap, boolean dingdong);

    void onPushSyncContactMsg(String userId, MessageItem item, boolean dingdong);

    void onInputStatus(byte status, String userId);

    void onReadTime(String userId, int time);

    void onReadTimes(List items, boolean head);

    void onMsgReallyReaded(List items, String replyId);

    void onMsgFilter(long msgId, String url);

    void onMsgSecurity(long msgId, String account, List<String> keywords, int errorNum);

    void onNeedAuthCheck(long msgId, String userId, String account);

    void onConversationAccountChanged(String accountId);
}
