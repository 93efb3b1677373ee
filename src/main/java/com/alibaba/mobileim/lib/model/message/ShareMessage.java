/*
 * Message subtype for shared content: a title, link, image, text, item list, subtype, original
 * type, and feed and SNS ids. ShareMsgPacker moves these fields into and out of the message's
 * "content" column. The cursor constructor unpacks them, and getContentValues packs them back.
 * Image width and height live in the inherited mWidth and mHeight fields rather than in fields of
 * their own.
 */
package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.channel.message.share.IShareMsgItem;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsgPacker;

import java.util.List;

public class ShareMessage extends Message implements ISharePackerMsg{
	private static final long serialVersionUID = 4282493185879694086L;
	private String image;
	private String link;
	private List<IShareMsgItem> shareMsgItems;
	private int originalType;
	private String title;
	private String text;
	private int shareMsgSubtype;
	private long feedId;
	private long snsId;
	
	/**
	 * Leaves every share field null or 0 until the setters or the packer fill them.
	 */
	public ShareMessage(){};
	
	/**
	 * The base fields are read from the cursor and the share fields are unpacked from its content.
	 */
	public ShareMessage(Cursor cursor){
		super(cursor);
		// Null content leaves the share fields at their defaults.
		if (getContent() != null) {
			new ShareMsgPacker(this).unpackData(getContent());
		}
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		// Overwrites any "content" value from the superclass with the packed share fields, so
		// field changes are stored only through this call.
		values.put("content",
				new ShareMsgPacker(this).packData());
		return values;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}


	@Override
	public String getImage() {
		return image;
	}

	@Override
	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getLink() {
		return link;
	}

	@Override
	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public List<IShareMsgItem> getShareMsgItems() {
		return shareMsgItems;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up
	 * here and in later packed content.
	 */
	@Override
	public void setShareMsgItems(List<IShareMsgItem> items) {
		this.shareMsgItems = items;
	}

	@Override
	public int getShareMsgSubtype() {
		return shareMsgSubtype;
	}

	@Override
	public void setShareMsgSubtype(int subType) {
		this.shareMsgSubtype =  subType;
	}

	@Override
	public long getFeedId() {
		return feedId;
	}

	@Override
	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	@Override
	public long getSnsId() {
		return snsId;
	}

	@Override
	public void setSnsId(long snsId) {
		this.snsId = snsId;
	}

	@Override
	public void setShareMsgType(int msgType) {
	}

	@Override
	public void setImgWidth(int width) {
		// Writes the base Message's mWidth, so the image width and the message's width are one
		// value.
		this.mWidth = width;
	}

	@Override
	public void setImgHeight(int height) {
		// Writes the base Message's mHeight, so the image height and the message's height are one
		// value.
		this.mHeight = height;
	}

	@Override
	public int getImgWidth() {
		return this.mWidth;
	}

	@Override
	public int getImgHeight() {
		return this.mHeight;
	}

	@Override
	public void setOriginalType(int type) {
		this.originalType = type;
	}

	@Override
	public int getOriginalType() {
		return originalType;
	}
	
}
