package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.IYWSendMessageToContactInBlackListListener;

import java.util.List;
import java.util.Set;

import unnamed.Conversation;
import unnamed.ConversationRecord;

/**
 * 会话模块
 * <p>
 * 该模块提供接口的作用是：
 * <ol>
 * <li>获取会话列表：获取该模块中的会话列表数据或者消息列表数据（加载更多）。</li>
 * <li>常用操作：查询会话、置顶会话、删除会话、更新会话、全部清除会话、自定义会话、获取未读数、创建临时会话等常用操作。</li>
 * </ol>
 */
public interface IConversationManager{
	public final static String WXUNREADCOUNTACTION="com.alibaba.mobileim.wxUnreadCountAction";
	public final static String EXTRA_CONVERSATION_TYPE="conversation_type";
	public final static String EXTRA_USERID="extraUserId";
	public final static String EXTRA_MSG="extraMsg";
	public final static String EXTRA_CONVERSATIONID="extraCvsId";
	public final static String WXUNREADCOUNT="wxUnreadCount";

	/**
	 * 通过会话id获取会话。
	 * 
	 * @param convsersationID
	 * @return
	 */
	public Conversation getConversation(String convsersationID);
	
	
	/**
	 * 删除所有的会话
	 */
	public void removeAllConversation();

	/**
	 * 设置会话置顶
	 * 
	 * @param conversation
	 * @param top
	 *            是否置顶
	 * @param callback
	 *            会话被置顶的的回调
	 */
    public void setTop(Conversation conversation,boolean top,IWxCallback callback);
    
	/**
	 * 删除会话
	 * 
	 * @param conversation
	 *            会话
	 */
	public void removeConversation(Conversation conversation);

	/**
	 * 删除会话
	 * 
	 * @param cid
	 */
	public void removeConversation(String cid);

	/**
	 * 创建一个临时会话。
	 * 
	 * @param targetId
	 *            会话目标id
	 * @param type
	 *            会话类型
	 * @return 会话实例
	 */
	public Conversation createTempConversation(String targetId, int type);
	
	/**
	 * 设置监听
	 * 
	 */
	public void addListener(IYWConversationListener listener);
	
	/**
	 * 移除监听
	 * 
	 * @param listener
	 */
	public void removeListener(IYWConversationListener listener);

	/**
	 * 更新会话
	 * 
	 * @param conv
	 * @return
	 */
	public boolean updateCustomConversation(ConversationRecord conv);
	public boolean updateCustomViewConversation(ConversationRecord conv);

	/**
	 * 获取每个会话最近一条消息
	 * @param cb
	 */
	public void getLatestConversationMessages(final IWxCallback cb);
	
	/**
	 * 获取所有会话
	 */
	public List<Conversation> getConversationList();


	/**
	 * 获取历史会话列表
	 * @param time 本次查询起始时间点
	 * @param offLineChatOnly 本次查询后续是否仅包含离线聊天信息
	 * @param offLineOnly 仅包含离线聊天
	 * @param cb
	 */
	public void getRecentConversations(final int time, final boolean offLineChatOnly, final boolean offLineOnly, final IWxCallback cb);

    /**
     * 继续拉取更多聊天信息（无需time参数）
     * @param cb
     */
    public void loadMoreConversations(final IWxCallback cb);

	/**
	 * 获取最近会话的消息
	 * @param chatNumber
	 * @param cb
	 */
	public void loadRecentConversationMessages(final int chatNumber,final IWxCallback cb);

	/**
	 * 设置会话的消息全部已读
	 * @param conversation
	 */
	public void markAllRead(Conversation conversation);
	
	/**
	 * 设置全部已经读过
	 */
	public void markAllReaded();

	/**
	 * 未读消息数目
	 */
	public int getTotalUnreadMsgCount();
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);
	
	
	/**
	 * 移除监听
	 * @param listener
	 */
	public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	/**
	 * 获取所有未读数变化监听
	 */
	public Set<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners();
	
    /**注册群推送监听
     * @param listener
     */
   public void addTribePushListener(IYWTribePushListener listener);

    /**注销群推送监听
     * @param listener
     */
   public void removeTribePushListener(IYWTribePushListener listener);
   
   
   public void removeMiscMsgListener(IYWMiscMsgListener listener);
   
   
   public void addMiscMsgListener(IYWMiscMsgListener listener);

   
   /**设置向黑名单中联系人发消息时的处理接口
    * @param listener
    */
   public void setSendMessageToContactInBlackListListener(IYWSendMessageToContactInBlackListListener listener);
   /**获取向黑名单中联系人发消息时的处理接口
    * @return
    */
   public IYWSendMessageToContactInBlackListListener getSendMessageToContactInBlackListListener();
   
   
   /** 设置消息生命周期的监听器{@link IYWMessageLifeCycleListener}
    * @param listener
    */
   public void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener);
   
   /**获取消息生命周期的监听器{@link IYWMessageLifeCycleListener}
    * @return
    */
   public IYWMessageLifeCycleListener getMessageLifeCycleListener();
   
   /**
    * 注册监听，接收单聊消息推送
    * 
    * @param listener
    */
   public void addP2PPushListener(IYWP2PPushListener listener);
   public void removeP2PPushListener(IYWP2PPushListener listener);
   public void addBatchCloudMessageListener(IBatchCloudMessageListener listener);
   public void removeBatchCloudMessageListener(IBatchCloudMessageListener listener);
   
   public void removeConversationListener(IYWPushListener listener);
   /**
    * 注册会话推送监听
    * @param listener
    */
   public void addConversationListener(IYWPushListener listener);
}
