package com.alibaba.mobileim.lib.presenter.contact.callback;

/**
 * Told once a contact or group list request has ended, whatever its outcome.
 */
public interface CompleteCallBack {

    void onFinish();
}
