package com.alibaba.intl.android.network.exception;

/**
 * Thrown when an API call fails before a server answer could be read: a bad argument, a missing
 * url parameter, an IO or transport failure. {@link #code} tells the cause (1000 generic,
 * 1004-1006 IO, 1007 url parameter, 1008-1011 files, 1101 canceled).
 */
public class InvokeException extends Exception {

    private static final long serialVersionUID = 1L;

    public int code;

    public InvokeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public InvokeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
