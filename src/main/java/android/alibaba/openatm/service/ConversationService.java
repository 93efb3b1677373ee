package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;

import java.util.List;

/**
 * Unread counts come in three forms: by conversation object, by conversation id, and the total
 * across all conversations.
 */
public interface ConversationService {

	/**
	 * 监听会话变化
	 * 
	 * @param listener
	 */
	public void addConversationListener(ImCallback listener);

	/**
	 * 取消会话变化监听器
	 * 
	 * @param listener
	 */
	public void removeConversationListener(ImCallback listener);

	/**
	 * 全量拉取回话列表
	 * 
	 * @param callback
	 * @return 当 回调==null;返回路由中的会话列表;当传入回调不为空，在次回调中返回会话列表内容并返回First
	 *         Page
	 */
	public List<ImConversation> listAllConversations(final ImCallback<List<ImConversation>> callback);

	/**
	 * 返回当前会话的未读消息
	 * 
	 * @param conversation
	 * @return
	 */
	public int getUnreadNum(ImConversation conversation);

	/**
	 * Get Unread Message Num
	 * 
	 * @param conversationId
	 * @return
	 */
	public int getUnreadNum(String conversationId);

	/**
	 * delete Conversation
	 * 
	 * @param conversationId
	 */
	public void deleteConversation(String conversationId);

	/**
	 * 将消息标记为已读
	 * 
	 * @param conversationId
	 */
	public void markReaded(String conversationId);

	/**
	 * 获取所有未未读消息数量总和
	 * 
	 * @return
	 */
	public int getUnreadCount();

	/**
	 * 同步服务器会话信息
	 * 
	 * @param callback
	 */
	void syncConversation(ImCallback callback);

	/**
	 * The conversation of the id, or null when there is none.
	 */
	ImConversation getConversationByConversationId(String conversationId);

}
