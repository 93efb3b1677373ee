package com.alibaba.mobileim.lib.presenter.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * A message list told by the roaming (cloud) side when a sync of its messages starts and when a
 * batch has come in; the flag says what kind of batch it is (1: an older page to put in front).
 */
public interface AutoCloudChatNotify {

    void onStartAutoSync(IWxCallback callback);

    void onFinishSync(String accountId, int flag, List<YWMessage> messages, IWxCallback callback);
}
