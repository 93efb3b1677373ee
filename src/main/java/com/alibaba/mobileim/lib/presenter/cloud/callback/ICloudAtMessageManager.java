/*
 * Declares three ways to fetch a tribe's @-messages through an IWxCallback. The first two take the
 * messages to look around, a cursor, a direction and an unread-only switch, and differ only in an
 * explicit page size. The third also reports through an AutoCloudChatNotify.
 */
package com.alibaba.mobileim.lib.presenter.cloud.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;

import java.util.List;

/**
 * The @-messages of a tribe conversation: those around given messages, or the next page.
 */
public interface ICloudAtMessageManager {

    void getCloudAtMessages(IWxCallback callback, List<YWMessage> around, String cursor, int direction,
            boolean unreadOnly, int flag);

    void getCloudAtMessages(IWxCallback callback, List<YWMessage> around, String cursor, int direction,
            boolean unreadOnly, int size, int flag);

    void getCloudAtMessages(IWxCallback callback, AutoCloudChatNotify notify, List<YWMessage> atMessages,
            boolean cloudFlag, String cursor, int direction, boolean unreadOnly, boolean hasSynced, boolean isHJTribe);
}
