package android.alibaba.hermes.msgbox.sdk.pojo;

/**
 * One promotion message. readStatus starts false, which means unread.
 */
public class MessageBoxPromotionInfo {

    /**
     * 任务Id
     */
    public String taskId;
    /**
     * 促销消息Id
     */
    public String promotionId;
    /**
     * 消息标题
     */
    public String messageTitle;
    /**
     * 消息内容
     */
    public String messageContent;
    /**
     * true 表示已读
     */
    public boolean readStatus;
    /**
     * 跳转的页面
     */
    public String landingPageUrl;
    /**
     * 消息发送时间
     */
    public long msgSentTimestamp;
}
