/*
 * Pairs page names with route ids for analytics. Each order activity builds its PageTrackInfo from
 * one of these pairs.
 */
package android.alibaba.onetouch.order.constants;

/**
 * 统计的信息
 */

public interface AnalyticsPageInfoConstants {

    public static final String _PAGE_ONE_TOUCH_HOME = "OneTouchHome";
    public static final String _PAGE_ONE_TOUCH_HOME_ID = "T01";

    public static final String _PAGE_ORDER_LIST = "OrderList";
    public static final String _PAGE_ORDER_LIST_ROUTE_ID = "S02";

    public static final String _PAGE_ORDER_STATUS = "OrderStatus";
    public static final String _PAGE_ORDER_STATUS_ROUTE_ID = "S03";

    /**
     * The detail page is tracked under the name OrderDesc, which ActivityOrderDesc uses.
     */
    public static final String _PAGE_ORDER_DETAIL = "OrderDesc";
    public static final String _PAGE_ORDER_DETAIL_ROUTE_ID = "S04";

    public static final String _PAGE_ORDER_SURVEY = "OrderSurvey";
    public static final String _PAGE_ORDER_SURVEY_ROUTE_ID = "S01";

    public static final String _PAGE_SIGN_LETTER = "SignLetter";
    public static final String _PAGE_SIGN_LETTER_ROUTE_ID = "S05";
}
