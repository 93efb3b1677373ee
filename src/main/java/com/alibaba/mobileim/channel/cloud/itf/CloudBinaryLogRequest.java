/*
 * Collects the fields of a person-to-person chat log request; each add method stores its value as
 * text under a fixed field name, and adding the same name again replaces the earlier value.
 */
package com.alibaba.mobileim.channel.cloud.itf;

/**
 * Cloud request for a page of a person-to-person chat history.
 */
public class CloudBinaryLogRequest extends CloudBaseRequest {

    public void addActor(String value) {
        put("actor", value);
    }

    public void addBtime(long value) {
        put("btime", value);
    }

    public void addCount(int value) {
        put("count", value);
    }

    public void addEtime(long value) {
        put("etime", value);
    }

    public void addNextkey(String value) {
        put("nextkey", value);
    }

    public void addNow(long value) {
        put("now", value);
    }

    public void addOrder(String value) {
        put("order", value);
    }

    public void addUid(String value) {
        put("uid", value);
    }

    public void addopType(int value) {
        put("optype", value);
    }

    /**
     * Removes the paging key so the next request built from these params is sent without it.
     */
    public void removeNextKey() {
        remove("nextkey");
    }
}
