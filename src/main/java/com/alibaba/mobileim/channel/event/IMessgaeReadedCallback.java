package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.List;

/**
 * Told of read receipts of sent messages, and when the offline messages are all delivered.
 */
public interface IMessgaeReadedCallback {
    void onReadTimesNotify(ReadTimeItem item);

    void onReadTimesRsp(List<ReadTimeItem> items, int errorCode);

    void onFinishPushOfflineMsg();
}
