/*
 * Writable counterpart of ICardMsg. Both of CardMessagPacker's unpack methods set every card field
 * through these setters.
 */
package com.alibaba.mobileim.channel.message.card;

public interface ICardPackerMessage extends ICardMsg {

    void setCardId(String cardId);

    void setCardHeadUrl(String headUrl);

    void setCardMessage(String message);
    
    void setCardAudioUrl(String audioUrl);
    
    void setCardAudioTime(int audioTime);
    
    void setCardImageUrl(String imageUrl);
}
