package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import android.alibaba.support.push.pojo.PushObject;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of the push messages of a message group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationList {

    public int totalCount;

    public ArrayList<PushObject> messageList;
}
