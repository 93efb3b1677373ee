package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * Wraps the promotion list; the list stays null until assigned.
 */
public class MessageBoxPromotionList {

    public ArrayList<MessageBoxPromotionInfo> promotionMessageList;
}
