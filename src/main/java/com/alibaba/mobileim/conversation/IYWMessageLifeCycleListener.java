package com.alibaba.mobileim.conversation;

import unnamed.Conversation;

/**
 * 当消息从创建到发送到网络，我们提供的一个自定义钩子
 */
public interface IYWMessageLifeCycleListener {

    /**
     * 在发送消息前，SDK的检查步骤（检查当前网络，对账号的检查等）
     * @param conversation
     * @param message
     * @return 返回需要发送的message
     */
    public YWMessage onMessageLifeBeforeSend(Conversation conversation, YWMessage message);
    
    /**
     * 在发送消息后，根据发送结果
     * @param message
     * @param sendState
     */
    public void onMessageLifeFinishSend(YWMessage message, YWMessageType.SendState sendState);
    
}
