package com.alibaba.mobileim.lib.presenter.contact.callback;

/**
 * Where a contact or group list request stands: not answered yet, answered, or failed.
 */
public enum CONTACTS_STATE {
    STATE_INIT, STATE_SUCCESS, STATE_FAILED
}
