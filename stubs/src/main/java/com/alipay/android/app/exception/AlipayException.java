// Stand-in for the Alipay payment SDK's com.alipay.android.app.exception.AlipayException.
package com.alipay.android.app.exception;

import com.alipay.android.app.monitor.log.ErrorCodeEnum;

public class AlipayException extends RuntimeException {
    private final ErrorCodeEnum errorCode;
    private final boolean needReport;

    public AlipayException(ErrorCodeEnum errorCode, boolean needReport, String message) {
        super(message);
        this.errorCode = errorCode;
        this.needReport = needReport;
    }

    public ErrorCodeEnum getErrorCode() {
        return errorCode;
    }

    public boolean isNeedReport() {
        return needReport;
    }
}
