package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Whether the server marked the notices read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeRead {

    public boolean success;
}
