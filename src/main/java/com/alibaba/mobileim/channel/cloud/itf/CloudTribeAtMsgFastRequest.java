/*
 * Builds the parameters of a cloud request for a tribe's @-messages: actor, tribe id, count, range
 * flag, time and current time, and two ids.
 */
package com.alibaba.mobileim.channel.cloud.itf;

/**
 * Cloud request for the @-messages of a tribe.
 */
public class CloudTribeAtMsgFastRequest extends CloudBaseRequest {

    public void addActor(String value) {
        put("actor", value);
    }

    public void addCount(int value) {
        put("count", value);
    }

    public void addNow(long value) {
        put("now", value);
    }

    public void addRangeFlag(int value) {
        put("rangeflag", value);
    }

    public void addTime(long value) {
        put("time", value);
    }

    public void addTribeId(long value) {
        put("tribeid", value);
    }

    /**
     * addUUid and addUid fill different fields, "uuid" as a number and "uid" as text.
     */
    public void addUUid(long value) {
        put("uuid", value);
    }

    public void addUid(String value) {
        put("uid", value);
    }
}
