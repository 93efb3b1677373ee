/*
 * Represents one chat message for the ImMessage interface: its id, send time, author, conversation
 * id, content element and send status. It is either built empty and filled by chained setters, or
 * built from a YWMessage, whose id, content, sub type and time are copied into this object's own
 * fields. The setters return this, so a message can be assembled in one expression.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.annotation.SuppressLint;
import android.os.Parcel;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 
 * @类描述:消息实体OpenIM版本的
 * 
 */
@SuppressLint("ParcelCreator")
public class WxImMessage implements ImMessage {
	String mId;

	long mSendTime;

	ImUser mAuthor;

	ImMessageElement mImMessageElement;

	String mConversationId;

	/**
	 * Starts as _SEND_NONE, so getSendStatus never returns null for a new message unless null is
	 * set explicitly.
	 */
	SendStatus mSendStatus = SendStatus._SEND_NONE;

	YWMessage mYWMessage;

	/**
	 * Delegates to setMessageId, so both paths store the id in the same field and return this.
	 */
	@Override
	public Object setId(String messageId) {
		return setMessageId(messageId);
	}

	public WxImMessage() {
		super();
	}

	/**
	 * A null YWMessage leaves every field at its default, as the empty constructor does. The
	 * YWMessage itself is not stored here; setYWMessage must be called before getYWMessage returns
	 * it.
	 */
	public WxImMessage(YWMessage ywMessage) {
		if (null != ywMessage) {
			mId = String.valueOf(ywMessage.getMsgId());
			// setType(int) picks the element type from the sub type. A sub type of 1 therefore
			// gives a plain WxImMessageElement marked as image, not a WxImImageMessageElement, so
			// no image address or size fields are filled.
			mImMessageElement = new WxImMessageElement(ywMessage.getContent())
					.setType(ywMessage.getSubType());
			mSendTime = ywMessage.getTimeInMillisecond();
		}
	}

	public void setSendTime(long timeSendPlatform) {
		this.mSendTime = timeSendPlatform;
	}

	@Override
	public String getId() {
		return mId;
	}

	public WxImMessage setMessageId(String id) {
		this.mId = id;
		return this;
	}

	@Override
	public ImUser getAuthor() {
		return mAuthor;
	}

	public WxImMessage setAuthor(ImUser author) {
		this.mAuthor = author;
		return this;
	}

	@Override
	public String getConversationId() {
		return mConversationId;
	}

	public WxImMessage setConversationId(String conversationId) {
		this.mConversationId = conversationId;
		return this;
	}

	@Override
	public ImMessageElement getMessageElement() {
		return mImMessageElement;
	}

	public WxImMessage setImMessageElement(ImMessageElement imMessageElement) {
		this.mImMessageElement = imMessageElement;
		return this;
	}

	@Override
	public long getSendTimeInMillisecond() {
		return this.mSendTime;
	}

	@Override
	public SendStatus getSendStatus() {
		return mSendStatus;
	}

	@Override
	public void setSendStatus(SendStatus sendStatus) {
		this.mSendStatus = sendStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public YWMessage getYWMessage() {
		return mYWMessage;
	}

	public void setYWMessage(YWMessage ywMessage) {
		this.mYWMessage = ywMessage;
	}

}
