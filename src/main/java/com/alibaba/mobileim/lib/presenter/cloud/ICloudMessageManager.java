package com.alibaba.mobileim.lib.presenter.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * Message roaming: older pages of a conversation, and the account's roaming switch and password.
 */
public interface ICloudMessageManager {

    /**
     * The page before the messages the list holds goes to the notify object (then to the callback).
     */
    void getCloudMessages(IWxCallback callback, AutoCloudChatNotify notify, List<YWMessage> messages,
            boolean cloudFlag, String cursor, boolean isTribe, boolean syncTribe, boolean hasSynced, boolean isHJTribe);

    void cancelLoadMessage(String conversationId, Object requestId, AutoCloudChatNotify notify, IWxCallback callback);

    void recycleManager();

    void getCloudState(IWxCallback callback);

    void setCloudState(boolean isOpen, IWxCallback callback);

    void setCloudPassword(String password, IWxCallback callback);
}
