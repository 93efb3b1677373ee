package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

/**
 * Reply to deleting contact groups.
 */
public class CntRspDelgroup implements ItfPacker {

    private int retcode;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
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
