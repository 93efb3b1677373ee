/*
 * Parses a single-profile JSON reply whose "data" object holds the user's fields. The
 * shop-specific values under "ext_sp" are set first, then the common fields through
 * ContactBasePacker. unpackData returns 0 on success and -1 for null or malformed input.
 */
package com.alibaba.mobileim.channel.contact;

import android.text.Html;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

class ContactInfoPacker extends ContactBasePacker implements JsonPacker {
	private static final String TAG = ContactInfoPacker.class.getSimpleName();
	
	/**
	 * Stays null when "data" or user_nick is missing. It may be partly filled if parsing fails
	 * after it was created.
	 */
	private ProfileContact mContact;
	
	protected ContactInfoPacker() {
	}

	@Override
	public String packData() {
		return null;
	}

	public ProfileContact getProfileContact() {
		return mContact;
	}
	
	@Override
	public int unpackData(String content) {
		if (content != null) {
			JSONObject jsb;
			try {
				WxLog.i(TAG, "ContactInfoPacker result:" + content);
				JSONObject jsb1 = new JSONObject(content);
				jsb = jsb1.getJSONObject("data");
				// user_nick is required: getString throws when it is absent, and unpackData
				// returns -1 before any contact is created.
				String uidFromJsonObj = jsb.getString("user_nick");
				String uidOfTb = AccountUtils.tbIdToHupanId(uidFromJsonObj);
				
				mContact = new ProfileContact();
				
				if (jsb.has("ext_sp")) {
					JSONObject ext = jsb.getJSONObject("ext_sp");
					if (ext.has("bg_image"))
						mContact.setBgImg(ext.getString("bg_image"));
					if (ext.has("user_identity")) {
						// getInt throws when user_identity is not numeric, which makes the whole
						// unpack return -1.
						mContact.setUserIdentity(ext.getInt("user_identity"));
					}
					if (ext.has("shop_name")) {
						String shopName = Html.fromHtml(ext.getString("shop_name")).toString();
						mContact.setShopName(shopName);
					}
				} 
				// Runs after the ext_sp values, so the contact has both before 0 is returned.
				setJsonValue(mContact, jsb);
				return 0;
			} catch (JSONException e) {
				WxLog.w(TAG, e);
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		return -1;
	}
}
