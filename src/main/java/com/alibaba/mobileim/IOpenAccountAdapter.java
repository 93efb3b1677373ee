package com.alibaba.mobileim;

/**
 * Gives the IM SDK the open account's session: its id and open id, and renews it when asked.
 */
public interface IOpenAccountAdapter {

    String getSessionId();

    String getOpenId();

    void refresh();
}
