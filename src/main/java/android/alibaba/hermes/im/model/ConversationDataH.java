/*
 * Wraps one conversation-list entry that may come from an IM conversation or from a message box,
 * with optional push trace entrance data. getConversationLatestTime picks its time from whichever
 * source is set.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.openatm.model.ImConversation;

/**
 * Conversation Data Wrapper for Conversation List
 *
 */
public class ConversationDataH {
    private ImConversation atmConversationData;
    private MessageBoxInfo msgBoxInfo;
    private PushedMessageTraceEntrance pushedMessageTraceEntrance;

    public long getConversationLatestTime() {
        // The IM conversation wins when both are set and its latest message's send time is used.
        // Otherwise the message box's latestMessageTimestamp is used, and 0 when neither is set.
        return getAtmConversationData() != null ? getAtmConversationData().getLatestMessage().getSendTimeInMillisecond() :
                (getMsgBoxInfo() != null ? getMsgBoxInfo().latestMessageTimestamp : 0);
    }

    public ImConversation getAtmConversationData() {
        return atmConversationData;
    }

    public void setAtmConversationData(ImConversation atmConversationData) {
        this.atmConversationData = atmConversationData;
    }

    public MessageBoxInfo getMsgBoxInfo() {
        return msgBoxInfo;
    }

    public void setMsgBoxInfo(MessageBoxInfo msgBoxInfo) {
        this.msgBoxInfo = msgBoxInfo;
    }

    public PushedMessageTraceEntrance getPushedMessageTraceEntrance() {
        return pushedMessageTraceEntrance;
    }

    public void setPushedMessageTraceEntrance(PushedMessageTraceEntrance pushedMessageTraceEntrance) {
        this.pushedMessageTraceEntrance = pushedMessageTraceEntrance;
    }
}
