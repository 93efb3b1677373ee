/*
 * Account kinds, each tied to a fixed int code that getValue returns and valueOf(int) maps back to
 * a constant.
 */
package com.alibaba.mobileim;

import com.alibaba.wxlib.exception.WXRuntimeException;

public enum YWAccountType {
    open(1), wx(2);

    private final int value;

    YWAccountType(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String): 1 gives open and 2 gives wx. Any other code throws
     * WXRuntimeException rather than returning null.
     */
    public static YWAccountType valueOf(int value) {
        YWAccountType accountType;
        switch (value) {
            case 1:
                accountType = open;
                break;
            case 2:
                accountType = wx;
                break;
            default:
                throw new WXRuntimeException("bad YWAccountType value:" + value);
        }
        return accountType;
    }

    public int getValue() {
        return this.value;
    }
}
