package android.alibaba.openatm.model;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 消息类
 */
public interface ImMessage extends ImBaseModel {

    /**
     * 获取发送消息的发送时间
     *
     * @return
     */
    long getSendTimeInMillisecond();

    /**
     * 获取会话的Id
     * @return
     */
    String getConversationId();

    /**
     * 获取消息的发送状态
     *
     * @return
     */
    SendStatus getSendStatus();

    /**
     * 设置消息的发送状态
     * @param status
     */
    void setSendStatus(SendStatus status);

    /**
     * 获取发送者
     *
     * @return
     */
    ImUser getAuthor();

    /**
     * 获取消息类型，文本或比其他消息类型等
     *
     * @return
     */
    ImMessageElement getMessageElement();

    /**
     * 发送消息的状态
     */
    enum SendStatus {
        /**
         * Declared in lifecycle order, from not sending through read by the peer. Reordering
         * changes the ordinals.
         */
        _SEND_NONE,//不用发送
        _SEND_ING,//消息发送中
        _SEND_FAILED,//消息发送失败
        _SEND_SUCCESS,//消息服务器已收到
        _RECEIVED,//消息对方已经收到
        _READED//消息已经被对方阅读过
    }

    /**
     * Only tribe messages take the sender explicitly.
     */
    interface ImMessageFactory {
        ImMessage createTribeMessage(ImUser receiver, ImUser sender, YWMessage message);
        ImMessage createMessage(ImUser receiver, YWMessage message);
    }
}
