/*
 * Represents one message in the box: its group, title, read state, card view and action
 * parameters. It also defines string constants for card view types and message type keys.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

public class MessageInfo {
    /**
     * These five values are the cases BaseCardMessageEntity.setViewType switches on. Changing one
     * changes which card number a payload maps to, and any string that matches none of them falls
     * back to 1.
     */
    public static final String VIEW_TYPE_SIMPLE = "simple";
    public static final String VIEW_TYPE_ITEMLIST = "itemList";
    public static final String VIEW_TYPE_STANDARD = "standard";
    public static final String VIEW_TYPE_DETAIL = "detail";
    public static final String VIEW_TYPE_THREEIMAGE = "threeImage";
    public static final String PROMOTION_TYPE = "icbu_sc_market_push";
    public static final String INQUIRY_TYPE = "icbu_sc_feedback_msg_push";
    public static final String TRADE_ORDER_TYPE = "icbu_sc_trade_push";
    public static final String RFQ_TYPE = "icbu_sc_rfqReject_push";
    public static final String QOTATION_TYPE = "icbu_sc_quotation_msg_push";
    public static final String TYPE_QUOTATION_REPLY = "icbu_sc_quotation_reply_push";
    public static final String TYPE_KNOCK_MESSAGE_REPLY = "icbu_sc_knock_reply";
    public static final String TYPE_KNOCK_MESSAGE_SEND = "icbu_sc_knock_send";
    public static final String TYPE_KNOCK_MESSAGE_SELLER_SEND = "message_seller_knock_send";
    public static final String TYPE_KNOCK_MESSAGE_SELLER_REPLY = "message_seller_knock_reply";
    public static final String WHOLESALE_ORDER_TYPE = "icbu_sc_wholesale_buyer";

    public static final String TYPE_TRADEMANAGER = "icbu_sc_tradeManager_push";

    public static final String TYPE_SYSTEM_ACTION = "system_action";

    public String messageId;
    public String messageGroup;
    public String messageGroupName;
    public String messagGroupDisplayName;
    public String messageTitle;
    public String subTitle;
    public boolean readStatus;
    public int unreadCount;
    /**
     * cardViewType on this object is derived only inside setViewType, so assigning viewType
     * directly leaves it stale.
     */
    public BaseCardMessageEntity cardView;
    public String iconUrl;
    public long msgSentTimestamp;
    public ActionParam actionParam;
    public String messageContent;
    public String landingPageUrl;
    public String agooMessageType;

}
