/*
 * Parses a JSON reply whose "data" array holds one profile object per user and fills a map from
 * converted user id to ProfileContact. An item that throws JSONException is logged and skipped,
 * while the rest still parse. unpackData returns -1 only for null input or a missing or invalid
 * top-level structure.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactListPacker extends ContactBasePacker implements JsonPacker {
	private static final String TAG = ContactListPacker.class.getSimpleName();
	/**
	 * Calling unpackData again adds to this same map. A repeated id replaces the earlier contact.
	 */
	private Map<String, IProfileContact> mContacts = new HashMap<String, IProfileContact>();

	protected ContactListPacker() {
	}
	public Map<String, IProfileContact> getContacts() {
		return mContacts;
	}
	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String content) {
		if(content != null) {
			JSONObject jsb = null;
			try {
				WxLog.i(TAG, "ContactListPacker result:" + content);
				jsb = new JSONObject(content);
				// A missing or non-array "data" makes unpackData return -1.
				JSONArray array = jsb.getJSONArray("data");
				int length = array.length();

				JSONObject jo = null;
				for (int i = 0; i < length; i++) {
					jo = array.optJSONObject(i);
					try{
						// An item lacking user_nick throws here and is skipped, so it never
						// reaches the map.
						String uidFromJsonObj = jo.getString("user_nick");
						String uidOfTb = AccountUtils.tbIdToHupanId(uidFromJsonObj);
						
						ProfileContact contact = new ProfileContact();
						setJsonValue(contact, jo);
						// Keyed by the id after AccountUtils.tbIdToHupanId, which is the form the
						// profile task's callers look up.
						mContacts.put(uidOfTb, contact);
						
					}catch(JSONException e){
						WxLog.w(TAG, e);
					}
					
				}
				// Returns 0 even when every item was skipped, which leaves an empty map.
				return 0;
			} catch (JSONException e) {
				WxLog.w(TAG, e);
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		
		return -1;
	}
	
}
