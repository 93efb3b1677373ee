package com.alibaba.mobileim.lib.presenter.contact;

/**
 * Told when the contact list changes, or contacts are deleted.
 */
public interface IContactListListener {
    void onChange(int changeType);

    void onDeleteContact(String[] ids);
}
