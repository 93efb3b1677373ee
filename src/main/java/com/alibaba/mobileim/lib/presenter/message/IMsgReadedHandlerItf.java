/*
 * Declares read-state operations keyed by conversation: the time of the last unread message, the
 * unread count, sending a read time to the server, and saving offline tribe messages under a uid.
 * It also declares three boolean readiness checks.
 */
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

import unnamed.Conversation;

public interface IMsgReadedHandlerItf {
	/**
	 * @param conversationId
	 * @param isVisibleTime
	 * @return 最后一条未读消息时间
	 */
	public long getUnreadMsgTimeStamp(String conversationId, boolean isVisibleTime);
	public void saveOfflineTribeMsg(long uid, List<IMsg> msgList);
	/**
	 * 发送已读状态给服务器
	 * @param conversation
	 * @param readTime
	 */
	public void sendMsgReadedToServer(Conversation conversation,long readTime);
	public boolean shouldReloeadRecent();
	public boolean isDataReady();
	public boolean checkLoadRecentMessage();
	public int getUnreadCount(String mConversationId);
}
