/*
 * A MessageItem that carries business-card data: card ID, head image URL, text, audio URL with its
 * duration, and an image URL. It implements ICardMsg for reading and ICardPackerMessage so
 * CardMessagPacker can fill it. Its parcel form is the MessageItem data followed by the six card
 * fields, and setParcel reads them back in that order.
 */
package com.alibaba.mobileim.channel.message.card;

import android.os.Parcel;

import com.alibaba.mobileim.channel.message.MessageItem;

public class CardMessageItem extends MessageItem implements ICardMsg, ICardPackerMessage {
	/**
	 * The string fields start as "", so getters return non-null values until a setter is given
	 * null.
	 */
	private String mCardID = "";
	private String mCardHeadUrl = "";
	private String mCardMessage = "";
	private String mCardAudioUrl = "";
	private String mCardImageUrl = "";
	/**
	 * Audio duration defaults to 0 when no audio is set.
	 */
	private int mCardAudioTime;
	
	public CardMessageItem() {
	}
	
	public CardMessageItem(long msgID){
		super(msgID);
	}
	
	@Override
	public String getCardID() {
		return mCardID;
	}

	@Override
	public String getCardMessage() {
		return mCardMessage;
	}

	@Override
	public void setCardId(String cardID) {
		mCardID = cardID;

	}

	@Override
	public void setCardHeadUrl(String headUrl) {
		mCardHeadUrl = headUrl;
	}

	@Override
	public void setCardMessage(String message) {
		mCardMessage = message;
	}

	@Override
	public void setCardAudioUrl(String audioURL) {
		mCardAudioUrl = audioURL;
	}

	@Override
	public void setCardAudioTime(int mAudioTime) {
		this.mCardAudioTime = mAudioTime;
	}

	@Override
	public void setCardImageUrl(String imageURL) {
		mCardImageUrl = imageURL;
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
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // The superclass data comes first, matching setParcel, which calls super.setParcel before
		 // reading the card fields.
		 super.writeToParcel(dest, flags);
		 // The order is audio, head, ID, image, message, then duration. setParcel must read the
		 // same order or the fields swap.
		 dest.writeString(mCardAudioUrl);
		 dest.writeString(mCardHeadUrl);
		 dest.writeString(mCardID);
		 dest.writeString(mCardImageUrl);
		 dest.writeString(mCardMessage);
		 dest.writeInt(mCardAudioTime);
	}
	
	@Override
	protected void setParcel(Parcel in) {
		super.setParcel(in);
		mCardAudioUrl = in.readString();
		mCardHeadUrl = in.readString(); 
		mCardID = in.readString();
		mCardImageUrl  = in.readString();
		mCardMessage = in.readString();
		mCardAudioTime = in.readInt();
	}
	
}
