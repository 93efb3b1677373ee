/*
 * Builds a request carrying a blacklist id, a flag byte and a message; packing is native, and
 * unpackData ignores its input and returns 0.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.wxlib.util.Base64Util;

import pnf.this_.object.does.not.Exist;

public class CntReqAddblack
  implements ItfPacker
{
  public static final int CMD_ID = 33554441;
  private String blackId_;
  private byte flag_ = 0;
  /**
   * Starts as an empty string rather than null, and flag_ starts at 0.
   */
  private String msg_ = "";

  public String getBlackId()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // Returns the encoded form held in the field; unlike ChgContactInfo, no decode runs here.
    return this.blackId_;
  }

  public void setBlackId(String blackId)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.blackId_ = Base64Util.fetchEcodeLongUserId(blackId);
  }

  public byte getFlag()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.flag_;
  }

  public void setFlag(byte flag)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.flag_ = flag;
  }

  public String getMsg()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.msg_;
  }

  public void setMsg(String msg)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.msg_ = msg;
  }

  public int unpackData(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    return 0;
  }

  public native byte[] packData();
}
