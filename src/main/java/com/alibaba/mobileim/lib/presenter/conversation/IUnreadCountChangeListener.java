package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * Told when the unread count of the conversation list changes.
 */
public interface IUnreadCountChangeListener {
    void onUnreadCountChange(int oldValue, int newValue);
}
