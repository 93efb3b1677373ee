package com.alibaba.mobileim.conversation;

/**
 * Told when the conversation list changes.
 */
public interface IYWConversationListener {
    void onItemUpdated();
}
