/*
 * Builds the common chunk-upload JSON, containing the encoded sender id, target, subtype, sync
 * flag and message id; subclasses add media fields to the same object.
 */
package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

/**分片上传的参数封装*/
class DefaultArgCreator implements ArgCreator{
	
	/**
	 * One object per creator; every createArgs call writes into and returns this same instance, so
	 * a repeated call overwrites its keys.
	 */
	protected JSONObject json;
	
	public DefaultArgCreator() {
		json = new JSONObject();
	}

	/**
	 * @param egoAccount 自己的账号
	 * @param toURI 对话的目标Id
	 * @param msg 实现自定义子类中，包含自定义字段的消息类。
	 * @param syncMsg true,表示此消息属于来自同一个账号，在另一端的同步消息， default： false
	 */
	@Override
	public JSONObject createArgs(EgoAccount egoAccount, String toURI, IMsg msg, boolean syncMsg) {
		try {
			json.put("from_id", Base64Util.fetchEcodeLongUserId(egoAccount.getEgoId()));
			json.put("to_id", toURI);
			json.put("type", msg.getSubType());
			// The boolean is sent as an int flag: 1 when syncMsg is true, otherwise 0.
			int tag = 0;
			if(syncMsg){
				tag = 1;
			}
			json.put("msg_type", tag);
			json.put("msg_id", msg.getMsgId());
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned.
			WxLog.e(DefaultArgCreator.class.getSimpleName(), e.toString());
		}
		return json;
	}

}
