/*
 * Moves card-message fields between an ICardPackerMessage and a JSON string, and can also fill the
 * message from binary data decoded by CardMsg. packData reads the getters and builds JSON with
 * keys cardid, head, msg, audio, audiotime and image. Either unpack method writes the decoded
 * fields back into the same wrapped message, so the packer mutates the object it was given.
 */
package com.alibaba.mobileim.channel.message.card;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.itf.mimsc.CardMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessagPacker implements JsonPacker {

	private static final String CARDID = "cardid";
	private static final String HEAD = "head";
	private static final String MESSAGE = "msg";
	private static final String AUDIO = "audio";
	private static final String IMAGE = "image";
	private static final String AUDIOTime = "audiotime";
	private ICardPackerMessage mMessage;

	public CardMessagPacker(ICardPackerMessage msg) {
		this.mMessage = msg;
	}

	@Override
	public String packData() {
		JSONObject json;

		try {
			json = new JSONObject();
			// JSONObject.put with a null value removes the key instead of storing it. A null card
			// ID or head URL therefore leaves that key out, and unpackData(String) on that text
			// returns -1 because getString finds no key.
			json.put(CARDID, mMessage.getCardID());
			json.put(HEAD, mMessage.getCardHeadUrl());
			if (mMessage.getCardMessage() == null) {
				json.put(MESSAGE, "");
			} else {
				json.put(MESSAGE, mMessage.getCardMessage());
			}

			// A null audio URL is written as "" with audiotime 0, which drops any stored duration.
			// Only a non-null URL carries the real audio time.
			if (mMessage.getCardAudioUrl() == null) {
				json.put(AUDIO, "");
				json.put(AUDIOTime, 0);
			} else {
				json.put(AUDIO, mMessage.getCardAudioUrl());
				json.put(AUDIOTime, mMessage.getCardAudioTime());
			}
			if (mMessage.getCardImageUrl() == null) {
				json.put(IMAGE, "");
			} else {
				json.put(IMAGE, mMessage.getCardImageUrl());
			}
			return json.toString();
		} catch (JSONException e) {
			return "";
		}

	}

	/**
	 * Copies every field decoded by CardMsg into the message and returns 0, or returns the
	 * error code from CardMsg without changing the message if decoding fails.
	 */
	public int unpackData(byte[] data) {
		CardMsg msg = new CardMsg();
		int ret = msg.unpackData(data);
		if (ret != 0) {
			return ret;
		}
		mMessage.setCardId(msg.getCardId());
		mMessage.setCardAudioTime(msg.getAudioTime());
		mMessage.setCardAudioUrl(msg.getAudioUrl());
		mMessage.setCardHeadUrl(msg.getHeadUrl());
		mMessage.setCardImageUrl(msg.getImageUrl());
		mMessage.setCardMessage(msg.getMessage());

		return 0; 
	}

	@Override
	public int unpackData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// Every key is required, since getInt and getString throw when a key is absent and the
			// method returns -1. Setters that ran before the missing key keep their new values.
			// For example, without cardid the audio time is already updated.
			mMessage.setCardAudioTime(json.getInt(AUDIOTime));
			mMessage.setCardId(json.getString(CARDID));
			mMessage.setCardImageUrl(json.getString(IMAGE));
			mMessage.setCardAudioUrl(json.getString(AUDIO));
			mMessage.setCardHeadUrl(json.getString(HEAD));
			mMessage.setCardMessage(json.getString(MESSAGE));
			return 0;
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return -1;
		}
	}

}
