package com.alibaba.mobileim.conversation;

/**
 * Told when the total count of unread messages changes.
 */
public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
