package com.alibaba.mobileim.channel.cloud.contact;

/**
 * Profile of one IM user (nick, avatar, contact data) as the profile requests return it.
 */
public class YWProfileInfo {
    public String userId;
    public String appkey;
    public String nick;
    public String icon;
    public String email;
    public String mobile;
    public String extra;

    public YWProfileInfo() {
    }

    public YWProfileInfo(String userId, String appkey) {
        this.userId = userId;
        this.appkey = appkey;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appkey;
    }

    public String getShowName() {
        return nick;
    }

    public String getAvatarPath() {
        return icon;
    }

    /**
     * Takes over the profile values of another info; the ids stay.
     */
    public void updateValue(YWProfileInfo info) {
        if (info == null) {
            return;
        }
        nick = info.nick;
        icon = info.icon;
        email = info.email;
        mobile = info.mobile;
        extra = info.extra;
    }
}
