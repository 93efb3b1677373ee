package com.alibaba.tcms.env;

/**
 * The environments an app asks the push service for.
 */
public enum YWEnvType {
    ONLINE(TcmsEnvType.ONLINE), DAILY(TcmsEnvType.DAILY), PRE(TcmsEnvType.PRE), SANDBOX(TcmsEnvType.SANDBOX),
    TEST(TcmsEnvType.TEST);

    private final TcmsEnvType tcmsEnvType;

    YWEnvType(TcmsEnvType tcmsEnvType) {
        this.tcmsEnvType = tcmsEnvType;
    }

    public TcmsEnvType toTcmsEnvType() {
        return tcmsEnvType;
    }
}
