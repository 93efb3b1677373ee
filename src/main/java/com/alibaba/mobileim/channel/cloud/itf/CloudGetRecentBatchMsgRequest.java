/*
 * Builds the parameters of a cloud request for the newest messages of several conversations, each
 * setter passing one named field to the base request.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONObject;
import java.util.Map;

/**
 * Cloud request for the latest messages of several conversations.
 */
public class CloudGetRecentBatchMsgRequest extends CloudBaseRequest {

    public void addActor(String value) {
        put("actor", value);
    }

    public void addCount(int value) {
        put("count", value);
    }

    public void addNow(long value) {
        put("now", value);
    }

    /**
     * The map goes in as JSON object text, so an entry a → 12 is sent as {"a":12}, and an empty
     * map as {}.
     */
    public void addUids(Map<String, Long> value) {
        put("uids", new JSONObject(value).toString());
    }
}
