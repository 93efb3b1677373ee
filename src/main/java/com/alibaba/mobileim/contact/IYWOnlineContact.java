package com.alibaba.mobileim.contact;

/**
 * A contact's online state as the IM server reports it.
 */
public interface IYWOnlineContact {

    int getOnlineStatus();
}
