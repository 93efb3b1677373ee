/*
 * Receives callbacks when messages update, new messages arrive, or input status changes.
 */
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
	public void onItemUpdated();

	/**
	 * 收到消息
	 */
	public void onItemComing();

	/**
	 * 输入状态
	 */
	public void onInputStatus(byte inputStatus);
}
