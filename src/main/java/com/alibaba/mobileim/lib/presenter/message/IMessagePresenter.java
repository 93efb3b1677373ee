package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Sends a conversation's messages over the account's channel (media in chunks).
 */
public interface IMessagePresenter {

    /** Told when the message list changes: the return says whether anybody was listening. */
    interface IMessageListener {

        boolean onItemUpdated();

        boolean onItemChanged();

        boolean onItemComing();
    }

    void sendTribeChunkMessage(EgoAccount account, long tribeId, YWMessage message, IWxCallback callback);

    void sendP2PChunkMessage(EgoAccount account, String targetId, YWMessage message, long appkey,
            IWxCallback callback);

    void sendAutoReplyRsp(EgoAccount account, YWMessage message, long serviceId, IWxCallback callback);
}
