/*
 * Receives the events of an account's login on the channel, from progress and outcome through
 * forced disconnects to server notices about addresses, versions, other platforms and e-service
 * state.
 */
package com.alibaba.mobileim.channel.event;

/**
 * Told of the login life of an account on the channel.
 */
public interface ILoginCallback {
    void onLoginSuccess(String userId, String nick);

    void onFail(int code);

    void onLogining();

    void onReLoginSuccess();

    void onLogout();

    void onForceDisconnect(byte type, String cmd, String reason);

    void onOtherPlatformLoginStateChange(int platform, int state, int extendCode);

    void onServerAddressNotify(String address);

    void onVersionNotify(String newest, String newestUrl);

    void onEServiceStatusUpdate(byte eserviceStatus);
}
