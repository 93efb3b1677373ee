package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The My tab: order counters by state, the inspection menus and the ordinary menus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyInfoItem {

    public ArrayList<OrderListItem> orderList;

    public ArrayList<InfoListItem> checkMenus;

    public ArrayList<InfoListItem> ordinaryMenus;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InfoListItem {
        public String title;
        public String action;
        /** 1: a web page, 0: a scheme route. */
        public int actionType;
        /** False hides the menu; null shows it. */
        public Boolean isOpen;
        public String menuCode;
        public String desc;
        public Boolean unread;
        public Boolean needAutoLogin;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderListItem {
        public String stateCode;
        public String stateName;
        public String stateCount;
    }
}
