package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unread messages and notices of the signed-in account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnReadCount {

    public int unreadCount;
}
