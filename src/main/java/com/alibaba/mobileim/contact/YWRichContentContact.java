/*
 * Extends the app contact with a remark and a profile nickname. These are left empty when it is
 * built from a ContactKey, or copied from a library Contact.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.lib.model.contact.Contact;

/**
 * Contact 自定义组件扩展对象
 */
public class YWRichContentContact extends YWAppContactImpl {
    public YWRichContentContact(ContactKey contactKey) {
        super(contactKey);
    }

    /**
     * Maps the Contact's user name to remark and its profile name to profileNick. The show name
     * goes through the superclass setter.
     */
    public YWRichContentContact(Contact contact) {
        super(new ContactKey(contact.getUserId(), contact.getAppKey()));
        this.remark = contact.getUserName();
        this.profileNick = contact.getUserProfileName();
        this.setShowName(contact.getShowName());
    }

    /**
     * Both fields stay null when the object is built from a ContactKey, and there are no setters
     * for them.
     */
    private String remark;
    private String profileNick;

    public String getRemark() {
        return remark;
    }

    public String getProfileNick() {
        return profileNick;
    }


}
