package android.alibaba.support.base.model;

/**
 * The Trade Assurance order card a chat floats (customInfoType "1"); the order's content text is
 * sent after the card.
 */
public class IMTAOrderMessage {
    private String customInfoType = "1";
    private OrderInfo customOrderInfo;

    public String getCustomInfoType() {
        return customInfoType;
    }

    public void setCustomInfoType(String customInfoType) {
        this.customInfoType = customInfoType;
    }

    public OrderInfo getCustomOrderInfo() {
        return customOrderInfo;
    }

    public void setCustomOrderInfo(OrderInfo customOrderInfo) {
        this.customOrderInfo = customOrderInfo;
    }

    public static class OrderInfo {
        public String orderId;
        public boolean onCreation;
        public String content;
    }
}
