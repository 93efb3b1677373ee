package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

/**
 * 会话对象处理消息相关接口
 * 包括消息监听、消息获取、消息删除
 *
 */
public interface YWMessageLoader {

	/**
	 * 删除某一条消息
	 * @param ywMessage
	 */
	public void deleteMessage(YWMessage ywMessage);
	
	/**
	 * 删除所有消息
	 */
	public void deleteAllMessage();
	
	/**
	 * 添加消息监听器
	 * @param messageListener
	 */
	public void addMessageListener(IYWMessageListener messageListener);
	
	/**
	 * 移除消息监听器
	 * @param messageListener
	 */
	public void removeMessageListener(IYWMessageListener messageListener);
	
	/**
	 * 获取消息的历史记录
	 * @param maxCount	需要获取的消息条数
	 * @return	List<YWMessage> 消息记录
	 */
	public List<YWMessage> loadMessage(int maxCount,IWxCallback callback);
	
	/**
	 * 获取消息的历史记录，在加载更多时使用
	 * @param count	需要获取的消息条数
	 * @param callback	异步获取的列表
	 */
	public void loadMoreMessage(int count, IWxCallback callback);

	/**
	 * 获取消息的历史记录，在加载更多时使用
	 * @param callback	异步获取的列表
	 */
	public void loadMoreMessage(IWxCallback callback);

	/**
	 * 获取@当前账号的聊天记录，回调中的数据时List<YWMessage>类型
	 * @param maxCount 获取消息的数目
	 * @param callback 回调中的参数
	 */
	public void loadAtMessages(int maxCount,IWxCallback callback);

	/**
	 * 获取@当前账号的聊天记录，回调中的数据时List<YWMessage>类型
	 *
	 * @param message 开始时间的消息
	 * @param beforeMessageCount 之前数目的消息数
	 * @param afterMessageCount 之后数目的消息数
	 * @param callback 回调中的参数
	 */
	public void loadAtMessages(YWMessage message,int beforeMessageCount, int afterMessageCount, IWxCallback callback);

	/**
	 * 获取@当前账号的聊天记录，回调中的数据时List<YWMessage>类型
	 *
	 * @param message 开始时间的消息
	 * @param beforeMessageCount 之前数目的消息数
	 * @param callback 回调中的参数
	 */
	public void loadAtMessages(YWMessage message,int beforeMessageCount, IWxCallback callback);

	/**
	 * 更新消息内容到数据库
	 * @param ywMessage
	 */
	public void updateMessageTODB(YWMessage ywMessage);
	
	/**
	 * 获取此消息的上下文
	 * @param message
	 * @param preCount
	 * @param nextCount
	 * @return List<YWMessage> message上下文列表
	 */
	public List<YWMessage> loadMsgContext(YWMessage message,int preCount,int nextCount,IWxCallback callback);

	/**
	 * 获取会话中的图片消息
	 */
	public void loadAllImageMessage(IWxCallback callback);

	/**
	 * Loads messages from the given time on, from the server or the local store.
	 */
	public List<YWMessage> loadMessage(int count, long fromTimeInMillis, boolean isFromServer, IWxCallback callback);

	/**
	 * Loads the custom messages newer than the limit.
	 */
	public void loadAllCustomMessage(IWxCallback callback, long limitTimestamp);

	/**
	 * Loads the latest stored messages up to the given time.
	 */
	public void loadLatestMessagesFromDB(int count, long toTimeInMillis, IWxCallback callback);
}
