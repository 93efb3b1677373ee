package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * Pairs a message type group value with its display name.
 */
public class MessageTypeGroup {
    public String messageTypeGroup;
    public String groupDisplayName;
}
