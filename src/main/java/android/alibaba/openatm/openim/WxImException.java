/*
 * Exception for this IM layer, carrying an integer error code and a detail message, both passed
 * unchanged to ImException.
 */
package android.alibaba.openatm.openim;

import android.alibaba.openatm.exception.ImException;

public class WxImException extends ImException {

    public WxImException(int error, String detailMessage) {
        super(error, detailMessage);
    }


}
