package com.alibaba.wxlib.exception;

/**
 * Unchecked error of the IM SDK: a call in the wrong thread, a missing object, a bad value.
 */
public class WXRuntimeException extends RuntimeException {

    public WXRuntimeException(String message) {
        super(message);
    }

    public WXRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
