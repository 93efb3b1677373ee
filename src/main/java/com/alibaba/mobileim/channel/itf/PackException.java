package com.alibaba.mobileim.channel.itf;

/**
 * A binary message could not be read: the error code says why.
 */
public class PackException extends Exception {

    private final int errcode;

    public PackException(int errcode, String message) {
        super(message);
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }
}
