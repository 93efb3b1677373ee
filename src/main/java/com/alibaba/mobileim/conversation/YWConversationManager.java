/*
 * Declares the conversation operations: listener registration, and lookup by conversation id, user
 * id, tribe id, customer-service contact or custom key. It also covers list retrieval and sync,
 * read state, pinning, deletion, drafts and custom conversation records. Several lookups have
 * deprecated aliases that take the same input as a newer method. Every add-listener method has a
 * matching remove method for the same listener type. The message lifecycle listener is only set,
 * with no remove counterpart.
 */
package com.alibaba.mobileim.conversation;

import android.content.Context;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

import unnamed.Conversation;
import unnamed.ConversationManager;
import unnamed.ConversationRecord;

/**
 * 云旺会话相关操作（获取、删除、发消息等等）
 */
public interface YWConversationManager {

    public void addConversationListener(IYWConversationListener listener);

    public void removeConversationListener(IYWConversationListener listener);
    
    public void addP2PPushListener(IYWP2PPushListener listener);
    public void removeP2PPushListener(IYWP2PPushListener listener);
    public void addTribePushListener(IYWTribePushListener listener);
    public void removeTribePushListener(IYWTribePushListener listener);
    public void addPushListener(IYWPushListener listener);
    public void removePushListener(IYWPushListener listener);
    /**
     * 将会话把持在会话列表顶部
     * @param conversation
     */
    public void setTopConversation(Conversation conversation);
    /**
     * 将会话在会话列表中移除顶部把持
     * @param conversation
     */
    public void removeTopConversation(Conversation conversation);

    /**
     * Total unread count across all conversations. addTotalUnreadChangeListener gives notification
     * when it changes.
     */
    public int getAllUnreadCount();

    /**
     * 更新会话在会话列表中的位置。
     * @param conversation
     */
    public void updateConversationPositionInCvsList(Conversation conversation);

    /**
     * 设置消息生命周期监听
     * @param lifeCycleListener
     */
    public void setMessageLifeCycleListener(IYWMessageLifeCycleListener lifeCycleListener);

    /**
     * Looks up a customer-service conversation keyed by an EServiceContact.
     */
    public Conversation getConversation(EServiceContact eServiceContact);

    /**
     * 通过会话id获取会话
     *
     * @param conversationId
     */
    public Conversation getConversationByConversationId(String conversationId);

    /**
     * Takes the same conversation id as getConversationByConversationId, which replaces it.
     */
    @Deprecated
    /**
     * 通过会话id获取会话，不再使用，请使用YWConversationManager#getConversationByConversationId替换
     */
    public Conversation getConversationById(String conversationId);
    
    /**
     * 获取最近联系人列表
     *
     * @param cleanReadConversations 是否清除已读的会话
     * @param callback               结果回调
     * @see #updateConversationPositionInCvsList(Conversation)
     */
    public void getRecentConversations(final int limitCount, final boolean cleanReadConversations, final boolean syncOldConversations, final IWxCallback callback);

    /**
     * 获取会话对象列表（实时）
     *
     * @return
     * @see #updateConversationPositionInCvsList(Conversation)
     */
    public List<Conversation> getConversationList();

    /**
     * Overload that scopes the user id by an app key. The one-argument form below takes only the
     * user id.
     */
    public Conversation getConversationByUserId(String userId, String appKey);

    /**
     * 通过用户id获取会话
     */
    public Conversation getConversationByUserId(String userId);

    /**
     * Deprecated alias that takes a conversation id, like getConversationById.
     */
    @Deprecated
    /**
     * 通过会话id获取会话，不再使用，请使用YWConversationManager#getConversationByConversationId替换
     */
    public Conversation getConversation(String conversationId);
    
    /**
     * Deprecated tribe lookup; getTribeConversation takes the same long id.
     */
    @Deprecated
    /**
     * 根据群tribeId获取群会话；建议使用getTribeConversation
     */
    public Conversation getConversation(long tribeId);

    /**
     * 根据群tribeId获取群会话
     */
    public Conversation getTribeConversation(long tribeId);
    
    /**
     * Asynchronous sync of recent conversations, with the result delivered to the callback
     * together with the given int tag.
     */
    public void syncRecentConversations(final IWxCallback callback,int tag);
    /**
     * 检查会话中是否有未读的@消息
     * @param conversation
     */
    public void checkHasUnreadAtMsgs(Context context,Conversation conversation, IWxCallback callback);
    /**
     * Fetches @-mention messages for the given conversations one page at a time, with pageNum
     * choosing the page. Results go to the callback.
     */
    public void getAtMsgList(Context context,List<Conversation> conversationList, int pageNum,IWxCallback callback);
    /**
     * 清空所有的会话和消息
     */
    public void deleteAllConversation();
    /**
     * 标记所有会话为已读
     */
    public void markAllReaded();
    
    /**
     * 标记会话为已读
     */
    public void markReaded(Conversation conversation);
    
    /**
     * 删除会话
     */
    public void deleteConversation(Conversation conversation);
    /**
     * 保存所有未发送完成的草稿
     */
    public void saveConversationDrafts();
    /**
     * Exposes the underlying ConversationManager instance.
     */
    public ConversationManager getConversationCreater();
    
    /**
     * Creates the record's conversation if it does not exist, or updates it. The boolean reports
     * the outcome.
     */
    public boolean updateOrCreateCustomConversation(ConversationRecord conversationRecord);
    /**
     * 
     * @param customConversationKey
     */
    public Conversation getCustomConversation(String customConversationKey );
    
    /**
     * 获取自定义会话对象，如果本地不存在这样的会话，则返回null
     * @param customConversationId
     * @return
     */
    public Conversation getCustomConversationByConversationId(String customConversationId );
    /**
     * 在会话列表中创建或者更新对应的会话记录（带自定义view）
     * @param conversationRecord
     * @return
     */
    public boolean updateOrCreateCustomViewConversation(ConversationRecord conversationRecord);
    
    /**
     * 获取自定义view类型的会话
     * @param customConversationId
     * @return
     */
    public Conversation getCustomViewConversationByConversationId(String customConversationId);
    
	/**
	 * Unread-change listeners that go with getAllUnreadCount. IYWConversationService re-declares
	 * both methods.
	 */
	public void addTotalUnreadChangeListener(
			IYWConversationUnreadChangeListener l);
    public void removeTotalUnreadChangeListener(
			IYWConversationUnreadChangeListener l);


}
