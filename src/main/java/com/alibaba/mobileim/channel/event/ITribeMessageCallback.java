/*
 * Receives what the channel delivers for tribes: invitations, batches of messages and system
 * messages per tribe, read times singly or as a list, and messages of other conversations given by
 * id, sender type and subtype. All but the single read time carry an isAlert flag. The invite,
 * message and system message methods return a boolean.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IReadedNotify;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;

import java.util.List;

/**
 * Told of tribe messages, tribe system messages, invitations and read notices from the channel.
 */
public interface ITribeMessageCallback {
    boolean onTribeInvite(long tribeId, String tribeName, int tribeType, String masterId, String userId,
                          String validateCode, boolean isAlert);

    boolean onTribeMessage(long tribeId, List<IMsg> messages, boolean isAlert);

    boolean onTribeSysMessage(long tribeId, List<ITribeSysMsg> messageList, boolean isAlert);

    void onTribeReadTime(long tribeId, int readTime);

    void onTribeReadTimes(List<IReadedNotify> items, boolean isAlert);

    void onOtherTribeMsg(String conversationId, String fromId, int fromType, int subType, String content,
                         boolean isAlert);
}
