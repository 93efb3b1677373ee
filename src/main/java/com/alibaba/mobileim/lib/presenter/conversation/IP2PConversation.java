package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * The single chat kind of {@link IConversation}.
 */
public interface IP2PConversation extends IConversation {

    String getLatestAuthorName();

    String getLatestAuthorId();
}
