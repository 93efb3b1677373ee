package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * Total unread count, 0 until set; nothing here keeps it non-negative.
 */
public class MsgBoxUnreadTotal {
    public int unreadTotalCount;
    public boolean diplayPromotionReadSopt;

}
