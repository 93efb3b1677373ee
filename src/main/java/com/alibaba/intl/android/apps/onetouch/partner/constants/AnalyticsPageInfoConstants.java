/*
 * String constants that identify the app's pages for analytics: a page name, a route id and, for
 * some pages, an SPM id. Fragments pair a page name with its matching route id when they build
 * their PageTrackInfo, as the about-us and child dashboard screens do.
 */
package com.alibaba.intl.android.apps.onetouch.partner.constants;

/**
 * Page analytics name and route id.
 */
public interface AnalyticsPageInfoConstants {
    /**
     * ================ Page Key Words Constants ======================================
     */
    String _PAGE_HOME = "Home";
    /**
     * Page names become the first argument of PageTrackInfo and come back from getPageName() as
     * the page in tracking events, such as scanQRcode and timeSelect.
     */
    String _PAGE_DASH_BOARD = "DashBoard";
    String _PAGE_MY_TAB = "myTab";
    String _PAGE_MY_EMPLOYEE = "myEmployee";
    String _PAGE_MY_ONE_TOUCH = "MyOneTouch";
    String _PAGE_SETTINGS = "Settings";
    String _PAGE_SUGGESTION = "Suggestion";
    String _PAGE_ABOUT_US = "AboutUs";
    String _PAGE_LICENSE = "License";
    String _PAGE_CLIENT_LIST = "ClientList";
    String _PAGE_CHILD_DASH_BOARD = "ChildDashBoard";
    String _PAGE_CLIENT_ORDER_LIST = "ClientOrderList";
    String _PAGE_NOTICE_LIST = "NoticeList";

    /**
     * ================ Page Route Id Constants ======================================
     */
    String _PAGE_HOME_ROUTE_ID = "C01";
    /**
     * Each route id pairs with the page name that shares its constant prefix; for example,
     * _PAGE_ABOUT_US goes with _PAGE_ABOUT_US_ROUTE_ID.
     */
    String _PAGE_DASH_BOARD_ROUTE_ID = "D01";
    String _PAGE_MY_TAB_ROUTE_ID = "M01";
    String _PAGE_MY_EMPLOYEE_ROUTE_ID = "M02";
    String _PAGE_MY_ONE_TOUCH_ROUTE_ID = "C04";
    String _PAGE_SETTINGS_ROUTE_ID = "C02";
    String _PAGE_SUGGESTION_ROUTE_ID = "C03";
    String _PAGE_ABOUT_US_ROUTE_ID = "C05";
    String _PAGE_LICENSE_ROUTE_ID = "C06";
    String _PAGE_CLIENT_LIST_ROUTE_ID = "CL01";
    String _PAGE_CHILD_DASH_BOARD_ROUTE_ID = "D02";
    String _PAGE_CLIENT_ORDER_LIST_ROUTE_ID = "COL01";
    String _PAGE_NOTICE_LIST_ROUTE_ID = "N01";



    /**
     * ================ Page Spm id Constants ======================================
     */
    String _PAGE_HOME_SPM_ID = "a271y.8057661";
    /**
     * SPM ids are declared for only seven pages; dashboard, settings, suggestion, about-us,
     * license and child dashboard have none.
     */
    String _PAGE_MY_TAB_SPM_ID = "";
    String _PAGE_MY_EMPLOYEE_SPM_ID = "";
    String _PAGE_MY_ONE_TOUCH_SPM_ID = "a271y.8057662";
    String _PAGE_CLIENT_LIST_SPM_ID = "";
    String _PAGE_CLIENT_ORDER_LIST_SPM_ID = "";
    String _PAGE_NOTICE_LIST_SPM_ID = "";
}
