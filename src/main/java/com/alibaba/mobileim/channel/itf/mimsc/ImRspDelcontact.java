package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import java.util.ArrayList;

/**
 * Reply to deleting contacts: the deleted ids.
 */
public class ImRspDelcontact implements ItfPacker {

    private int retcode;
    private ArrayList<String> contactList;
    private int timestamp;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public ArrayList<String> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<String> contactList) {
        this.contactList = contactList;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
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
