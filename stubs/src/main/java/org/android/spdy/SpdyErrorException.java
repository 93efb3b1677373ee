// Stand-in for the SPDY error of the AWCN network SDK: an unchecked error carrying its code.
package org.android.spdy;

public class SpdyErrorException extends RuntimeException {
    private final int errorCode;

    public SpdyErrorException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SpdyErrorException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int SpdyErrorGetCode() {
        return errorCode;
    }
}
