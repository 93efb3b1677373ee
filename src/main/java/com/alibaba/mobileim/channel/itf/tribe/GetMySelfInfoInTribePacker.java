package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's own settings in a tribe (nick, role, receive flag), from the tribe's JSON form.
 */
public class GetMySelfInfoInTribePacker implements JsonPacker {

    private Tribe tribe;

    public Tribe getTribe() {
        return tribe;
    }

    @Override
    public String packData() {
        return null;
    }

    @Override
    public int unpackData(String data) {
        try {
            tribe = Tribe.fromJson(new JSONObject(data));
            return 0;
        } catch (JSONException e) {
            return 1;
        }
    }
}
