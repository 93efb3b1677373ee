/*
 * Adds image file size, height, width and the mime-type suffix to the default chunk-upload JSON
 * for a message cast to IImageMsg.
 */
package com.alibaba.mobileim.channel.upload.args;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

class ImageArgCreator extends DefaultArgCreator implements ArgCreator {

	@Override
	public JSONObject createArgs(EgoAccount egoAccount, String toURI,
			IMsg msg, boolean syncMsg) {
		super.createArgs(egoAccount, toURI, msg, syncMsg);
		// The cast runs after the base fields are written; a non-image message fails here with
		// ClassCastException.
		IImageMsg imageMsg = (IImageMsg) msg;
		try {
			json.put("size", imageMsg.getFileSize());
			json.put("height", imageMsg.getHeight());
			json.put("width", imageMsg.getWidth());
			if (!TextUtils.isEmpty(imageMsg.getMimeType())) {
				json.put("suffix", imageMsg.getMimeType());
			} else {
				// This unchecked exception is not caught by the JSONException handler below, so an
				// empty mime type aborts the call.
				throw new IllegalArgumentException("图片消息上传mimeType不能为空， IImageMsg#getMimeType()");
			}
		} catch (JSONException e) {
			WxLog.e(ImageArgCreator.class.getSimpleName(), e.toString());
		}
		return json;
	}

}
