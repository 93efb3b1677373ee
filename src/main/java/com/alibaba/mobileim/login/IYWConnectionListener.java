package com.alibaba.mobileim.login;

/**
 * Told when the IM long link drops, reconnects or is reconnecting.
 */
public interface IYWConnectionListener {
    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}
