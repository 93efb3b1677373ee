/*
 * String constants naming the one-touch bill message types: notify, service, task and seller bill.
 */
package android.alibaba.onetouch.order.constants;

public class OneTouchOrderMessageTypeConstants {
    public static final String MESSAGE_ONE_TOUCH_BILL_NOTIFY = "message_onetouch_bill_notify";
    public static final String MESSAGE_ONE_TOUCH_BILL_SERVICE = "message_onetouch_bill_service";

    public static final String MESSAGE_ONE_TOUCH_BILL_TASK = "message_onetouch_bill_task";
    public static final String MESSAGE_ONE_TOUCH_SELLER_BILL = "message_onetouch_seller_bill";
}
