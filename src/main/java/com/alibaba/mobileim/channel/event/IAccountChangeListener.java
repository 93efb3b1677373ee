package com.alibaba.mobileim.channel.event;

/**
 * Told when the account logged out of the channel.
 */
public interface IAccountChangeListener {
    void onAccountLogOut();
}
