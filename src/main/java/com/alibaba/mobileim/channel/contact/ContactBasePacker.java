/*
 * Copies the common profile fields from a JSON object onto a ProfileContact. Each field is read in
 * its own try block, so a missing or malformed field leaves that property unset without stopping
 * the others. Text fields pass through Html.fromHtml(...).toString(), which turns HTML markup and
 * entities into plain text.
 */
package com.alibaba.mobileim.channel.contact;

import android.text.Html;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactBasePacker{

	private static final String TAG = ContactBasePacker.class.getSimpleName();

	public void setJsonValue(ProfileContact contact, JSONObject jsb) {
		if (jsb != null) {
			try{
				// getString throws when user_nick is absent, which silently leaves the user id
				// unset.
				String uidFromJsonObj = jsb.getString("user_nick");
				String uid = AccountUtils.tbIdToHupanId(uidFromJsonObj);
				contact.setUserId(uid);
			}catch(JSONException e){
				
			}

			try {
				if (jsb.has("signature")) {
					contact.setSelfDesc(Html.fromHtml(
							jsb.getString("signature")).toString());
				}
			}catch(JSONException e){
				
			}
			
			try{
				// No has() check here. A missing avatar throws and is swallowed, leaving the
				// avatar URL unset.
				String avatarUrl = jsb.getString("avatar");
				contact.setAvatarUrl(avatarUrl);
			}catch(JSONException e){
				
			}

			try {
				if (jsb.has("name")) {
					contact.setProfileName(Html.fromHtml(jsb.getString("name"))
							.toString());
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}

			try {
				if (jsb.has("gender")) {
					String genderJson = jsb.getString("gender");
					
					// Maps "男" to 1, "女" to 0 and any other value to -1. A missing gender key
					// leaves the gender untouched.
					if ("男".equals(genderJson)) {
						contact.setGender(1);
					} else if ("女".equals(genderJson)) {
						contact.setGender(0);
					} else {
						contact.setGender(-1);
					}
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}

			try {
				if (jsb.has("region")) {
					contact.setRegion(jsb.getString("region"));
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}

			if (jsb.has("ext")) {
				try {
					JSONArray extSet = jsb.getJSONArray("ext");
					// An empty array leaves the contact's extension list unset rather than empty.
					if (extSet != null && extSet.length() > 0) {
						List<IContactExt> extList = new ArrayList<IContactExt>();
						int lenSet = extSet.length();
						for (int i = 0; i < lenSet; i++) {
							ContactExt ext = new ContactExt();

							JSONObject extItem = extSet.getJSONObject(i);
							if (extItem.has("display_name")) {
								ext.setDisplayName(Html.fromHtml(
										extItem.getString("display_name"))
										.toString());
							}
							// optInt yields 0 when type or index is missing.
							ext.setType(extItem.optInt("type"));
							ext.setIndex(extItem.optInt("index"));
							if (extItem.has("display_content")) {
								ext.setDisplayContent(Html.fromHtml(
										extItem.getString("display_content"))
										.toString());
							}
							if (extItem.has("action")) {
								ext.setAction(Html.fromHtml(
										extItem.getString("action")).toString());
							}
							extList.add(ext);
						}

						// Set only after every item parses. One bad item throws out of the loop
						// and no extension list is stored.
						contact.setContactExt(extList);
					}
				} catch (JSONException e) {
					WxLog.e("WxException", e.getMessage(), e);
				}
			}

		}
	}
}
