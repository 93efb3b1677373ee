/*
 * Base error holder for server replies, keeping an int error code, a message and exception text
 * private behind accessors. AutoSignInResult extends it.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class OceanServerError implements Serializable {

    /**
     * This defaults to 0 when it is never set, so a real code of 0 cannot be told apart from an
     * absent one.
     */
    private int    error_code;
    private String error_message;
    private String exception;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

}
