/*
 * Builds the parameters of a cloud request for one page of a tribe's chat history: actor, tribe
 * id, btime and etime bounds, count, order, nextkey and current time.
 */
package com.alibaba.mobileim.channel.cloud.itf;

/**
 * Cloud request for a page of a tribe chat history.
 */
public class CloudTribeLogRequest extends CloudBaseRequest {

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

    public void addTribeid(long value) {
        put("tribeid", value);
    }
}
