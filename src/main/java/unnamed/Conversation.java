package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageLoader;

import java.util.List;

/**
 * <strong>IMCORE会话对象</strong>
 * <br>
 * 单聊和群聊的会话接口。
 * <br>
 */
public abstract class Conversation {

    /**
     * 获取当前会话的相关信息。<br>
     *
     * @return 当前会话关联的{@link BaseConversation}对象
     */
    public abstract BaseConversation getConversationInfo();


    /**
     * 标记一条消息为已读<br>
     *
     * @param msg      要标记的{@link YWMessage}对象
     * @param callback 标记结果的回调
     */
    public abstract void markMessageRead(YWMessage msg, IWxCallback callback);

    /**
     * 标记一组消息为已读
     *
     * @param msg      要标记的{@link YWMessage}对象列表
     * @param callback 标记结果的回调
     * @see #markMessageRead(YWMessage, IWxCallback)
     */
    public abstract void markMessagesRead(List<YWMessage> msg, IWxCallback callback);

    /**
     * Delete, resend and update come in single and list forms. Each reports its outcome only
     * through the callback, because nothing is returned.
     */
    public abstract void deleteMessage(YWMessage msg, IWxCallback callback);

    public abstract void deleteMessages(List<YWMessage> msgs, IWxCallback callback);

    public abstract void resendMessage(YWMessage msg, IWxCallback callback);

    public abstract void resendMessages(List<YWMessage> msgs, IWxCallback callback);

    public abstract void updateMessage(YWMessage msg, IWxCallback callback);

    public abstract void updateMessages(List<YWMessage> msgs, IWxCallback callback);

    /**
     * Revoke and save have only a single-message form. Their outcome also arrives only through the
     * callback.
     */
    public abstract void revokeMessage(YWMessage msg, IWxCallback callback);

    public abstract void saveMessage(YWMessage msg, IWxCallback callback);

    /**
     * There is no callback here, so the caller gets no completion or failure signal. The list form
     * applies the same content string to every message in the list.
     */
    public abstract void updateMessageContent(YWMessage msg, String content);

    public abstract void updateMessagesContent(List<YWMessage> msgs, String content);

    /**
     * syncConversation, addMessageFrom and removeMessageFrom each take another Conversation as the
     * source and return nothing.
     */
    public abstract void syncConversation(Conversation conversation, long timestamp);

    public abstract void addMessageFrom(Conversation conversation, YWMessage msg);

    public abstract void removeMessageFrom(Conversation conversation, YWMessage msg);

    /**
     * 该会话所有消息标记为已读<br>
     */
    public abstract void markAllRead();


    /**
     * 获取当前会话的消息
     *
     * @return 当前会话中的消息
     */
    public abstract List<YWMessage> loadMessages(String from);

    /**
     * 加载该会话的最近count条消息
     *
     * @param count 要获取消息个数
     * @return 该会话的最近count条消息
     */
    public abstract List<YWMessage> loadRecentMessages(String messageId, int count);

    /**
     * 从指定开始的时间点获取消息
     *
     * @param startTime 指定开始的时间
     * @return 符合条件的消息
     */
    public abstract MessageCursor loadMessagesFrom(String from, long startTime);

    /**
     * Takes a MessageCursor, the same type handed out by loadMessagesFrom, getUnreadMessages and
     * getAllMessages.
     */
    public abstract void setMessageCursor(MessageCursor cursor);


    /**
     * 获取当前会话所有未读消息
     *
     * @return 该会话的所有未读消息
     */
    public abstract MessageCursor getUnreadMessages();


    /**
     * 获取当前会话的所有消息
     *
     * @return 当前会话的所有消息
     */
    public abstract MessageCursor getAllMessages();


    /**
     * 添加会话中未读消息数量改变的回调。
     *
     * @param listener 回调
     */
    public abstract void addUnreadChangeListener(
            IYWConversationUnreadChangeListener listener);

    /**
     * 移除指定的未读消息数量改变回调
     *
     * @param listener 指定要移除的未读消息数量改变回调
     * @see #addUnreadChangeListener(IYWConversationUnreadChangeListener)
     */
    public abstract void removeUnreadChangeListener(
            IYWConversationUnreadChangeListener listener);


    /**
     * 更新当前会话的草稿内容
     *
     * @param draft 草稿内容
     */
    public abstract void updateDraft(String draft);


    /**
     * 获取当前会话的草稿内容
     */
    public abstract String getDraft();


    /**
     * 获取最近一条消息。
     *
     * @return 最后一条消息
     */
    public abstract YWMessage getLastMessage();


    /**
     * 获取当前会话已经拉取到本地的消息条数
     *
     * @return 当前会话已拉取到本地的消息条数
     */
    public abstract int getLoadedMsgCount();


    /**
     * 获取当前会话里面最早一条消息。
     *
     * @return 最早一条消息
     */
    public abstract YWMessage getFirstMessage();


    /**
     * @return 当前会话最后一条消息的内容
     */
    public abstract String getLastMessageContent();


    /**
     * 获取当前会话最后一条消息的摘要。
     *
     * @return 当前会话最后一条消息的摘要
     */
    public abstract String getLastMessageSummary();


    /**
     * 获取当前会话的摘要。
     *
     * @see #getLastMessageSummary()
     */
    public abstract String getSummary();


    /**
     * 获取会话时间，类型是时间戳。
     *
     * @return 会话时间
     */
    public abstract long getTimestamp();


    /**
     * @return 当前会话的状态
     */
    @Deprecated
    public abstract long getStatus();


    /**
     * @return 当前会话是否免打扰
     */
    public abstract boolean isMuted();


    /**
     * @return 当前会话是否已经加载过消息
     */
    public abstract boolean isLoaded();


    /**
     * @return 当前会话的消息处理模块
     */
    public abstract MessageOperation getMessageHandler();


    /**
     * @return 当前会话的唯一id
     */
    public abstract String getConversationId();

    /**
     * 获取会话类型
     */
    public abstract YWConversationType getConversationType();

    /**
     * 获取当前会话的分页请求器
     */
    public abstract YWMessageLoader getMessageLoader();

}
