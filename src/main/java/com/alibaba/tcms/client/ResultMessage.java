package com.alibaba.tcms.client;

/**
 * The push service's answer to a command: the result code and its data (a TCMResult as text,
 * or null).
 */
public class ResultMessage {

    private final int resultCode;
    private final String result;

    public ResultMessage(int resultCode, String result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
