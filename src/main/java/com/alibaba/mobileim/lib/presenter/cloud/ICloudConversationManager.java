/*
 * Declares loading of recent conversation messages from the cloud, along with constants for batch
 * limits, the two load modes, result codes and a request timeout.
 */
package com.alibaba.mobileim.lib.presenter.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

import unnamed.Conversation;

/**
 * Unread and read batches are each capped at 40 messages, with at most 20 per conversation.
 * TIME_OUT is 120*1000, which is 120000 milliseconds.
 */
public interface ICloudConversationManager {
	/** 设置回调，用于告诉路由层消息已入库 */
	public void setInsertBatchMsgsToDBCallback(IWxCallback callback);
	
	/** 从云端查询会话列表 */
	public void loadRecentMessage(int loadType,List<Conversation> conversationList,IWxCallback callback);
	
	/** 最多拉取未读消息的个数 */
	public static final int MAX_UNREAD_BATCH_COUNT = 40;
	/** 最多拉取非未读消息的个数 */
	public static final int MAX_READ_BATCH_COUNT = 40;
	/** 每个会话最多拉取的消息个数 */
	public static final int LOAD_MESSAGE_COUNT = 20;
	
	/** 拉取未读消息 */
	public static final int LOAD_UNREAD_MESSAGE = 0;
	/** 拉取已读消息 */
	public static final int LOAD_READ_MESSAGE = 1;
	
	/** 没有会话需要加载 */
	public static final int NO_CONVERSATION = 2;
	/**
	 * Failure codes 3 to 5 are distinct from the load modes 0 and 1, from NO_CONVERSATION (2) and
	 * from START_LOAD (6).
	 */
	public static final int LOAD_ERROR = 3;
	public static final int LOAD_BATCH_ERROR = 4;
	public static final int LOAD_FAST_ERROR = 5;
	
	/**有需要加载的会话，已经开始加载*/
	public static final int START_LOAD = 6;
	
	/**请求超时120s**/
	public static final int TIME_OUT = 120*1000;
}
