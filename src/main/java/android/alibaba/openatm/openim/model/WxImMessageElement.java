/*
 * Holds a message's content string and its MessageType, which defaults to text. The type can be
 * set directly or from an integer sub type. The int setter returns this, so it chains onto
 * construction the way WxImMessage uses it.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;

/**
 * 
 * @类描述:消息元素
 * 
 */
public class WxImMessageElement implements ImMessageElement {

	/**
	 * The default also applies to the no-argument and one-argument constructors, so an element
	 * built from content alone reports text.
	 */
	private MessageType mType = MessageType._TYPE_TEXT;

	private String mContent;

	public WxImMessageElement() {
		super();
	}

	public WxImMessageElement(String content) {
		super();
		this.mContent = content;
	}

	public WxImMessageElement(String content, MessageType type) {
		super();
		this.mContent = content;
		this.mType = type;
	}

	// maps the message sub type: 0 text, 1 image, 2 audio, others text
	public WxImMessageElement setType(int type) {
		switch (type) {
		case 0:
			this.mType = MessageType._TYPE_TEXT;
			break;
		case 1:
			this.mType = MessageType._TYPE_IMAGE;
			break;
		case 2:
			this.mType = MessageType._TYPE_AUDIO;
			break;
		default:
			this.mType = MessageType._TYPE_TEXT;
			break;
		}
		return this;
	}

	/**
	 * Unlike the int overload, this returns nothing and cannot be chained.
	 */
	public void setType(MessageType type) {
		this.mType = type;
	}

	@Override
	public String content() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	@Override
	public MessageType getType() {
		return mType;
	}

}
