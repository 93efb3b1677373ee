package android.alibaba.hermes.msgbox.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One trade assurance message. orderStatus is free text that nothing here checks. readStatus false
 * means unread.
 */
@JsonIgnoreProperties
public class MessageBoxTradeAssuranceInfo {


    /**
     * ta的Id
     */
    public String tradeAssuranceMessageId;
    /**
     * 订单号
     */
    public String orderId;
    /**
     * 订单状态
     */
    public String orderStatus;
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
