/*
 * Holds one conversation for the ImConversation interface: its latest message, user, unread count,
 * on-top flag, type and id. Each is stored by the code that builds the object and returned
 * unchanged by the matching getter. No value is computed here, so a caller reads whatever was last
 * set, or null, zero or false if nothing was set.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.annotation.SuppressLint;
import android.os.Parcel;

import unnamed.Conversation;

@SuppressLint("ParcelCreator")
public class WxImConversation implements ImConversation {
	Conversation mYWConversation;

	ImMessage mLastestMessage;

	ImUser mImUser;

	int mUnreadCount;

	/**
	 * Starts false, so a conversation counts as not on top until setTop(true) is called.
	 */
	boolean mIsTop = false;

	ImConversation.ImConversationType mConversationType;

	String mId;

	@Override
	public ImMessage getLatestMessage() {
		return mLastestMessage;
	}

	@Override
	public ImUser getUser() {
		return mImUser;
	}

	@Override
	public int getUnreadNum() {
		return mUnreadCount;
	}

	@Override
	public boolean isTop() {
		return mIsTop;
	}

	@Override
	public ImConversationType getConversationType() {
		return mConversationType;
	}

	@Override
	public String getId() {
		return this.mId;
	}

	/**
	 * Returns this object rather than a new one, typed as Object by the interface, so a caller
	 * must cast before chaining another setter.
	 */
	@Override
	public Object setId(String conversationId) {
		this.mId = conversationId;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public void setYWConversation(Conversation ywConversation) {
		this.mYWConversation = ywConversation;
	}

	public void setLastestMessage(ImMessage lastestMessage) {
		this.mLastestMessage = lastestMessage;
	}

	public void setImUser(ImUser imUser) {
		this.mImUser = imUser;
	}

	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}

	public void setTop(boolean isTop) {
		this.mIsTop = isTop;
	}

	public void setConversationType(ImConversationType conversationType) {
		this.mConversationType = conversationType;
	}

}
