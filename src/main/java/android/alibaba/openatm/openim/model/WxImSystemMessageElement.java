/*
 * Marks an element as a system message carrying its own SystemMessageType. getType always returns
 * system, overriding the text default and any value stored by the parent's setType.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImSystemMessageElement;

/**
 * 
 * @类描述:OpenIM的系统消息类型
 * 
 */
public class WxImSystemMessageElement extends WxImMessageElement implements
		ImSystemMessageElement {

	/**
	 * Null until setSystemMessageType is called.
	 */
	private SystemMessageType mSystemMessageType;

	@Override
	public SystemMessageType getSystemMessageType() {
		return mSystemMessageType;
	}

	public void setSystemMessageType(SystemMessageType SystemMessageType) {
		this.mSystemMessageType = SystemMessageType;
	}

	@Override
	public MessageType getType() {
		return MessageType._TYPE_SYSTEM;
	}
}
