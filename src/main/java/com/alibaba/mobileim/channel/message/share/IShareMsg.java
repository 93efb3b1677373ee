package com.alibaba.mobileim.channel.message.share;

import java.util.List;

/**
 * A shared card: title, text, image (with its size), link, optional entries, and where it came
 * from (feed, sns id, original type).
 */
public interface IShareMsg {

    String getTitle();

    String getImage();

    String getText();

    String getLink();

    List<IShareMsgItem> getShareMsgItems();

    int getShareMsgSubtype();

    long getFeedId();

    long getSnsId();

    int getImgWidth();

    int getImgHeight();

    int getOriginalType();
}
