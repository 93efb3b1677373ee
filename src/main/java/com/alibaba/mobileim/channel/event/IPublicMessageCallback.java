package com.alibaba.mobileim.channel.event;

import java.util.List;
import java.util.Map;

/**
 * Told of public account messages and their read notices.
 */
public interface IPublicMessageCallback {
    boolean onPushPublicMessage(String linkDataName, List items, boolean dingdong);

    boolean onPushPublicMessages(Map msgMap, boolean dingdong);

    void onPublicReadTime(String pubId, int time);

    void onPublicReadTimes(List items, boolean head);
}
