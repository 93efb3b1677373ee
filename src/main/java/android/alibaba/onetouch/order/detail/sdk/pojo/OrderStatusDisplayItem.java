/*
 * Flat row for an order status list. type takes one of the five ORDER_STATUS_* codes: two header
 * kinds, then start, middle and end positions. A single class carries both the event fields and
 * the bill and contact fields.
 */
package android.alibaba.onetouch.order.detail.sdk.pojo;

public class OrderStatusDisplayItem {
    public static final int ORDER_STATUS_HEADER_PARTNER = 0;
    public static final int ORDER_STATUS_HEADER_SELLER = 1;
    public static final int ORDER_STATUS_START = 2;
    public static final int ORDER_STATUS_MIDDLE = 3;
    public static final int ORDER_STATUS_END = 4;

    public int type;
    //eventDate 方便使用的日期
    public String eventDate;

    public String eventTime;
    public String eventDesc;
    public String eventCode;
    public String eventName;


    public long billId;
    public String billNumber;
    public String customerName;
    public String customerContactPerson;
    public String customerContact;
    public String partnerContact;
    public String consultantContact;

}
