/*
 * Widens the conversation manager with listeners for miscellaneous messages, import of history
 * conversations and messages into the local database, and paging of local conversations. It also
 * adds message forwarding to a contact, a customer-service group or a tribe. The overriding
 * declarations restate methods already in YWConversationManager with unchanged signatures.
 * Asynchronous results come back through IWxCallback.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

import unnamed.TribeSystemMessageHandler;

public interface IYWConversationService extends YWConversationManager {
	public void addMiscMsgListener(IYWMiscMsgListener listener);
	public void removeMiscMsgListener(IYWMiscMsgListener listener);
	@Override
	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener l);
	@Override
	public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener l);
	@Override
	public void addTribePushListener(IYWTribePushListener listener);
	@Override
	public void removeTribePushListener(IYWTribePushListener listener);
	@Override
	public void addP2PPushListener(IYWP2PPushListener listener);
	@Override
	public void removeP2PPushListener(IYWP2PPushListener listener);
	@Override
	public void addPushListener(IYWPushListener listener);
	@Override
	public void removePushListener(IYWPushListener listener);
	public TribeSystemMessageHandler getSystemConversation();// 获取系统通知(群系统消息，小号发消息回调等)会话对象
	/**
	 * Bulk-imports conversation models, and the next method does the same for message models.
	 * Completion is reported to the callback.
	 */
	public void insertHistoryConversationsToDB(List<IYWConversationModel> models, IWxCallback callback);
	public void insertHistoryMessagesToDB(List<IYWMessageModel> models, IWxCallback callback);
	/**
	 * 异步加载更多本地会话数据
	 * @param callback 结果回调
	 */
	public void loadMoreConversations(IWxCallback callback); 
    @Override
    public void setMessageLifeCycleListener(IYWMessageLifeCycleListener lifeCycleListener);
    /**
     * Registers the hook consulted when a send targets a contact that has removed this side. Its
     * boolean result decides whether the message counts as legitimate.
     */
    public void setSendMessageToContactInBlackListListener(IYWSendMessageToContactInBlackListListener listener);
    /**
     * The three forward methods differ only in how the target is given: a contact object, a
     * customer-service contact, or a tribe id.
     */
    public void forwardMsgToContact(IYWContact contact, YWMessage message, IWxCallback callback);
    public void forwardMsgToEService(EServiceContact contact,YWMessage fwdMsg, IWxCallback callback);
    public void forwardMsgToTribe(final long tribeId,final YWMessage fwdMsg, IWxCallback callback);
}
