package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

/**
 * Reply to answering a friend request.
 */
public class ImRspAddcntackNew implements ItfPacker {

    private int retcode;
    private String contactId;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Binary form of this message; its layout belongs to the IM server's native protocol, which
     * this app does not have, so there is none.
     */
    @Override
    public byte[] packData() {
        return null;
    }

    /**
     * Reading the server's binary form needs that native protocol: reports it cannot (error 1).
     */
    @Override
    public int unpackData(byte[] data) {
        return 1;
    }
}
