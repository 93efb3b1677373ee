// Stand-in for the Alipay payment SDK's logged exception, com.alipay.android.app.monitor.log.ExceptionModel.
package com.alipay.android.app.monitor.log;

public class ExceptionModel {
    public final ErrorTypeEnum type;
    public final ErrorCodeEnum code;
    public final Throwable cause;

    public ExceptionModel(ErrorTypeEnum type, ErrorCodeEnum code, Throwable cause) {
        this.type = type;
        this.code = code;
        this.cause = cause;
    }
}
