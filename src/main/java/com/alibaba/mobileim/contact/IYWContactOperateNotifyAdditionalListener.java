package com.alibaba.mobileim.contact;

/**
 * Hears what the server says about contacts besides requests: the list needs a sync, a request
 * was accepted or denied, a contact was suggested or added by the server.
 */
public interface IYWContactOperateNotifyAdditionalListener {

    void onNotifyContactsNeedSync();

    void onNotifyAcceptOK(IYWContact contact);

    void onNotifySuggestAdd(IYWContact contact);

    void onNotifyServerAdd(IYWContact contact);

    void onNotifyAcceptDeny(IYWContact contact);
}
