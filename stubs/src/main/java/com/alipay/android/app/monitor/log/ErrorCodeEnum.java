// Stand-in for the Alipay payment SDK's error codes, com.alipay.android.app.monitor.log.ErrorCodeEnum.
package com.alipay.android.app.monitor.log;

public enum ErrorCodeEnum {
    ERROR_CODE_CREATE_FILE_ERROR, ERROR_CODE_DES
}
