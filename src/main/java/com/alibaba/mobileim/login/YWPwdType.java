package com.alibaba.mobileim.login;

/**
 * What the password of a login is; the numbers match the channel's WXPwdType.
 */
public enum YWPwdType {
    pwd(0), token(1), ssoToken(2), trust_token(4), openID(5), yw(6), havana_token(8);

    private final int value;

    YWPwdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
