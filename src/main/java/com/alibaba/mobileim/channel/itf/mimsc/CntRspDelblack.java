package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

/**
 * Reply to removing a contact from the blacklist.
 */
public class CntRspDelblack implements ItfPacker {

    private int retcode;
    private String blackId;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getBlackId() {
        return blackId;
    }

    public void setBlackId(String blackId) {
        this.blackId = blackId;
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
