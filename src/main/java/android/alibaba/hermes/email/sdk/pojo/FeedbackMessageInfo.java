/*
 * Describes one feedback message by attachment and read status codes, trade and feedback ids,
 * subject, content, target and creation time.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class FeedbackMessageInfo implements Serializable {

    public static final int ATTACHMENT_NONE = 0; // 消息无附件
    public static final int ATTACHMENT_NEW = 1; // 消息包含新的附件
    public static final int ATTACHMENT_PUBLISH = 2; // 消息包含旧附件
    /**
     * The two read-state constants are distinct single bits, 0x2 and 0x8, so they never overlap.
     */
    public static final int STATUS_UNREAD = 0x00000002;//2
    public static final int STATUS_READED = 0x00000008;//8

    //附件状态：判断是否有新附件
    public int attachmentStatus;

    public int readStatus;

    public String tradeId;

    public String subject;

    public long createTimestamp;

    public String content;

    public String targetType;

    public String targetId;

    public String feedbackId;
}
