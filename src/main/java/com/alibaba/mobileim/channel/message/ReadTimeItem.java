/*
 * Holds one contact's read state: the contact ID, read time, unread count, the time of the last
 * unread message, the last message itself and whether the contact is a tribe. It implements
 * Parcelable so it can be passed through a Parcel. CREATOR rebuilds an item with createItem, which
 * reads fields in the same order that writeToParcel writes them. getLastMsgItem serves
 * IReadedNotify by returning the stored MessageItem.
 */
package com.alibaba.mobileim.channel.message;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadTimeItem implements Parcelable, IReadedNotify{
	private String mContact="";//对方ID
	private int mTimeStamp;//已读时间
	private int mMsgCount;//未读消息计数
	private long mLastMsgTime = 0;//最后一条未读消息发送时间
	private MessageItem mLastMsgItem;
	private boolean mIsTribe = false;
	
	/**
	 * Parcel entry point that delegates to the private factory methods below.
	 */
	public static final Creator<ReadTimeItem> CREATOR = new Creator<ReadTimeItem>() {
		@Override
		public ReadTimeItem createFromParcel(Parcel in) {
			return createItem(in);
		}

		@Override
		public ReadTimeItem[] newArray(int size) {
			return createItemArray(size);
		}
	};
	@Override
	public IMsg getLastMsgItem() {
		return this.getLastMessageItem();
	}
	public String getContact() {
		return mContact;
	}
	public void setContact(String contact) {
		this.mContact = contact;
	}
	public int getTimeStamp() {
		return mTimeStamp;
	}
	public void setTimeStamp(int timeStamp) {
		mTimeStamp = timeStamp;
	}
	public int getMsgCount() {
		return mMsgCount;
	}
	public void setMsgCount(int msgCount) {
		mMsgCount = msgCount;
	}
	@Override
	public long getLastMsgTime() {
		return mLastMsgTime;
	}
	public void setLastMsgTime(long lastMsgTime){
		this.mLastMsgTime = lastMsgTime;
	}
	
	public MessageItem getLastMessageItem() {
		return mLastMsgItem;
	}
	public void setLastMsgItem(MessageItem lastMsgItem) {
		this.mLastMsgItem = lastMsgItem;
	}
	
	public boolean isTribe() {
		return mIsTribe;
	}
	public void setIsTribe(boolean isTribe) {
		this.mIsTribe = isTribe;
	}
	/**
	 * Reads string, int, int, long, byte, parcelable in exactly the order writeToParcel writes
	 * them. Reordering either method without the other misaligns every later field.
	 */
	private static ReadTimeItem createItem(Parcel in) {
		ReadTimeItem item = new ReadTimeItem();
		item.mContact = in.readString();
		item.mTimeStamp = in.readInt();
		item.mMsgCount = in.readInt();
		item.mLastMsgTime = in.readLong();
		// The boolean travels as a byte of 1 or 0. Any value other than 1 reads back as false.
		item.mIsTribe = in.readByte() == 1;
		// MessageItem's class loader is used so the stored item, or a subclass loaded by the same
		// loader, can be rebuilt. A null item written by writeParcelable reads back as null.
		item.mLastMsgItem = (MessageItem) in.readParcelable(MessageItem.class.getClassLoader());
		return item;
	}

	private static ReadTimeItem[] createItemArray(int size) {
		return new ReadTimeItem[size];
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeString(mContact);
		dest.writeInt(mTimeStamp);
		dest.writeInt(mMsgCount);
		dest.writeLong(mLastMsgTime);
		// A byte stands in for the boolean because writeToParcel has no plain boolean field here.
		// It must stay before the parcelable to match createItem.
		dest.writeByte((byte) (mIsTribe ? 1 : 0));
		dest.writeParcelable(mLastMsgItem, flags);
	}	
}
