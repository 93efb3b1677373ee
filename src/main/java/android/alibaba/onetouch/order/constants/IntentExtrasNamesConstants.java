/*
 * Intent extra keys shared between pages. _BILL_ID carries the bill id that ActivityOrderStatus
 * reads.
 */
package android.alibaba.onetouch.order.constants;

/**
 * 页面传递的字符串常量
 */

public interface IntentExtrasNamesConstants {

    public static final String _BILL_ID = "_bill_id";

    public static final String _BILL_STATE = "billState";

    public static final String _IS_FULL_SCREEN = "isfullScreen";
}
