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
     * Send, resend and the read-state requests come in single and list forms. Each reports its
     * outcome only through the callback, because nothing is returned.
     */
    public abstract void sendMessage(YWMessage msg, IWxCallback callback);

    public abstract void sendMessages(List<YWMessage> msgs, IWxCallback callback);

    public abstract void resendMessage(YWMessage msg, IWxCallback callback);

    public abstract void resendMessages(List<YWMessage> msgs, IWxCallback callback);

    public abstract void modifyMessage(YWMessage msg, IWxCallback callback);

    public abstract void recallMessages(List<YWMessage> msgs, IWxCallback callback);

    /**
     * Recall and save have only a single-message form. Their outcome also arrives only through the
     * callback.
     */
    public abstract void recallMessage(YWMessage msg, IWxCallback callback);

    public abstract void saveMessageToLocal(YWMessage msg, IWxCallback callback);

    /**
     * Marks @-messages of this conversation read for the given user. There is no callback here, so
     * the caller gets no completion or failure signal.
     */
    public abstract void markAtMessageRead(YWMessage msg, String userId);

    public abstract void markAtMessagesRead(List<YWMessage> msgs, String userId);

    /**
     * transferMessage, moveMessageTo and copyMessageTo each take another Conversation and return
     * nothing.
     */
    public abstract void transferMessage(Conversation conversation, long localMsgId);

    public abstract void moveMessageTo(Conversation conversation, YWMessage msg);

    public abstract void copyMessageTo(Conversation conversation, YWMessage msg);

    /**
     * 该会话所有消息标记为已读<br>
     */
    public abstract void markAllRead();


    /**
     * 获取当前会话未读的@消息
     *
     * @return 未读的@消息
     */
    public abstract List<YWMessage> loadUnreadAtMessages(String userId);

    /**
     * 加载该会话某方向的@消息
     *
     * @param direction 方向
     * @return 该方向的@消息
     */
    public abstract List<YWMessage> loadAtMessagesByDirection(String userId, int direction);

    /**
     * 以文本和时间创建会话草稿
     *
     * @param time 草稿时间
     * @return 草稿
     */
    public abstract MessageCursor createDraft(String text, long time);

    /**
     * Takes a MessageCursor, the same type handed out by createDraft, getUnreadMessages and
     * getAllMessages.
     */
    public abstract void deleteMessageRange(MessageCursor cursor);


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
     * 将当前会话的@消息全部标记为已读
     *
     * @param userId 用户
     */
    public abstract void markAllAtMessagesRead(String userId);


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
     * 获取当前会话的未读消息条数
     *
     * @return 当前会话的未读消息条数
     */
    public abstract int getUnreadCount();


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
    public abstract String getTitle();


    /**
     * 获取当前会话的摘要。
     *
     * @see #getTitle()
     */
    public abstract String getSummary();


    /**
     * 获取会话时间，类型是时间戳。
     *
     * @return 会话时间
     */
    public abstract long getTimestamp();


    /**
     * @return 当前会话最后一条消息的时间
     */
    @Deprecated
    public abstract long getLastReadTime();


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

    /**
     * @return 当前会话是否置顶
     */
    public abstract boolean isTop();

    /**
     * @return 当前会话最后一条消息的时间（秒）
     */
    public abstract long getLatestTime();

}
