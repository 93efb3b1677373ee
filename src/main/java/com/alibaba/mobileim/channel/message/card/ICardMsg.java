/*
 * Read-only view of a card message's ID, text, audio URL and duration, image URL and head URL.
 * CardMessagPacker reads it when building JSON.
 */
package com.alibaba.mobileim.channel.message.card;

import com.alibaba.mobileim.channel.message.IMsg;

public interface ICardMsg extends IMsg {
    String getCardID();

    String getCardMessage();
    
    String getCardAudioUrl();
    
    String getCardImageUrl();
    
    String getCardHeadUrl();
      
    int getCardAudioTime();
}
