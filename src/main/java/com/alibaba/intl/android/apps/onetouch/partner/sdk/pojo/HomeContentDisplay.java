/*
 * A flat row in a home screen list; itemType, set to one of the constants below, decides which
 * content, menu, banner or message fields the row uses. needDivider starts true unless a row
 * clears it.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.util.List;

public class HomeContentDisplay {
    public String id;

    public String creator;

    public String thumbnailPic;

    public String title;

    public String abstracts;

    public String likeCount;
    public String clickCount;
    public String commentCount;

    public int actionType;
    public String action;
    public String bizCode;
    public String gmtCreate;

    public boolean needAutoLogin;

    public String mediaType;

    public int itemType;

    public boolean needDivider = true;

    public List<HomeData.MenuInfo> menuInfos;

    public HomeData.Banner banner;

    public HomeData.MessageInfo messageInfo;

    /**
     * Row type values 1 to 7, each distinct, so a new type needs an unused number.
     */
    public static final int HOME_MESSAGE_TYPE = 1;
    public static final int HOME_MENU_TYPE = 2;
    public static final int HOME_BANNER_TYPE = 3;
    public static final int HOME_CONTENT_TITLE_TYPE = 4;
    public static final int HOME_CONTENT_TYPE = 5;
    public static final int HOME_HEADER_TYPE = 6;
    public static final int HOME_DIVIDER_TYPE = 7;
}
