/*
 * Builds the parameters of a cloud request for user profiles: the actor and the uids.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import org.json.JSONArray;

/**
 * Cloud request for profiles of users.
 */
public class CloudProfileRequest extends CloudBaseRequest {

    public void addActor(String value) {
        put("actor", value);
    }

    /**
     * Both overloads fill the same "uids" field, this one from a JSON array, the other from text
     * the caller built.
     */
    public void addUids(JSONArray value) {
        put("uids", value);
    }

    public void addUids(String value) {
        put("uids", value);
    }
}
