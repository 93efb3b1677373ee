package com.alibaba.mobileim.login;

/**
 * Login state of the IM account, numbered as the channel's login state.
 */
public enum YWLoginState {
    idle(0), logining(2), success(3), fail(4), disconnect(5);

    private final int value;

    YWLoginState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static YWLoginState valueOf(int value) {
        for (YWLoginState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return idle;
    }
}
