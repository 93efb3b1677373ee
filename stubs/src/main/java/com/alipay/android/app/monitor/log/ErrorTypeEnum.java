// Stand-in for the Alipay payment SDK's error kinds, com.alipay.android.app.monitor.log.ErrorTypeEnum.
package com.alipay.android.app.monitor.log;

public enum ErrorTypeEnum {
    BIZ_ERROR
}
