package com.alibaba.mobileim.channel.message.share;

/**
 * One entry of a shared card with several entries.
 */
public interface IShareMsgItem {

    String getTitle();

    String getImage();

    String getLink();
}
