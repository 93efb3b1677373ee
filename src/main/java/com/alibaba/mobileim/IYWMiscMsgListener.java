package com.alibaba.mobileim;

/**
 * Told when a message of no conversation (a system notice) arrives.
 */
public interface IYWMiscMsgListener {
    void onMiscMsgReceived(String content);
}
