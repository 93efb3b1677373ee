/*
 * Reads the account's tribe list from a JSON object whose "tribes" array holds one tribe object
 * per entry, each built with Tribe.fromJson in array order. unpackData returns 0 on success and 1
 * on a JSONException; packData returns null.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The account's tribes, from the JSON {"tribes": [tribe, ...]}.
 */
public class TribeListPacker implements JsonPacker {

    private ArrayList<Tribe> tribes;

    public ArrayList<Tribe> getTribes() {
        return tribes;
    }

    @Override
    public String packData() {
        return null;
    }

    @Override
    public int unpackData(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("tribes");
            ArrayList<Tribe> list = new ArrayList<Tribe>();
            for (int i = 0; i < array.length(); i++) {
                list.add(Tribe.fromJson(array.getJSONObject(i)));
            }
            // The list is stored only after every entry parsed, so a failure partway leaves the
            // earlier list (null before any success) and getTribes never returns a partial list.
            tribes = list;
            return 0;
        } catch (JSONException e) {
            return 1;
        }
    }
}
