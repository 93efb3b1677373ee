package com.alibaba.mobileim.login;

/**
 * Login state of the WebMessage account; the same numbers as YWLoginState, which it is mapped from by value.
 */
public enum WMLoginState {
    idle(0), logining(2), success(3), fail(4), disconnect(5);

    private final int value;

    WMLoginState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WMLoginState valueOf(int value) {
        for (WMLoginState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return idle;
    }
}
