/*
 * Message subtype for card messages whose id, text, head, audio and image fields travel in the
 * message's "content" column. CardMessagPacker converts between those fields and the content
 * value. The cursor constructor unpacks content into the fields, and getContentValues packs the
 * fields back when the row is written.
 */
package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.channel.message.card.CardMessagPacker;
import com.alibaba.mobileim.channel.message.card.ICardMsg;
import com.alibaba.mobileim.channel.message.card.ICardPackerMessage;

public class CardMessage extends Message implements ICardMsg,ICardPackerMessage{

	protected String mCardID;
	
	protected String mCardMessage;
	
	protected String mCardHeadUrl;
	
	protected String mCardAudioUrl;
	
	protected int mCardAudioTime;
	
	protected String mCardImageUrl;
	
	private static final long serialVersionUID = -5844704476515910060L;
	

	@Override
	public String getCardID() {
		return mCardID;
	}

	@Override
	public String getCardMessage() {
		return mCardMessage;
	}

	@Override
	public void setCardId(String id) {
		mCardID = id;
	}

	@Override
	public void setCardHeadUrl(String url) {
		mCardHeadUrl = url;
	}

	@Override
	public void setCardMessage(String message) {
		mCardMessage = message;
	}

	@Override
	public void setCardAudioUrl(String url) {
		mCardAudioUrl = url;
	}

	@Override
	public void setCardAudioTime(int time) {
		mCardAudioTime = time;
	}

	@Override
	public void setCardImageUrl(String url) {
		mCardImageUrl = url;
	}
	
	/**
	 * Leaves every card field null or 0 until the setters or the packer fill them.
	 */
	public CardMessage(){
		
	}
	
	/**
	 * The base fields are read from the cursor and the card fields are unpacked from its content.
	 */
	public CardMessage(Cursor cursor){
		super(cursor);
		// With null content, the card fields keep their null and 0 defaults.
		if (getContent() != null) {
			new CardMessagPacker(this).unpackData(getContent());
		}
	}

	@Override
	public String getCardAudioUrl() {
		return mCardAudioUrl;
	}

	@Override
	public String getCardImageUrl() {
		return mCardImageUrl;
	}

	@Override
	public String getCardHeadUrl() {
		return mCardHeadUrl;
	}

	@Override
	public int getCardAudioTime() {
		return mCardAudioTime;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		// Replaces any "content" value the superclass put with the freshly packed card fields, so
		// setter changes are stored only through this call.
		values.put("content", new CardMessagPacker(this).packData());
		return values;
	}
}
