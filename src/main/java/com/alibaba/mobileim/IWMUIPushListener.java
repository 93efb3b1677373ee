package com.alibaba.mobileim;

/**
 * WebMessage 界面的消息推送监听: told when a new message comes in for the account.
 */
public interface IWMUIPushListener {

    /**
     * 有新消息到达
     */
    void onMessageComing();
}
