package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

/**
 * Told of the messages pushed into a tribe of the logged-in account.
 */
public interface IYWTribePushListener {
    void onPushMessage(YWTribe tribe, List<YWMessage> messages);
}
