/*
 * Reads the JSON reply to creating a tribe; packing is not supported, and packData returns null.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new tribe's id and name, from the JSON {"tid": ..., "name": ...}.
 */
public class CreateTribePacker implements JsonPacker {

    private long tid;
    private String tribeName;

    public long getTid() {
        return tid;
    }

    public String getTribeName() {
        return tribeName;
    }

    @Override
    public String packData() {
        return null;
    }

    @Override
    public int unpackData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // getLong throws JSONException when tid is missing or not numeric, so such a reply
            // returns 1, while a missing name just leaves tribeName null.
            tid = json.getLong("tid");
            tribeName = json.optString("name", null);
            return 0;
        } catch (JSONException e) {
            return 1;
        }
    }
}
