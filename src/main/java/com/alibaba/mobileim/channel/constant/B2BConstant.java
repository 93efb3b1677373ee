package com.alibaba.mobileim.channel.constant;

import com.alibaba.mobileim.channel.util.AccountUtils;

/**
 * App ids of the B2B sites (Alibaba.com international and China), as AccountUtils maps them back
 * to site prefixes.
 */
public class B2BConstant {

    public static final int APPID_ENALIINT = 31;
    public static final int APPID_CNALICHN = 32;

    /**
     * The app id of a B2B app key, or 0 for any other key.
     */
    public static int getAppId(String appKey) {
        if (AccountUtils.SITE_ENALIINT.equals(appKey)) {
            return APPID_ENALIINT;
        }
        if (AccountUtils.SITE_CNALICNH.equals(appKey)) {
            return APPID_CNALICHN;
        }
        return 0;
    }
}
