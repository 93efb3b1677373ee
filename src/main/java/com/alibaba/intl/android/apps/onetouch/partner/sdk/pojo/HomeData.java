package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The home page: message-group cards, the menu grid, the banner and the content sections, in the
 * order the page shows them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeData {

    public ArrayList<MessageInfo> message;

    public ArrayList<MenuInfo> menu;

    public Banner banner;

    public ArrayList<HomeContentBean> content;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageInfo {
        public String messageGroup;
        public String messageGroupName;
        public String messageTitle;
        public String messageContent;
        public int unreadCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MenuInfo {
        public String title;
        public String subTitle;
        public String iconURL;
        /** 1: a route the app opens (ActivityRouter.openUrl), 0: a web page. */
        public int actionType;
        public String action;
        public Boolean needAutoLogin;
    }

    /**
     * Banner items with the width and height the images are designed for.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Banner {
        public int width;
        public int height;
        public ArrayList<BannerInfo> items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BannerInfo {
        public String imgUrl;
        public String webpImgUrl;
        public String action;
        public boolean needAutoLogin;
    }
}
