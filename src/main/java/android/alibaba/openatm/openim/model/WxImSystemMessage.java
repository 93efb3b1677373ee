/*
 * Adds accepted and ignored flags to WxImMessage for system messages. Both start false and change
 * only through their setters, while every other field and behaviour comes from the parent.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImSystemMessage;
import android.annotation.SuppressLint;

/**
 * 
 * @类描述:系统消息OpenIM版实体
 * 
 */
@SuppressLint("ParcelCreator")
public class WxImSystemMessage extends WxImMessage implements ImSystemMessage {

	boolean isAccepted;

	boolean isIgnored;

	@Override
	public boolean isAccepted() {
		return this.isAccepted;
	}

	@Override
	public boolean isIgnored() {
		return this.isIgnored;
	}

	@Override
	public void setAccepted(boolean accepted) {
		this.isAccepted = accepted;
	}

	@Override
	public void setIgnored(boolean ignored) {
		this.isIgnored = ignored;
	}
}
