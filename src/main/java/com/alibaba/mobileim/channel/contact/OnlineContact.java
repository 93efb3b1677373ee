/*
 * Holds one online status integer, written by setOnlineStatus and read back by getOnlineStatus
 * with no range check.
 */
package com.alibaba.mobileim.channel.contact;

import pnf.this_.object.does.not.Exist;

public class OnlineContact implements IOnlineContact {
    private int status;

    /**
     * Protected, so only this package or subclasses create instances.
     */
    protected OnlineContact() {
    }

    public void setOnlineStatus(int status) {
        Exist.b(Exist.a() ? 1 : 0);
        this.status = status;
    }

    @Override // com.alibaba.mobileim.channel.contact.IOnlineContact
    public int getOnlineStatus() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.status;
    }
}
