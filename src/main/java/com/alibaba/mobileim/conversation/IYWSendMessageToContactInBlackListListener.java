package com.alibaba.mobileim.conversation;

import unnamed.Conversation;

/**
 * Returning false marks the message as harassment or spam. Returning true marks it as legitimate.
 */
public interface IYWSendMessageToContactInBlackListListener {
	/**
	 * 当发现本方已经将被对方删除时回调此方法
	 * @param target 会话目标对象
	 * @param message 待发送的消息
	 * @return 如果消息是合法的（非恶意骚扰或非垃圾广告消息），返回true，否则返回false
	 */
	public boolean sendMessageToContactInBlackList(final Conversation target,final YWMessage message);
}
