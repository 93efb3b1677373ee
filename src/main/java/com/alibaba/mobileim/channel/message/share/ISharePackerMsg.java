/*
 * Adds setters to a shared card so ShareMsgPacker.unpackData can fill a card from the JSON held in
 * a message's content, while packData reads the card back through the getters it inherits from
 * IShareMsg.
 */
package com.alibaba.mobileim.channel.message.share;

import java.util.List;

/**
 * A shared card that can be filled from its packed content.
 */
public interface ISharePackerMsg extends IShareMsg {

    void setTitle(String title);

    void setImage(String image);

    void setText(String text);

    void setLink(String link);

    void setShareMsgItems(List<IShareMsgItem> items);

    void setShareMsgSubtype(int subType);

    void setFeedId(long feedId);

    void setSnsId(long snsId);

    void setShareMsgType(int msgType);

    void setImgWidth(int width);

    void setImgHeight(int height);

    void setOriginalType(int type);
}
