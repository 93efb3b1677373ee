/*
 * Reads a tribe's member list from a JSON object whose "members" array holds {"uid", "nick",
 * "role"} objects, turning each into a TribeMember in array order. unpackData returns 0 on success
 * and 1 when parsing throws a JSONException, such as a missing "members" array or an entry that is
 * not an object; packData returns null.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tribe's members, from the JSON {"members": [{"uid", "nick", "role"}, ...]}.
 */
public class TribeMembersPacker implements JsonPacker {

    private List<TribeMember> members;

    public List<TribeMember> getMembers() {
        return members;
    }

    @Override
    public String packData() {
        return null;
    }

    @Override
    public int unpackData(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("members");
            List<TribeMember> list = new ArrayList<TribeMember>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                TribeMember member = new TribeMember();
                // The null fallback gives null rather than an empty string for a key the entry
                // lacks, so each member field can be absent on its own without failing the whole
                // list.
                member.setUid(json.optString("uid", null));
                member.setNick(json.optString("nick", null));
                member.setRole(json.optString("role", null));
                list.add(member);
            }
            // Assigned only after the loop finishes, so a failing entry leaves the earlier list
            // (null before any success) and getMembers never sees a half-built list.
            members = list;
            return 0;
        } catch (JSONException e) {
            return 1;
        }
    }
}
