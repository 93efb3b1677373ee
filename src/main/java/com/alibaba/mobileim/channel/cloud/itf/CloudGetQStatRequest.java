package com.alibaba.mobileim.channel.cloud.itf;

/**
 * Cloud request for the account's cloud history state.
 */
public class CloudGetQStatRequest extends CloudBaseRequest {

    public void addActor(String value) {
        put("actor", value);
    }

    public void addNow(long value) {
        put("now", value);
    }
}
