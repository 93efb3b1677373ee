/*
 * Adds tribe-only queries to a conversation: the tribe id, the latest message and its author, and
 * two separate blocked states.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * The tribe chat kind of {@link IConversation}.
 */
public interface ITribeConversation extends IConversation {

    long getTribeId();

    String getLatestAuthorName();

    String getLatestAuthorId();

    boolean isTribeBlocked();

    boolean isBlockedFlag();

    YWMessage getLatestMessage();
}
