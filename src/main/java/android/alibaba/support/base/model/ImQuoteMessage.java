/*
 * Holds a quotation card as a type tag and its RFQ details. The tag starts as "0", and
 * customRfqInfo stays null until it is set.
 */
package android.alibaba.support.base.model;

/**
 * The quotation card a chat floats (customInfoType "0"); the chat reads its RFQ info.
 */
public class ImQuoteMessage {
    private String customInfoType = "0";
    private RfqInfo customRfqInfo;

    public String getCustomInfoType() {
        return customInfoType;
    }

    public void setCustomInfoType(String customInfoType) {
        this.customInfoType = customInfoType;
    }

    public RfqInfo getCustomRfqInfo() {
        return customRfqInfo;
    }

    public void setCustomRfqInfo(RfqInfo customRfqInfo) {
        this.customRfqInfo = customRfqInfo;
    }

    public static class RfqInfo {
        public String quotationId;
        public String productTitle;
    }
}
