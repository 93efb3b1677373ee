/*
 * Adds audio size, play duration and a mime-type suffix to the default chunk-upload JSON, reading
 * them from a message cast to IAudioMsg.
 */
package com.alibaba.mobileim.channel.upload.args;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

class AudioArgCreator extends DefaultArgCreator implements ArgCreator {

	@Override
	public JSONObject createArgs(EgoAccount egoAccount, String toURI,
			IMsg msg, boolean syncMsg) {
		super.createArgs(egoAccount, toURI, msg, syncMsg);
		try {
			// The cast throws ClassCastException for a non-audio message; the factory picks this
			// creator for subType 2.
			IAudioMsg audioMsg = (IAudioMsg) msg;
			// Size and duration are stored as decimal strings, whereas the image creator stores
			// numbers.
			json.put("size",
					String.valueOf(audioMsg.getFileSize()));
			json.put("duration",
					String.valueOf(audioMsg.getPlayTime()));
			if (!TextUtils.isEmpty(audioMsg.getMimeType())) {
				json.put("suffix", audioMsg.getMimeType());
			} else {
				// This unchecked exception is not caught by the JSONException handler, so it
				// reaches the caller after the base fields were already written into json.
				throw new IllegalArgumentException("语音消息上传mimeType不能为空， IAudioMsg#getMimeType()");
			}
		} catch (JSONException e) {
			WxLog.e(AudioArgCreator.class.getSimpleName(), e.toString());
		}
		return json;
	}
	

}
