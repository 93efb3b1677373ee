/*
 * Declares what a conversation object offers: result codes for sending, resetting and updating
 * messages, cancelling a load, read-sync settings, typing status, a read timestamp, contact ids,
 * and listeners for unread-count changes and for the conversation being added to or removed from a
 * list. Asynchronous operations report back through an IWxCallback instead of a return value.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * 会话相关的业务接口
 */
public interface IConversation {
	/**
	 * Send results are offsets from this base: success is 100, blacklisted target 101, unfollowed
	 * public account 102 and invalid message 103. Success is not zero, so callers must compare
	 * results with SEND_MSG_SUCCESS.
	 */
	int ERROR_CODE_BASE = 100;
	//消息发送成功
	public static final int SEND_MSG_SUCCESS  = ERROR_CODE_BASE;
	//消息发送到黑名单的人
	public static final int SEND_MSG_ERROR_BLACKLIST_TARGET   = ERROR_CODE_BASE + 1;
	//会话未关注公共账号错误code
	public static final int SEND_MSG_ERROR_NOTFLLOWED_PUBLIC_ACCOUNT = ERROR_CODE_BASE + 2;
	//非法消息
	public static final int SEND_MSG_INVALID = ERROR_CODE_BASE + 3;

	public void resetMessage(YWMessage message);
	
	/**
	 * 取消加载消息
	 * @param userId
	 * @param tag
	 * @param callback
	 */
	public void cancelLoadMessage(String userId, Object tag, IWxCallback callback);
	
	public void updateMessage(Message message, boolean saveToDB);
	
	public String getConversationId();
	
	public String getConversationName();

	/**
	 * 监听自己被添加和被移除的回调，由ConversationListModel实现
	 */
	public interface IConversationListListener{
		/**
		 * The affected conversation is passed in, so one listener can tell apart events from many
		 * conversations.
		 */
		void onSelfAdded(IConversation conversation);
		void onSelfRemoved(IConversation conversation);
	}
	
	/**
	 * 设置消息已读同步
	 * @param syncState
	 * @param iWxCallback
	 */
	public void setSyncState(boolean syncState, IWxCallback iWxCallback);

	public void setSyncPassword(String password, IWxCallback iWxCallback);

	/**
	 * 发送正在输入消息
	 * @param state
	 */
	public void sendInputStatus(WXType.WXInpuState state);

	/**
	 * 获取会话类型
	 */
	public YWConversationType getConversationType();

	/**
	 * 获取已读标识
	 */
	public long getMsgReadTimeStamp();

	/**
	 * 设置已读标识
	 * @param msgReadTimeStamp
	 */
	public void setMsgReadTimeStamp(long msgReadTimeStamp);

	public String[] getContactLids();

	public boolean isP2PConversation();

	public void addUnreadCountChangeListener(IUnreadCountChangeListener listener);

	public void removeUnreadCountChangeListeners(IUnreadCountChangeListener listener);
}
