/*
 * Serializable bean for one entrance entry, holding a name, icon URL, latest title, send time and
 * total unread count, each behind a plain getter and setter.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import com.pnf.dex2jar0;

import java.io.Serializable;

/**
 * 消息小蜜蜂入口
 */
public class PushedMessageTraceEntrance implements Serializable {
    private String entranceName;
    private String iconUrl;
    private String messageTitle;
    /**
     * msgSentTimestamp is a long and unreadTotalCount an int, and both read 0 until set.
     */
    private long msgSentTimestamp;
    private int unreadTotalCount;

    public int getUnreadTotalCount() {
        return unreadTotalCount;
    }

    /**
     * No check is made here, so negative counts are stored as given.
     */
    public void setUnreadTotalCount(int unreadTotalCount) {
        this.unreadTotalCount = unreadTotalCount;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public long getMsgSentTimestamp() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return msgSentTimestamp;
    }

    public void setMsgSentTimestamp(long msgSentTimestamp) {
        this.msgSentTimestamp = msgSentTimestamp;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
