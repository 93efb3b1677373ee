/*
 * Carries a call's outcome as an int code, typed data and a message, and renders them as JSON
 * text. Success means the code equals SUCCESS (0); the no-argument constructor leaves the code at
 * -1, so a result counts as failed until setCode(SUCCESS) is called.
 */
package com.alibaba.tcms;

import com.alibaba.tcms.utils.PushLog;

import org.json.JSONObject;

/**
 * TCM返回结果
 * 
 * 
 * @param <T>
 */
public class TCMResult<T>  {

    /**
     * 成功返回码
     */
    public static final int SUCCESS = 0;
    
    public static final String CODE_FIELD = "code";
    public static final String DATA_FIELD = "data";
    public static final String MSG_FIELD = "msg";

    public static final String TAG = "TCMResult";

    private int code = -1;

    private T data;

    private String msg;

    public TCMResult() {
        super();
    }

    public TCMResult(int code, String msg) {
        super();
        this.code = code;
        this.msg = msg;
    }

    /**
     * 获取错误码
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    /**
     * 获取结果数据
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 获取错误信息
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(CODE_FIELD, this.code);
            // With null data, JSONObject.put removes the key, so the output then has no data
            // field.
            json.put(DATA_FIELD, this.data);
            json.put(MSG_FIELD, this.msg);
        } catch (Exception ex) {
            PushLog.e(TAG, ex);
        }
        return json.toString();
    }



}
