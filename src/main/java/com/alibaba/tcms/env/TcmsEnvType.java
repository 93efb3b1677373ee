package com.alibaba.tcms.env;

/**
 * The push (TCMS) server environments; stored by ordinal under "TCMS_ENV", ONLINE first.
 */
public enum TcmsEnvType {
    ONLINE, DAILY, PRE, SANDBOX, TEST
}
