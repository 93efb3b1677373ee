package com.alibaba.mobileim.channel.event;

/**
 * Told when the IM channel service is connected or lost.
 */
public interface IServiceConnectListener {
    void onServiceConnected();

    void onServiceDisConnected(int error);
}
