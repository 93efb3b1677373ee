/*
 * Profile-card packer for tribe messages. It adds msgSubType 52 to the parent's JSON when packing.
 * When unpacking, it saves the raw text as the message content and then parses it through the
 * parent.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeProfileCardMessagePacker extends ProfileCardMessagePacker{
	
	public TribeProfileCardMessagePacker(IProfileCardPackerMessage message) {
		super(message);
	}

	@Override
	public String packData() {
		String message;
		if (mMessage == null) {
			message = "";
		} else {
			try {
				// The parent returns "" if its own JSON building fails. new JSONObject("") then
				// throws, so the result becomes null rather than "".
				String content = super.packData();
				JSONObject json = new JSONObject(content);
				json.put("msgSubType", 52);
				message = json.toString();
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
				message = null;
			}

		}
		return message;
	}

	@Override
	public int unpackData(String data) {
		
		// Empty or null data returns 1 before the message is touched.
		if (TextUtils.isEmpty(data)&&mMessage!=null) {
			return 1;
		}
		// The content is set before parsing, so the raw text stays stored even when the parent
		// returns -1.
		mMessage.setContent(data);
		return super.unpackData(data);
	}
	
}
