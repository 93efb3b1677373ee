/*
 * Holds an auth code and a session id for a reply behind plain accessors; packing and unpacking
 * are native methods, so the byte layout lives outside Java.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import pnf.this_.object.does.not.Exist;

public class AuthCodeRsp
  implements ItfPacker
{
  /**
   * Both string fields start null.
   */
  private String authCode_;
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

  public native byte[] packData();

  public native int unpackData(byte[] data);
}
