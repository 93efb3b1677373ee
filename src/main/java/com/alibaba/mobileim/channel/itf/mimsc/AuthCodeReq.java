/*
 * Holds an auth code, a session id and a mode byte for a request; packing and unpacking are native
 * methods, so the byte layout is not defined in Java.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import pnf.this_.object.does.not.Exist;

public class AuthCodeReq
  implements ItfPacker
{
  private String authCode_;
  /**
   * Stays 0 until setMode is called.
   */
  private byte mode_ = 0;
  private String sessionId_;

  public String getSessionId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.sessionId_;
  }

  public void setSessionId(String sessionId)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.sessionId_ = sessionId;
  }

  public String getAuthCode()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.authCode_;
  }

  public void setAuthCode(String authCode)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.authCode_ = authCode;
  }

  public byte getMode()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.mode_;
  }

  public void setMode(byte mode)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.mode_ = mode;
  }

  public native byte[] packData();

  public native int unpackData(byte[] data);
}
