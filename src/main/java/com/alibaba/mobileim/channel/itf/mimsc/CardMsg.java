/*
 * Carries a card message: an id, text, a head image URL, an audio URL with its duration, and an
 * image URL, all exposed through plain getters and setters. Conversion to and from bytes is done
 * by native methods, so the field order on the wire is not visible here.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import pnf.this_.object.does.not.Exist;

public class CardMsg
  implements ItfPacker
{
  /**
   * Plain int with no unit or range check; it stays 0 until setAudioTime is called.
   */
  private int audioTime_;
  private String audioUrl_;
  private String cardId_;
  /**
   * The string fields start null, and nothing here turns null into an empty string.
   */
  private String headUrl_;
  private String imageUrl_;
  private String message_;

  public String getCardId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.cardId_;
  }

  public void setCardId(String cardId)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.cardId_ = cardId;
  }

  public String getMessage()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.message_;
  }

  public void setMessage(String message)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.message_ = message;
  }

  public String getHeadUrl()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.headUrl_;
  }

  public void setHeadUrl(String headUrl)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.headUrl_ = headUrl;
  }

  public String getAudioUrl()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.audioUrl_;
  }

  public void setAudioUrl(String audioUrl)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.audioUrl_ = audioUrl;
  }

  public int getAudioTime()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.audioTime_;
  }

  public void setAudioTime(int audioTime)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.audioTime_ = audioTime;
  }

  public String getImageUrl()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.imageUrl_;
  }

  public void setImageUrl(String imageUrl)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.imageUrl_ = imageUrl;
  }

  public native byte[] packData();

  public native int unpackData(byte[] data);
}
