/*
 * Builds the parameters of a cloud request that marks messages read: the receiver id and the list
 * of messages as a JSON array.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONArray;

/**
 * Cloud request for marking messages read.
 */
public class CloudSyncMsgReadFlagRequest extends CloudBaseRequest {

    public void addMsgReceiverid(String value) {
        put("msgreceiverid", value);
    }

    public void addMsgs(JSONArray value) {
        put("msgs", value);
    }
}
