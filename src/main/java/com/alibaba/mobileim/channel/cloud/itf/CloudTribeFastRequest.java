/*
 * Builds the parameters of a cloud request for a page of tribe messages: actor, tribe id, btime
 * and etime bounds, count, order, mode, autoflag, optype and current time.
 */
package com.alibaba.mobileim.channel.cloud.itf;

/**
 * Cloud request for a page of tribe messages, fast path.
 */
public class CloudTribeFastRequest extends CloudBaseRequest {

    public void addActor(String value) {
        put("actor", value);
    }

    public void addAutoflag(String value) {
        put("autoflag", value);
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

    public void addMode(String value) {
        put("mode", value);
    }

    public void addNow(long value) {
        put("now", value);
    }

    /**
     * Both optype overloads write the same "optype" field, one as text and one as a number, so the
     * caller picks the form the server is sent.
     */
    public void addOptype(String value) {
        put("optype", value);
    }

    public void addOptype(int value) {
        put("optype", value);
    }

    public void addOrder(String value) {
        put("order", value);
    }

    public void addTribeid(long value) {
        put("tribeid", value);
    }
}
