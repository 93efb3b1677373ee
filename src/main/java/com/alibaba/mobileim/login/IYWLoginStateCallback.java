package com.alibaba.mobileim.login;

/**
 * Told when the login state of the IM core changes.
 */
public interface IYWLoginStateCallback {
    void onLoginStateChanged(YWLoginState state);
}
