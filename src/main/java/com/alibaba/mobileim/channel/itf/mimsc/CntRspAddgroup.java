package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

/**
 * Reply to adding a contact group: the new group.
 */
public class CntRspAddgroup implements ItfPacker {

    private int retcode;
    private UserGroup groupInfo;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public UserGroup getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(UserGroup groupInfo) {
        this.groupInfo = groupInfo;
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
