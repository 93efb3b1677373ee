/*
 * Accessors for a message's visible time string, conversation id and sender.
 */
package com.alibaba.mobileim.lib.model.message;

public interface IMessage {
	public String getMessageTimeVisable();
	public String getConversationId();
	public String getFrom();
}
