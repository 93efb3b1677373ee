package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import java.util.ArrayList;

/**
 * Reply to reading the contact groups.
 */
public class ImRspGetWwGroup implements ItfPacker {

    private int retcode;
    private ArrayList<UserGroup> groupList;
    private int timestamp;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public ArrayList<UserGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<UserGroup> groupList) {
        this.groupList = groupList;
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
