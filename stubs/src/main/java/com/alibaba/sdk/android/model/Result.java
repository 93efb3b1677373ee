// Stand-in for the Alibaba Baichuan SDK's call result, com.alibaba.sdk.android.model.Result.
package com.alibaba.sdk.android.model;

public class Result<T> {
    public int code;
    public String message;
    public T data;

    public Result() {
    }

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
