package com.alibaba.tcms.notice;

/**
 * The app's look for push notifications, set through XPushManager.setNoticeAppIcon/setNoticeSound: the small icon
 * and the sound (resource ids; 0 = not set, the notification uses the app's icon and the default sound).
 */
public class NotificationAppConfig {

    public static int appIcon;

    public static int appNoticeSound;
}
