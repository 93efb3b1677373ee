/*
 * Encodes and decodes a reply holding a return code byte followed by site, app id, request data
 * and response data strings, in the tagged format of PackData. packData allocates size() bytes,
 * and packBody writes a count of 5 and then each value behind its type tag; unpackBody requires
 * all five fields in that order. Unlike the request, the byte field comes first here.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;

import pnf.this_.object.does.not.Exist;

public class CascRspSiteApp extends PackData
  implements ItfPacker
{
  public static final int CMD_ID = 302056961;
  private String appid_;
  private String reqData_;
  private byte retcode_;
  private String rspData_;
  private String site_;

  public byte getRetcode()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.retcode_;
  }

  public void setRetcode(byte retcode)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.retcode_ = retcode;
  }

  public String getSite()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.site_;
  }

  public void setSite(String site)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.site_ = site;
  }

  public String getAppid()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.appid_;
  }

  public void setAppid(String appid)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.appid_ = appid;
  }

  public String getReqData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.reqData_;
  }

  public void setReqData(String reqData)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.reqData_ = reqData;
  }

  public String getRspData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    return this.rspData_;
  }

  public void setRspData(String rspData)
  {
    Exist.b(Exist.a() ? 1 : 0);
    this.rspData_ = rspData;
  }

  public int size()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // For example, strings adding 20 give 43, which is rounded below to 48.
    int i = 23 + stringLen(this.site_) + stringLen(this.appid_) + stringLen(this.reqData_) + stringLen(this.rspData_);
    // Round up to a multiple of 8 bytes
    if (i % 8 != 0)
      i += 8 - i % 8;
    return i;
  }

  private void packBody()
  {
    Exist.b(Exist.a() ? 1 : 0);
    // Restarts at offset 0 of the buffer set by resetOutBuff, so packData calls resetOutBuff
    // first.
    setOutCursor(0);
    packByte((byte) 5);
    packByte((byte) 2);
    packByte(this.retcode_);
    packByte((byte) 64);
    packString(this.site_);
    packByte((byte) 64);
    packString(this.appid_);
    packByte((byte) 64);
    packString(this.reqData_);
    packByte((byte) 64);
    packString(this.rspData_);
  }

  public byte[] packData()
  {
    Exist.b(Exist.a() ? 1 : 0);
    byte[] bytes = new byte[size()];
    resetOutBuff(bytes);
    packBody();
    return bytes;
  }

  private int unpackBody(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    try
    {
      resetInBuff(data);
      // Every field is required: fewer than five, or a count byte above 127 read as negative,
      // returns 3.
      if (unpackByte() < 5)
        return 3;
      // A wrong tag returns 5; fields assigned before that point keep their new values, as they
      // also do when an exception stops the read.
      if (unpackFieldType().baseType_ != 2)
        return 5;
      this.retcode_ = unpackByte();
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.site_ = unpackString();
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.appid_ = unpackString();
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.reqData_ = unpackString();
      if (unpackFieldType().baseType_ != 64)
        return 5;
      this.rspData_ = unpackString();
      return 0;
    }
    catch (PackException e)
    {
      e.printStackTrace();
      // A PackException passes its own error code on; any other failure returns 7.
      return e.getErrcode();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 7;
  }

  public int unpackData(byte[] data)
  {
    Exist.b(Exist.a() ? 1 : 0);
    return unpackBody(data);
  }
}
