package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of the notice center and the number of notices in all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeList {

    public int totalCount;

    public ArrayList<NoticeListItem> list;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NoticeListItem {
        public long itemId;
        public String title;
        public String date;
        public String url;
        /** 0: unread, 1: read. */
        public int read;
    }
}
