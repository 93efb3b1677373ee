package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * Told when a batch of roamed messages of a conversation has been stored.
 */
public interface IBatchCloudMessageListener {

    void onBatchMessages(String conversationId, List<YWMessage> messages);
}
