package com.alibaba.intl.android.network.http2.exception;

/**
 * Thrown by a response handler to have the call send its request once more.
 */
public class RetryOnlyException extends Exception {

    private static final long serialVersionUID = 1L;

    public RetryOnlyException() {
        super("retry");
    }
}
